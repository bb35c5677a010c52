/*
 * Holds one dish's sales line as a name with two quantities, each with its own unit: num with
 * unit, and accountNum with accountUnit.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;

/**
 * 菜品销量统计(一行). Print templates read the getters.
 */
public class MenuStat implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private double num;

	private String unit;

	/**
	 * Stored apart from num; nothing here converts one into the other or checks that they agree.
	 */
	private double accountNum;

	private String accountUnit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(double accountNum) {
		this.accountNum = accountNum;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public void setAccountUnit(String accountUnit) {
		this.accountUnit = accountUnit;
	}
}
