/*
 * Ties the Base entity to the PRODUCEPLANPRINTERKIND table; it declares no columns of its own.
 */
package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

public class ProducePlanPrinterKind extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PRODUCEPLANPRINTERKIND";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
