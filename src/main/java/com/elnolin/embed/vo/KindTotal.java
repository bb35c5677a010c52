/*
 * Carries one dish kind's ordered and returned counts and amounts, and merges other kinds into it
 * through add to build running totals.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;

/**
 * 菜类合计: 点菜与退菜的数量和金额
 */
public class KindTotal implements Serializable {

	private static final long serialVersionUID = 1L;

	private String kindMenuId;

	private String sortCode;

	private String kindname;

	/**
	 * Ordered quantity; backCount and totalBackAmount hold the returned side.
	 */
	private double count;

	private double totalAmount;

	private double backCount;

	private double totalBackAmount;

	/**
	 * Adds the other kind's counts and amounts into this one.
	 */
	public void add(KindTotal kindTotal) {
		// Only the four measures are summed, and kindMenuId, sortCode and kindname stay as the
		// receiver's, so a total row keeps whatever labels it was given. Counts 3 and 2 with
		// amounts 30 and 20 merge to 5 and 50.
		count += kindTotal.getCount();
		totalAmount += kindTotal.getTotalAmount();
		backCount += kindTotal.getBackCount();
		totalBackAmount += kindTotal.getTotalBackAmount();
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public String getKindname() {
		return kindname;
	}

	public void setKindname(String kindname) {
		this.kindname = kindname;
	}

	public double getCount() {
		return count;
	}

	public void setCount(double count) {
		this.count = count;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getBackCount() {
		return backCount;
	}

	public void setBackCount(double backCount) {
		this.backCount = backCount;
	}

	public double getTotalBackAmount() {
		return totalBackAmount;
	}

	public void setTotalBackAmount(double totalBackAmount) {
		this.totalBackAmount = totalBackAmount;
	}
}
