/*
 * Binds the EMPLOYEE table to Base's shared fields and declares no columns of its own.
 */
package com.elnolin.eatery.security.bo;

import com.elnolin.bo.Base;

/**
 * 员工; 只有公共字段
 */
public class Employee extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "EMPLOYEE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
