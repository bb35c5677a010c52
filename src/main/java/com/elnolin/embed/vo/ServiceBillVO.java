/*
 * Carries a bill's payable amount and its discount as two separate values, and also implements
 * InterfaceObject. Neither value is derived from the other here, and both stay 0 until set.
 */
package com.elnolin.embed.vo;

import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;

/**
 * 账单金额: 应付金额与优惠金额
 */
public class ServiceBillVO implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	private double finalAmount;

	private double discountAmount;

	public double getFinalAmount() {
		return finalAmount;
	}

	public void setFinalAmount(double finalAmount) {
		this.finalAmount = finalAmount;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}
}
