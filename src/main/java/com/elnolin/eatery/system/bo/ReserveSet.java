/*
 * Reservation settings record that adds outer-order mode codes 1 (check) and 2 (uncheck) to its
 * base.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.eatery.system.bo.base.BaseReserveSet;

public class ReserveSet extends BaseReserveSet {

	private static final long serialVersionUID = 1L;

	public static final Short OUTORDERMODE_CHECK = 1;
	public static final Short OUTORDERMODE_UNCHECK = 2;
}
