/*
 * Persists a menu book row in table BOOK, adding no columns of its own.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜谱
 */
public class Book extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "BOOK";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
