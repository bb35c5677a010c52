/*
 * Entity bound to table LANGUAGE; it declares no columns of its own beyond those Base handles.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 语言
 */
public class Language extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "LANGUAGE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
