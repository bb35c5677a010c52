/*
 * Entity bound to table MAKELANGUAGE; it declares no columns of its own, so every stored field
 * comes from Base.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 做法的多语言名称
 */
public class MakeLanguage extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MAKELANGUAGE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
