/*
 * Binds Base to the TIMEARRANGE table through getTableName and overrides neither
 * processContentValues nor doInit.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 时段安排; 只有公共字段
 */
public class TimeArrange extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "TIMEARRANGE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
