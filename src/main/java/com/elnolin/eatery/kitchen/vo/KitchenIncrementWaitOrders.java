/*
 * Holds one incremental batch of waiting kitchen orders, read only through getters; the array and
 * list are stored and returned as passed, not copied.
 */
package com.elnolin.eatery.kitchen.vo;

import com.elnolin.embed.vo.OrderKitchen;

import java.util.List;

/**
 * 厨房增量待出品单据
 */
public class KitchenIncrementWaitOrders {

	private long lastBillVersion;
	private String[] removeInstanceGetBillVersions;
	private int count;
	private List<OrderKitchen> orderKitchens;

	/**
	 * With no setters, an instance built this way keeps 0 for the numbers and null for the array
	 * and list.
	 */
	public KitchenIncrementWaitOrders() {
	}

	public KitchenIncrementWaitOrders(long lastBillVersion, String[] removeInstanceGetBillVersions, int count,
			List<OrderKitchen> orderKitchens) {
		this.lastBillVersion = lastBillVersion;
		this.removeInstanceGetBillVersions = removeInstanceGetBillVersions;
		this.count = count;
		this.orderKitchens = orderKitchens;
	}

	public long getLastBillVersion() {
		return lastBillVersion;
	}

	public String[] getRemoveInstanceGetBillVersions() {
		return removeInstanceGetBillVersions;
	}

	public int getCount() {
		return count;
	}

	public List<OrderKitchen> getOrderKitchens() {
		return orderKitchens;
	}
}
