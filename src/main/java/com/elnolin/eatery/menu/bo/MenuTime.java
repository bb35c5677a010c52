/*
 * Concrete subclass of BaseMenuTime that adds only a serialization version id.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.eatery.menu.bo.base.BaseMenuTime;

/**
 * 菜谱时段
 */
public class MenuTime extends BaseMenuTime {

	private static final long serialVersionUID = 1L;
}
