/*
 * Entity bound to table OFFLINEINSTANCE; it declares no columns of its own beyond Base.
 */
package com.elnolin.eatery.offline.bo;

import com.elnolin.bo.Base;

public class OfflineInstance extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "OFFLINEINSTANCE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
