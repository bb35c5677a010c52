/*
 * Groups an order with the pickup bills the kitchen shows under it. Bills are appended one by one
 * through addInstanceGetBill and keep their insertion order.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.work.bo.Order;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.ArrayList;
import java.util.List;

/**
 * 厨房显示的一个订单及其待处理的取菜账单
 */
public class OrderKitchen {

	private Order order;

	/**
	 * Never null: the list starts empty even when the no-argument constructor leaves order null.
	 */
	private List<InstanceGetBill> instanceGetBills = new ArrayList<InstanceGetBill>();

	public OrderKitchen() {
	}

	public OrderKitchen(Order order) {
		this.order = order;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public List<InstanceGetBill> getInstanceGetBills() {
		return instanceGetBills;
	}

	public void addInstanceGetBill(InstanceGetBill instanceGetBill) {
		instanceGetBills.add(instanceGetBill);
	}
}
