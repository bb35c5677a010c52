/*
 * Records one extra fee for an order: the order, the fee detail and the amount, all fixed at
 * construction.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;

/**
 * 订单的一项附加费
 */
public class OrderFee implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;

	private String feeDetailId;

	private double fee;

	public OrderFee(String orderId, String feeDetailId, double fee) {
		this.orderId = orderId;
		this.feeDetailId = feeDetailId;
		this.fee = fee;
	}
}
