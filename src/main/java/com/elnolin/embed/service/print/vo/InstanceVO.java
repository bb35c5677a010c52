/*
 * Snapshot of one dish for an order slip. The constructor copies name, make, spec, taste,
 * quantities, units, price and fee from an Instance, and a suit's children are attached afterwards
 * through setChilds. getNumAndUnit builds the quantity text that templates print.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.work.bo.Instance;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 点菜单上的一道菜; 套餐带子菜品. Print templates read the getters.
 */
public class InstanceVO implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	/**
	 * At most two decimals, no trailing zeros, as in SimpleInstanceVO.
	 */
	private static final NumberFormat nf = new DecimalFormat("#0.##");

	private String name;

	private String makeName;

	private String specName;

	private String taste;

	private Double num;

	private String unit;

	private Double accountNum;

	private String accountUnit;

	private Double price;

	private Double fee;

	/**
	 * Null until setChilds is called.
	 */
	private List<InstanceVO> childs;

	public InstanceVO(Instance instance) {
		name = instance.getName();
		makeName = instance.getMakeName();
		specName = instance.getSpecDetailName();
		taste = instance.getTaste();
		num = instance.getNum();
		unit = instance.getUnit();
		accountNum = instance.getAccountNum();
		accountUnit = instance.getAccountUnit();
		price = instance.getPrice();
		fee = instance.getFee();
	}

	/**
	 * Quantity and unit; with a different billing unit the billed quantity comes first, e.g.
	 * "1.5斤/2份".
	 */
	public String getNumAndUnit() {
		StringBuilder sb = new StringBuilder();
		// DecimalFormat is not thread safe and nf is one static instance shared by every
		// InstanceVO, so all formatting holds its lock.
		synchronized (nf) {
			// When the account unit is blank or equal to the unit, only the plain quantity prints;
			// e.g. num 2 with unit 份 and account unit 份 gives just 2份.
			if (!StringUtils.isBlank(accountUnit) && !accountUnit.equals(unit)) {
				sb.append(nf.format(accountNum)).append(accountUnit).append("/");
			}
			// The pattern #0.## drops trailing zeros, so 3.0 prints as 3 and 2.50 prints as 2.5.
			sb.append(nf.format(num)).append(unit);
		}
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public String getMakeName() {
		return makeName;
	}

	public String getSpecName() {
		return specName;
	}

	public String getTaste() {
		return taste;
	}

	public Double getPrice() {
		return price;
	}

	public Double getFee() {
		return fee;
	}

	public List<InstanceVO> getChilds() {
		return childs;
	}

	public void setChilds(List<InstanceVO> childs) {
		this.childs = childs;
	}
}
