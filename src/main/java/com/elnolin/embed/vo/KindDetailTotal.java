/*
 * Holds one grouped result row: a dish kind with its sort code and name, one instance status, and
 * the quantity and amount summed for that status. Outside code can only set the status, and reads
 * it back only through isBack.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.work.bo.Instance;

/**
 * 菜类按菜品状态的数量和金额合计(一行查询结果)
 */
public class KindDetailTotal {

	private String kindMenuId;

	private String sortCode;

	private String kindname;

	/**
	 * Primitive short, so a row whose status was never set reads as 0.
	 */
	private short status;

	private double total;

	private double totalAmount;

	public String getKindMenuId() {
		return kindMenuId;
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

	public void setStatus(short status) {
		this.status = status;
	}

	/**
	 * True for the row of cancelled (returned) instances.
	 */
	public boolean isBack() {
		return Instance.STATUS_CANCEL.equals(status);
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
