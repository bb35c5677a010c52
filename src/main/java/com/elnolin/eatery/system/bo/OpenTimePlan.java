/*
 * Binds Base to the OPENTIMEPLAN table through getTableName and overrides neither
 * processContentValues nor doInit.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 营业时间计划; 只有公共字段
 */
public class OpenTimePlan extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "OPENTIMEPLAN";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
