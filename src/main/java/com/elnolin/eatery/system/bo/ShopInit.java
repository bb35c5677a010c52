/*
 * Binds Base to the SHOPINIT table through getTableName and overrides neither processContentValues
 * nor doInit.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 门店初始化; 只有公共字段
 */
public class ShopInit extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SHOPINIT";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
