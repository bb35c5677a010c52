/*
 * Ties the Base entity to the OFFLINEORDER table and declares no columns of its own.
 */
package com.elnolin.eatery.offline.bo;

import com.elnolin.bo.Base;

public class OfflineOrder extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "OFFLINEORDER";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
