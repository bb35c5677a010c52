/*
 * Names the MENULANGUAGE table for Base and overrides neither processContentValues nor doInit, so
 * Base alone handles its columns.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜肴的多语言名称
 */
public class MenuLanguage extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENULANGUAGE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
