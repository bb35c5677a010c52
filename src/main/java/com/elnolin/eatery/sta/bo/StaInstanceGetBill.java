/*
 * Binds the STAINSTANCEGETBILL table to Base's shared fields and declares no columns of its own.
 */
package com.elnolin.eatery.sta.bo;

import com.elnolin.bo.Base;

/**
 * 出品统计; 只有公共字段
 */
public class StaInstanceGetBill extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "STAINSTANCEGETBILL";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
