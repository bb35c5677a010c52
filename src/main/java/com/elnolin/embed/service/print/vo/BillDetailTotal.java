/*
 * Builds the printable summary of a bill-detail report. The Platform constructor turns the query
 * filters (area, payment kind, shift status, cashier) into display names through ICacheService. It
 * then wraps each BillDetail in a BillDetailVO and adds up three totals from those VOs. The
 * no-argument constructor leaves every field at its default, so totals stay 0 and billDetails
 * stays null until the setters fill them.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.BillDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 账单明细打印汇总
 * 
 */
public class BillDetailTotal implements Serializable, InterfaceObject {
	private static final long serialVersionUID = 1L;

	/**
	 * areaName, kindPay and cashier each hold the name found in the cache, "所有" when no id was
	 * given for that filter, or "未知" when an id was given but the cache had no match.
	 */
	private String areaName;
	private String kindPay;
	private String statusName;
	
	private String cashier;
	private String dateRange;
	private String begin;
	private String end;
	
	private List<BillDetailVO> billDetails;
	
	/**
	 * These sums are filled only by the Platform constructor; a later setBillDetails does not
	 * recompute them.
	 */
	private double originAmount;
	private double recieveAmount;
	private double invoice;
	
	public BillDetailTotal(){
		
	}
	
	public BillDetailTotal(Platform platform, 
			String dateRange, String begin, String end,
			String areaId, String kindPayId, Short shiftStatus, String cashierId,
			List<BillDetail> bds) {
		ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		if(StringUtils.isNotBlank(areaId)) {
			Area area = cacheService.getAreaById(areaId);
			if(area != null) {
				this.areaName = area.getName();
			}
			else {
				this.areaName = "未知";
			}
		}
		else {
			this.areaName = "所有";
		}
		
		if(StringUtils.isNotBlank(kindPayId)) {
			KindPay kp = cacheService.getKindPayById(kindPayId);
			if(kp != null) {
				this.kindPay = kp.getName();
			}
			else {
				this.kindPay = "未知";
			}
		}
		else {
			this.kindPay = "所有";
		}
		
		// The status is compared by calling equals on each TotalPay constant, so a null
		// shiftStatus falls through to "所有" instead of throwing.
		if(TotalPay.SHIFT_STATUS_COMMON.equals(shiftStatus)) {
			statusName = "未交班";
		}
		else if(TotalPay.SHIFT_STATUS_SHIFTTED.equals(shiftStatus)) {
			statusName = "已交班";
		}
		else {
			statusName = "所有";
		}
		
		if(StringUtils.isNotBlank(cashierId)) {
			User user = cacheService.getUserById(cashierId);
			if(user != null) {
				this.cashier = user.getName();
			}
			else {
				this.cashier = "未知";
			}
		}
		else {
			this.cashier = "所有";
		}
		
		// dateRange, begin and end are copied unchanged for printing; this class does not check
		// them against the bills.
		this.dateRange = dateRange;
		this.begin = begin;
		this.end = end;
		
		this.billDetails = new ArrayList<BillDetailVO>();
		originAmount = 0d;
		recieveAmount = 0d;
		invoice = 0d;
		// Each BillDetailVO is built from the same platform, and its constructor throws
		// BizException when a bill has no orders, which aborts the whole summary. Each VO amount
		// goes through NumberUtils.nullToZero before it is added. For example, bills with receive
		// amounts 100 and 58.5 give recieveAmount 158.5.
		for(BillDetail billDetail : bds){
			BillDetailVO billDetailVO = new BillDetailVO(platform, billDetail);
			billDetails.add(billDetailVO);
			originAmount += NumberUtils.nullToZero(billDetailVO.getOriginAmount());
			invoice += NumberUtils.nullToZero(billDetailVO.getInvoice());
			recieveAmount += NumberUtils.nullToZero(billDetailVO.getRecieveAmount());
		}
	}

	public String getDateRange() {
		return dateRange;
	}

	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getKindPay() {
		return kindPay;
	}

	public void setKindPay(String kindPay) {
		this.kindPay = kindPay;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public List<BillDetailVO> getBillDetails() {
		return billDetails;
	}

	public void setBillDetails(List<BillDetailVO> billDetails) {
		this.billDetails = billDetails;
	}

	public double getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(double originAmount) {
		this.originAmount = originAmount;
	}

	public double getRecieveAmount() {
		return recieveAmount;
	}

	public void setRecieveAmount(double recieveAmount) {
		this.recieveAmount = recieveAmount;
	}

	public double getInvoice() {
		return invoice;
	}

	public void setInvoice(double invoice) {
		this.invoice = invoice;
	}
}
