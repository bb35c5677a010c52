package com.elnolin.eatery.system.bo;

import com.elnolin.eatery.system.bo.base.BaseTaste;

/**
 * 口味; 字段都在 BaseTaste 中
 */
public class Taste extends BaseTaste {

	private static final long serialVersionUID = 1L;

}
