/*
 * Binds the DEPARTMENT table to Base's shared fields and declares no columns of its own.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.bo.Base;

/**
 * 部门; 只有公共字段
 */
public class Department extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "DEPARTMENT";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
