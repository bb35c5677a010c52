/*
 * Totals of bills for one business date, in three groups, each held as a count and an amount:
 * unsettled, settled, and not yet handed over at shift change. The date is fixed at construction.
 * Counts start at 0 and amounts at 0.0 until their setters are called.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 营业日账单合计: 未结账, 已结账, 未交班
 */
public class BillTotal implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setter, so the date given to the constructor, even null, stays for the object's life.
	 */
	private Date bizDate;

	private String title;

	private int activeCount;

	private double activeAmount;

	private int endCount;

	private double endAmount;

	private int unshiftCount;

	private double unshiftAmount;

	public BillTotal(Date bizDate) {
		this.bizDate = bizDate;
	}

	public Date getBizDate() {
		return bizDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getActiveCount() {
		return activeCount;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public double getActiveAmount() {
		return activeAmount;
	}

	public void setActiveAmount(double activeAmount) {
		this.activeAmount = activeAmount;
	}

	public int getEndCount() {
		return endCount;
	}

	public void setEndCount(int endCount) {
		this.endCount = endCount;
	}

	public double getEndAmount() {
		return endAmount;
	}

	public void setEndAmount(double endAmount) {
		this.endAmount = endAmount;
	}

	public void setUnshiftCount(int unshiftCount) {
		this.unshiftCount = unshiftCount;
	}

	public void setUnshiftAmount(double unshiftAmount) {
		this.unshiftAmount = unshiftAmount;
	}
}
