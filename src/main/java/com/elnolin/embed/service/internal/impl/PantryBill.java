/*
 * Groups InstanceGetBill entries under one pantry id. Each constructor starts a new list, and the
 * second seeds it with one entry. addInstanceGetBill appends with no duplicate or null check, and
 * the getter returns the list itself, so changes made by callers show here.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.ArrayList;
import java.util.List;

public class PantryBill {
	private String pantryId;
	private List<InstanceGetBill> instanceGetBills;
	
	public PantryBill(String pantryId){
		this.pantryId = pantryId;
		instanceGetBills = new ArrayList<>();
	}
	public PantryBill(String pantryId,InstanceGetBill instanceGetBill){
		this.pantryId = pantryId;
		instanceGetBills = new ArrayList<>();
		instanceGetBills.add(instanceGetBill);
	}
	public void addInstanceGetBill(InstanceGetBill instanceGetBill){
		instanceGetBills.add(instanceGetBill);
	}
	
	public String getPantryId() {
		return pantryId;
	}
	public void setPantryId(String pantryId) {
		this.pantryId = pantryId;
	}
	public List<InstanceGetBill> getInstanceGetBills() {
		return instanceGetBills;
	}
	public void setInstanceGetBills(List<InstanceGetBill> instanceGetBills) {
		this.instanceGetBills = instanceGetBills;
	}
}
