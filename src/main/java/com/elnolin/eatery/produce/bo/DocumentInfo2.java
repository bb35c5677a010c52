/*
 * Ties the Base entity to the DOCUMENTINFO2 table and declares no columns of its own.
 */
package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

public class DocumentInfo2 extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "DOCUMENTINFO2";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
