/*
 * Ties the Base entity to the DOCUMENTDETAIL table and declares no columns of its own.
 */
package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

public class DocumentDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "DOCUMENTDETAIL";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
