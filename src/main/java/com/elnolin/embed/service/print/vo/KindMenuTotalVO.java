/*
 * Accumulates a menu kind's total quantity and amount for printing. An instance is built empty or
 * from a KindMenu's name, and then addInstance is called for each dish to add its quantity and
 * fee.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.util.NumberUtils;

import java.io.Serializable;

/**
 * 菜类合计: 名称, 数量, 金额. Print templates read the getters.
 */
public class KindMenuTotalVO implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	private String name;

	private String sortCode;

	/**
	 * Primitive totals start at 0, so a kind with no dishes prints 0 for both.
	 */
	private double num;

	private double amount;

	public KindMenuTotalVO() {
	}

	/**
	 * Only the name is taken from the kind; the sort code stays null until setSortCode runs.
	 */
	public KindMenuTotalVO(KindMenu kindMenu) {
		this.name = kindMenu.getName();
	}

	/**
	 * Adds the instance's quantity and fee; nulls count as 0.
	 */
	public void addInstance(Instance instance) {
		// e.g. two dishes with num 1 and 2.5 and fee 20 and 35 leave num 3.5 and amount 55.
		num = NumberUtils.add(num, instance.getNum());
		amount = NumberUtils.add(amount, instance.getFee());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
