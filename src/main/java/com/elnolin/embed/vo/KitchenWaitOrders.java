/*
 * Pairs a pending-bill count with the orders to show. The count is stored as given and is not
 * derived from the list.
 */
package com.elnolin.embed.vo;

import java.util.List;

/**
 * 厨房等待订单: 待处理取菜账单总数及订单列表
 */
public class KitchenWaitOrders {

	private int count;

	private List<OrderKitchen> orderKitchens;

	/**
	 * Leaves the list null and the count 0.
	 */
	public KitchenWaitOrders() {
	}

	public KitchenWaitOrders(int count, List<OrderKitchen> orderKitchens) {
		this.count = count;
		this.orderKitchens = orderKitchens;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<OrderKitchen> getOrderKitchens() {
		return orderKitchens;
	}

	public void setOrderKitchens(List<OrderKitchen> orderKitchens) {
		this.orderKitchens = orderKitchens;
	}
}
