/*
 * Concrete subclass of BaseSuitMenuChange that adds only a serialization version id.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.eatery.menu.bo.base.BaseSuitMenuChange;

/**
 * 套餐换菜
 */
public class SuitMenuChange extends BaseSuitMenuChange {

	private static final long serialVersionUID = 1L;
}
