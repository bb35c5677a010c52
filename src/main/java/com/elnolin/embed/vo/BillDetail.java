/*
 * Holds a bill's totals, inherited from TotalPay, together with three lists: payment details,
 * special fees and simple orders. The lists start null, and the setters store whatever list they
 * are given. Only addSimpleOrder creates a list on demand, so callers of getPayDetails or
 * getSpecialFeeDetails must handle null.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.work.bo.TotalPay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillDetail extends TotalPay implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private List<PayDetail>		payDetails;							//支付类型
	private List<SpecialFeeDetail>		specialFeeDetails;					//特殊费用
	private List<SimpleOrder>	simpleOrders;						//简单订单列表

	/**
	 * 支付类型
	 * 
	 * @return
	 */
	public List<PayDetail> getPayDetails() {
		return payDetails;
	}

	public void setPayDetails(List<PayDetail> payDetails) {
		this.payDetails = payDetails;
	}


	/**
	 * 特殊费用
	 * @return
	 */
	public List<SpecialFeeDetail> getSpecialFeeDetails() {
		return specialFeeDetails;
	}

	public void setSpecialFeeDetails(List<SpecialFeeDetail> specialFeeDetails) {
		this.specialFeeDetails = specialFeeDetails;
	}

	/**
	 * 简单订单列表
	 * 
	 * @return
	 */
	public List<SimpleOrder> getSimpleOrders() {
		return simpleOrders;
	}

	public void setSimpleOrders(List<SimpleOrder> simpleOrders) {
		this.simpleOrders = simpleOrders;
	}

	/**
	 * 增加简单订单
	 * 
	 * @param simpleOrder
	 */
	public void addSimpleOrder(SimpleOrder simpleOrder) {
		// Creates the list on first use so that adding to a fresh instance works; a list passed to
		// setSimpleOrders is appended to in place.
		if (simpleOrders == null) {
			simpleOrders = new ArrayList<>();
		}
		simpleOrders.add(simpleOrder);
	}

}
