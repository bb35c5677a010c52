/*
 * Groups an order's InstanceGetBill entries by pantry point id, while also keeping them in one
 * flat list. addInstanceGetBill appends to the flat list, then either adds to the existing
 * PantryBill for that id or creates a new one. As a result, pantryBills keeps the order in which
 * each id was first seen, and pantryBillMap finds a group without scanning the list.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.eatery.work.bo.Order;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderBill {

	private Order order;

	private List<InstanceGetBill> instanceGetBills;

	private List<PantryBill> pantryBills;

	private Map<String, PantryBill> pantryBillMap;

	public OrderBill(Order order) {
		this.order = order;
		this.instanceGetBills = new ArrayList<>();
		this.pantryBills = new ArrayList<>();
		this.pantryBillMap = new HashMap<>();
	}

	public void addInstanceGetBill(InstanceGetBill instanceGetBill) {
		this.instanceGetBills.add(instanceGetBill);

		// A null pantry id is a valid HashMap key, so all such bills form one group.
		String pantryId = instanceGetBill.getPantryPointId();
		if (this.pantryBillMap.containsKey(pantryId)) {
			this.pantryBillMap.get(pantryId).addInstanceGetBill(instanceGetBill);
		} else {
			PantryBill pb = new PantryBill(pantryId, instanceGetBill);
			this.pantryBills.add(pb);
			this.pantryBillMap.put(pantryId, pb);
		}
	}

	public Order getOrder() {
		return order;
	}

	public List<InstanceGetBill> getInstanceGetBills() {
		return instanceGetBills;
	}

	public List<PantryBill> getPantryBills() {
		return pantryBills;
	}
}
