/*
 * Entity bound to table OFFLINEDEVICE; it declares no columns of its own beyond Base.
 */
package com.elnolin.eatery.offline.bo;

import com.elnolin.bo.Base;

public class OfflineDevice extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "OFFLINEDEVICE";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
