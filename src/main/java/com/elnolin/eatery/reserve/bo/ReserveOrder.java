/*
 * Ties the Base entity to the RESERVEORDER table and declares no columns of its own.
 */
package com.elnolin.eatery.reserve.bo;

import com.elnolin.bo.Base;

/**
 * 预订的订单
 */
public class ReserveOrder extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "RESERVEORDER";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
