/*
 * Flattens one BillDetail into a print row. The constructor copies the bill's payments into PayVO
 * entries. It walks the bill's orders to sum diners and to join order codes and area-seat labels.
 * It also derives the rounding-off and discount amounts from the bill's amounts. ICacheService
 * supplies seat and area names; every field is set at construction, and the setters only overwrite
 * them.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.PayDetail;
import com.elnolin.embed.vo.SimpleOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BillDetailVO implements Serializable, InterfaceObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null, not empty, when the bill has no pay details, so readers must check for null.
	 */
	private List<PayVO> pays;//账单对应的付款数据
	
	private Double invoice;//开票金额
	private Double originAmount;//订单应付合计
	private Double lossAmount;//抹零金额
	private Double ratioAmount;//客户开单折扣
	private Double recieveAmount;//用户实收
	private String innerCode;//账单包含的订单编号
	private String areaSeat;//账单数据对应的区域+座位
	private int peapoleCount;//账单对应的用餐人数
	
	public BillDetailVO(){
		
	}
	
	public BillDetailVO(Platform platform, BillDetail billDetail) {
		ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		// Each PayDetail maps, in order, to one PayVO with its charge, its fee, its kind-pay name,
		// and its paid amount as realPay.
		List<PayDetail> payDetails = billDetail.getPayDetails();
		if(payDetails != null && !payDetails.isEmpty()){
			this.pays = new ArrayList<PayVO>();
			for(PayDetail payDetail : payDetails){
				PayVO payVO = new PayVO();
				payVO.setCharge(payDetail.getCharge());
				payVO.setFee(payDetail.getFee());
				payVO.setName(payDetail.getKindPayName());
				payVO.setRealPay(payDetail.getPay());
				pays.add(payVO);
			}
		}
		
		List<SimpleOrder> orders = billDetail.getSimpleOrders();
		// A bill must have at least one order; otherwise BizException is thrown before any amount
		// field is set.
		if(orders == null || orders.isEmpty()) {
			throw new BizException("订单不存在错误！");
		}
		this.invoice = billDetail.getInvoice();
		this.originAmount = billDetail.getSourceAmount();
		
		int pc = 0;
		StringBuilder innerSb = new StringBuilder();
		StringBuilder areaSeatSb = new StringBuilder();
		for(SimpleOrder simpleOrder :orders) {
			pc += simpleOrder.getPeopleCount();
			// Each code is followed by a comma, and the last comma is cut off below, e.g. orders
			// "A01" and "A02" give "A01,A02".
			innerSb.append(simpleOrder.getInnerCode()).append(",");
			String seatId = simpleOrder.getSeatId();
			// An order with a blank seat id, or with a seat missing from the cache, adds nothing
			// to areaSeat. A seat whose area is not cached adds only the seat name, so two orders
			// might give "Hall-3,5".
			if(!StringUtils.isBlank(seatId)) {
				Seat seat = cacheService.getSeatById(seatId);
				if(seat != null) {
					Area area = cacheService.getAreaById(seat.getAreaId());
					if(area != null) {
						areaSeatSb.append(area.getName()).append("-").append(seat.getName()).append(",");
					}
					else {
						areaSeatSb.append(seat.getName()).append(",");
					}
				}
			}
		}
		
		// lossAmount is the receive amount minus the result amount, passed through
		// NumberUtils.round; ratioAmount is the source amount minus the receive amount, unrounded.
		// For source 120, receive 100 and result 99.5 the raw values are 0.5 and 20.
		lossAmount = NumberUtils.round(billDetail.getRecieveAmount() 
				- billDetail.getResultAmount());
		ratioAmount = billDetail.getSourceAmount() - billDetail.getRecieveAmount();
		recieveAmount = billDetail.getRecieveAmount();
		// Drops the final comma left by the loop.
		if(StringUtils.isNotBlank(innerSb)){
			this.innerCode = innerSb.substring(0, innerSb.length() - 1);
		}
		else {
			this.innerCode = "";
		}
		
		// areaSeat is "" when no order contributed a seat.
		if(StringUtils.isNotBlank(areaSeatSb)){
			this.areaSeat = areaSeatSb.substring(0, areaSeatSb.length() - 1);
		}
		else {
			this.areaSeat = "";
		}
		this.peapoleCount = pc;
	}

	public String getInnerCode() {
		return innerCode;
	}

	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}

	public Double getInvoice() {
		return invoice;
	}

	public void setInvoice(Double invoice) {
		this.invoice = invoice;
	}

	public Double getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(Double originAmount) {
		this.originAmount = originAmount;
	}

	public List<PayVO> getPays() {
		return pays;
	}

	public void setPays(List<PayVO> pays) {
		this.pays = pays;
	}

	public int getPeapoleCount() {
		return peapoleCount;
	}

	public void setPeapoleCount(int peapoleCount) {
		this.peapoleCount = peapoleCount;
	}

	public Double getRatioAmount() {
		return ratioAmount;
	}

	public void setRatioAmount(Double ratioAmount) {
		this.ratioAmount = ratioAmount;
	}

	public Double getLossAmount() {
		return lossAmount;
	}

	public void setLossAmount(Double lossAmount) {
		this.lossAmount = lossAmount;
	}

	public Double getRecieveAmount() {
		return recieveAmount;
	}

	public void setRecieveAmount(Double recieveAmount) {
		this.recieveAmount = recieveAmount;
	}

	public String getAreaSeat() {
		return areaSeat;
	}

	public void setAreaSeat(String areaSeat) {
		this.areaSeat = areaSeat;
	}
}
