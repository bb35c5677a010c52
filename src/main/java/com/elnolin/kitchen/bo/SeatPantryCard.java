/*
 * Names the SEATPANTRYCARD table for Base and adds no columns or fields of its own.
 */
package com.elnolin.kitchen.bo;

import com.elnolin.bo.Base;

/**
 * 桌位取菜卡
 */
public class SeatPantryCard extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SEATPANTRYCARD";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
