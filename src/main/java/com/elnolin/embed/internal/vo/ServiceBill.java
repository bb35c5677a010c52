package com.elnolin.embed.internal.vo;

import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.OrderFee;
import com.elnolin.embed.vo.ServiceBillVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 账单金额: 菜品原价/折后合计, 附加费(服务费), 最低消费. The agio (discounted) side is what the
 * guest pays.
 */
public class ServiceBill implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double originAmount;

	private Double agioAmount;

	private Double originServiceCharge;

	private Double agioServiceCharge;

	private Double originLeastAmount;

	private Double agioLeastAmount;

	private List<OrderFee> orderFees = new ArrayList<OrderFee>();

	/**
	 * Sets every amount to 0.
	 */
	public void init() {
		originAmount = 0D;
		agioAmount = 0D;
		originServiceCharge = 0D;
		agioServiceCharge = 0D;
		originLeastAmount = 0D;
		agioLeastAmount = 0D;
	}

	/**
	 * Adds another order's bill into this one; null amounts count as 0.
	 */
	public void addBill(ServiceBill bill) {
		originAmount = NumberUtils.add(originAmount, bill.getOriginAmount());
		agioAmount = NumberUtils.add(agioAmount, bill.getAgioAmount());
		originServiceCharge = NumberUtils.add(originServiceCharge, bill.originServiceCharge);
		agioServiceCharge = NumberUtils.add(agioServiceCharge, bill.agioServiceCharge);
		originLeastAmount = NumberUtils.add(originLeastAmount, bill.originLeastAmount);
		agioLeastAmount = NumberUtils.add(agioLeastAmount, bill.agioLeastAmount);
		orderFees.addAll(bill.orderFees);
	}

	public void addOrderFee(OrderFee orderFee) {
		orderFees.add(orderFee);
	}

	/**
	 * Amount to pay: the discounted dishes, raised to the minimum consumption when they fall short
	 * of it, plus the discounted service charge. Dishes 80, minimum 100 and charge 10 give 110.
	 */
	public Double getFinalAmount() {
		return total(agioAmount, agioLeastAmount, agioServiceCharge);
	}

	/**
	 * The same total at original prices minus the amount to pay.
	 */
	public ServiceBillVO convertVO() {
		ServiceBillVO vo = new ServiceBillVO();
		double finalAmount = getFinalAmount();
		vo.setFinalAmount(finalAmount);
		vo.setDiscountAmount(NumberUtils.round(total(originAmount, originLeastAmount, originServiceCharge) - finalAmount));
		return vo;
	}

	private static Double total(Double amount, Double leastAmount, Double serviceCharge) {
		double a = NumberUtils.nullToZero(amount);
		return NumberUtils.round(Math.max(a, NumberUtils.nullToZero(leastAmount)) + NumberUtils.nullToZero(serviceCharge));
	}

	public Double getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(Double originAmount) {
		this.originAmount = originAmount;
	}

	public Double getAgioAmount() {
		return agioAmount;
	}

	public void setAgioAmount(Double agioAmount) {
		this.agioAmount = agioAmount;
	}

	public void setOriginServiceCharge(Double originServiceCharge) {
		this.originServiceCharge = originServiceCharge;
	}

	public void setAgioServiceCharge(Double agioServiceCharge) {
		this.agioServiceCharge = agioServiceCharge;
	}

	public void setOriginLeastAmount(Double originLeastAmount) {
		this.originLeastAmount = originLeastAmount;
	}

	public void setAgioLeastAmount(Double agioLeastAmount) {
		this.agioLeastAmount = agioLeastAmount;
	}
}
