/*
 * Carries one service-bell request: a code, a memo, and the order and seat it refers to by id and
 * by seat code, all read through getters.
 */
package com.elnolin.docking.bo;

/**
 * 服务铃（呼叫服务员、催单、退菜），字段由Jackson按getter的属性名填充。
 */
public class ServiceCall {

	private String code;
	private String memo;
	private String orderId;
	private String seatCode;
	private String seatId;

	public String getCode() {
		return code;
	}

	public String getMemo() {
		return memo;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public String getSeatId() {
		return seatId;
	}
}
