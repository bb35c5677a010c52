/*
 * Binds Base to the KITCHENPALM table and adds no fields or column handling of its own.
 */
package com.elnolin.kitchen.bo;

import com.elnolin.bo.Base;

/**
 * 厨房掌上设备
 */
public class KitchenPalm extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KITCHENPALM";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
