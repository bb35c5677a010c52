/*
 * Carries four values and has no logic of its own: a count, a long bill version, a list of
 * InstanceGetBill objects, and a list of version strings. The constructor and the setters store
 * the given lists as they are, without copying, so later changes the caller makes to them show
 * through the getters.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.kitchen.bo.InstanceGetBill;

import java.util.List;

public class InstanceGetBillIncrementList {

	private int count;

	private long lastBillVersion;

	private List<InstanceGetBill> instanceGetBills;

	private List<String> removeInstanceGetBillVersions;

	public InstanceGetBillIncrementList() {
	}

	/**
	 * Stores the two list references directly; null lists are accepted and returned unchanged.
	 */
	public InstanceGetBillIncrementList(
			int count, long lastBillVersion,
			List<InstanceGetBill> instanceGetBills,
			List<String> removeInstanceGetBillVersions) {

		this.count = count;
		this.lastBillVersion = lastBillVersion;
		this.instanceGetBills = instanceGetBills;
		this.removeInstanceGetBillVersions = removeInstanceGetBillVersions;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getLastBillVersion() {
		return lastBillVersion;
	}

	public void setLastBillVersion(long lastBillVersion) {
		this.lastBillVersion = lastBillVersion;
	}

	public List<InstanceGetBill> getInstanceGetBills() {
		return instanceGetBills;
	}

	public void setInstanceGetBills(List<InstanceGetBill> instanceGetBills) {
		this.instanceGetBills = instanceGetBills;
	}

	public List<String> getRemoveInstanceGetBillVersions() {
		return removeInstanceGetBillVersions;
	}

	public void setRemoveInstanceGetBillVersions(List<String> removeInstanceGetBillVersions) {
		this.removeInstanceGetBillVersions = removeInstanceGetBillVersions;
	}

}
