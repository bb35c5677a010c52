/*
 * Mutable holder that pairs an InstanceGetBill with a memo, an order code and a people count.
 * Every field starts null and is filled through its setter. The boxed Integers let a missing code
 * or count stay null rather than reading as 0.
 */
package com.elnolin.embed.vo;

import com.elnolin.kitchen.bo.InstanceGetBill;

/**
 * 取菜账单及其订单的备注, 单号和人数
 */
public class InstanceGetBillVO {

	private InstanceGetBill instanceGetBill;

	private String memo;

	private Integer orderCode;

	private Integer peopleCount;

	public InstanceGetBill getInstanceGetBill() {
		return instanceGetBill;
	}

	public void setInstanceGetBill(InstanceGetBill instanceGetBill) {
		this.instanceGetBill = instanceGetBill;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Integer getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(Integer orderCode) {
		this.orderCode = orderCode;
	}

	public Integer getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(Integer peopleCount) {
		this.peopleCount = peopleCount;
	}
}
