/*
 * Ties the Base entity to the PRINTERMODEL table and declares no columns of its own.
 */
package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

public class PrinterModel extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PRINTERMODEL";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
