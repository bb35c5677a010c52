/*
 * Builds a summary of a shift's bills, doing all the work in its large constructor. It looks up
 * display names for area, payment kind and cashier through ICacheService, and copies order counts
 * and amounts from BillTotal. It then folds each BillDetail into running totals via addBillDetail.
 * When the shift has at least two users, it also groups per-user payment stats into ShiftDetail
 * rows and per-kind totals into sold and returned lists. The no-arg constructor leaves every field
 * at its default.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IFreezeTimeService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.BillTotal;
import com.elnolin.embed.vo.KindPayStat;
import com.elnolin.embed.vo.KindPayUserStat;
import com.elnolin.embed.vo.KindTotal;
import com.elnolin.embed.vo.ShiftStat;
import com.elnolin.embed.vo.SimpleOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AccountBill implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;
	
	public AccountBill() {
		
	}

	public AccountBill(Platform platform, ShiftStat shiftStat,
			List<BillDetail> billDetails, String areaId, String kindPayId,
			Short shiftStatus, String userId, BillTotal billTotal) {
		// platform must be non-null and its bean factory must provide both services. billTotal,
		// shiftStat and billDetails are also dereferenced without null checks.
		ICacheService cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		IFreezeTimeService freezeTimeService = platform.getBeanFactory().getBean(IFreezeTimeService.class);
		// Each of the three lookups follows one rule: a blank id gives "所有", an id the cache
		// cannot resolve gives "未知", and otherwise the found name is used.
		if(StringUtils.isNotBlank(areaId)) {
			Area area = cacheService.getAreaById(areaId);
			if(area != null) {
				areaName = area.getName();
			} else{
				areaName = "未知";
			}
		} else {
			areaName = "所有";
		}
		if(StringUtils.isNotBlank(kindPayId)) {
			KindPay kp = cacheService.getKindPayById(kindPayId);
			if(kp != null) {
				kindPay = kp.getName();
			} else{
				kindPay = "未知";
			}
		} else {
			kindPay = "所有";
		}
		// shiftStatus is compared using equals on the TotalPay constants, so null or any other
		// value falls through to "所有".
		if(TotalPay.SHIFT_STATUS_COMMON.equals(shiftStatus)) {
			statusName = "未交班";
		} else if(TotalPay.SHIFT_STATUS_SHIFTTED.equals(shiftStatus)) {
			statusName = "已交班";
		} else {
			statusName = "所有";
		}
		if(StringUtils.isNotBlank(userId)) {
			User user = cacheService.getUserById(userId);
			if(user != null) {
				cashier = user.getName();
			} else{
				cashier = "未知";
			}
		} else {
			cashier = "所有";
		}
		this.nonPaymentAmount = billTotal.getActiveAmount();
		this.nonPaymentOrderCount = billTotal.getActiveCount();
		// orderCount is active plus ended orders; for example, 3 unpaid and 7 paid give 10.
		this.orderCount = billTotal.getActiveCount() + billTotal.getEndCount();
		this.paymentAmount = billTotal.getEndAmount();
		this.paymentOrderCount = billTotal.getEndCount();
		this.businessDate = billTotal.getBizDate();
		
		// When the freeze time service returns null, the current time is used. In both cases the
		// seconds field of that same Date object is then set to 59, so 14:30:05 becomes 14:30:59.
		Date freezeTime = freezeTimeService.getFreezeTime();
		shiftTime = freezeTime == null ? new Date() : freezeTime;
		shiftTime.setSeconds(59);
		
		long beginTimeL, endTimeL;
		// Both bounds start at the current time, so an empty billDetails list makes beginTime and
		// endTime both equal now. endTime also never falls before the construction time.
		beginTimeL = endTimeL = System.currentTimeMillis();
		
		// Each detail is summed by addBillDetail before the per-customer average below, which
		// depends on the peopleCount and paymentTotalWithInclude it accumulates.
		for(BillDetail billDetail : billDetails) {
			addBillDetail(billDetail);
			long opDate = billDetail.getOperateDate();
			beginTimeL = Math.min(beginTimeL, opDate);
			endTimeL = Math.max(endTimeL, opDate);
		}
		Calendar begin = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		begin.setTimeInMillis(beginTimeL);
		end.setTimeInMillis(endTimeL);
		
		beginTime = begin.getTime();
		endTime = end.getTime();
		// Zero people leaves consumePerCustomer at 0 and avoids dividing by zero. For example, 300
		// received over 4 people gives 75 before NumberUtils.round.
		if(peopleCount > 0) {
			consumePerCustomer = NumberUtils.round(paymentTotalWithInclude / peopleCount);
		}
		
		List<User> users = shiftStat.getUsers();
		List<KindPayStat> kindPayStats = shiftStat.getKindPayStats();
		List<KindTotal> kindTotals = shiftStat.getKindTotals();
		// These three lists are always created, so right after construction they are empty rather
		// than null when the shift has fewer than two users.
		shiftDetails = new ArrayList<ShiftDetail>();
		statisticses = new ArrayList<KindMenuTotalVO>();
		backStatisticses = new ArrayList<KindMenuTotalVO>();
		// The per-user and per-kind sections run only with two or more users. With none or one,
		// paymentTotal stays 0 and all three lists stay empty.
		if(users != null && !users.isEmpty() && users.size() != 1) {
			Map<String, ShiftDetail> shiftDetailMap = new HashMap<String, ShiftDetail>();
			
			// The loop stops before the last user, so that user gets no ShiftDetail and its
			// payment stats are skipped below. With users [A, B, C], only A and B get rows.
			for(int i = 0; i < users.size() - 1; i++) {
				User user = users.get(i);
				ShiftDetail shiftDetail = new ShiftDetail();
				shiftDetail.setOperator(user.getName());
				shiftDetail.setUserId(user.getId());
				shiftDetailMap.put(user.getId(), shiftDetail);
				shiftDetails.add(shiftDetail);
				
			}
			paymentTotal = 0d;
			if(kindPayStats != null && !kindPayStats.isEmpty()) {
				for(KindPayStat kindPayStat : kindPayStats) {
					// This local kindPay hides the kindPay label field, which keeps the value set
					// earlier in the constructor.
					KindPay kindPay = kindPayStat.getKindPay();
					List<KindPayUserStat> kindPayUserStats = kindPayStat.getKindPayUserStats();
					for(KindPayUserStat kindPayUserStat : kindPayUserStats) {
						ShiftDetail shiftDetail = shiftDetailMap.get(kindPayUserStat.getUserId());
						// Stats whose user has no ShiftDetail are ignored. paymentTotal sums fee
						// sums only where the payment kind id is "-1" and the sum is not null.
						if(shiftDetail != null) {
							shiftDetail.addKindPayUserStat(kindPay, kindPayUserStat);
							if("-1".equals(kindPay.getId()) && kindPayUserStat.getFeeSum() != null) {
								paymentTotal += kindPayUserStat.getFeeSum(); 
							}
						}
					}
				}
				
			}
			if(kindTotals != null && !kindTotals.isEmpty()) {
				for(KindTotal kindTotal : kindTotals) {
					String name = kindTotal.getKindname();
					// A kind can land in both lists. A sold count that NumberUtils.isZero does not
					// treat as zero adds a row to statisticses, a nonzero returned count adds one
					// to backStatisticses, and a kind with both counts zero is left out.
					if(!NumberUtils.isZero(kindTotal.getCount())) {
						KindMenuTotalVO kindMenuTotalVO = new KindMenuTotalVO();
						kindMenuTotalVO.setName(name);
						kindMenuTotalVO.setNum(kindTotal.getCount());
						kindMenuTotalVO.setAmount(kindTotal.getTotalAmount());
						statisticses.add(kindMenuTotalVO);
					}
					if(!NumberUtils.isZero(kindTotal.getBackCount())) {
						KindMenuTotalVO kindMenuTotalVO = new KindMenuTotalVO();
						kindMenuTotalVO.setName(name);
						kindMenuTotalVO.setNum(kindTotal.getBackCount());
						kindMenuTotalVO.setAmount(kindTotal.getTotalBackAmount());
						backStatisticses.add(kindMenuTotalVO);
					}
				}
			}
		}
		
	}

	private Date shiftTime;
	
	private Date beginTime;
	
	private Date endTime;
	
	private Date businessDate;
	
	private String areaName;
	private String statusName;
	private String kindPay;
	private String cashier;
	private int orderCount; //总订单数
	private int paymentOrderCount;//(已结账)订单数
	private double paymentAmount;//本期实收
	private int nonPaymentOrderCount;//未结账订单数
	private double nonPaymentAmount;//未结账金额
	private int peopleCount;//总人数
	private double consumePerCustomer;//人均消费
	
	private double consumeAmount;//本期消费
	private double ratioTotal;//折让
	private double paymentTotal;//其中现金
	private double paymentTotalWithInclude;//实收总额(包含所有付款方式)
	
	private List<ShiftDetail> shiftDetails;
	
	private List<KindMenuTotalVO> statisticses;
	private List<KindMenuTotalVO> backStatisticses;
	
	/**
	 * Accumulates into fields that start at 0, so it must run exactly once per detail.
	 * consumeAmount adds the source amount and paymentTotalWithInclude adds the received amount.
	 * ratioTotal adds source minus received, so 100 source and 90 received adds 10.
	 */
	private void addBillDetail(BillDetail billDetail) {
		consumeAmount += billDetail.getSourceAmount(); 
		ratioTotal += billDetail.getSourceAmount() - billDetail.getRecieveAmount();
		billDetail.getPayDetails();
		paymentTotalWithInclude += billDetail.getRecieveAmount();
		List<SimpleOrder> simpleOrders = billDetail.getSimpleOrders();
		// A null or empty order list adds no people.
		if(simpleOrders != null && !simpleOrders.isEmpty()) {
			//统计就餐人数
			for(SimpleOrder simpleOrder : simpleOrders) {
				peopleCount +=simpleOrder.getPeopleCount();
			}
		}
		
	}
 
	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public double getPaymentTotalWithInclude() {
		return paymentTotalWithInclude;
	}

	public void setPaymentTotalWithInclude(double paymentTotalWithInclude) {
		this.paymentTotalWithInclude = paymentTotalWithInclude;
	}

	public Date getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(Date businessDate) {
		this.businessDate = businessDate;
	}

	public Date getShiftTime() {
		return shiftTime;
	}

	public void setShiftTime(Date shiftTime) {
		this.shiftTime = shiftTime;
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

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getPaymentOrderCount() {
		return paymentOrderCount;
	}

	public void setPaymentOrderCount(int paymentOrderCount) {
		this.paymentOrderCount = paymentOrderCount;
	}

	public Double getPaymentAmount() {
		return paymentAmount;
	}

	/**
	 * The Double argument is unboxed into a double field, so passing null throws
	 * NullPointerException. The other Double setters behave the same way.
	 */
	public void setPaymentAmount(Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public int getNonPaymentOrderCount() {
		return nonPaymentOrderCount;
	}

	public void setNonPaymentOrderCount(int nonPaymentOrderCount) {
		this.nonPaymentOrderCount = nonPaymentOrderCount;
	}

	public Double getNonPaymentAmount() {
		return nonPaymentAmount;
	}

	public void setNonPaymentAmount(Double nonPaymentAmount) {
		this.nonPaymentAmount = nonPaymentAmount;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}

	public Double getConsumePerCustomer() {
		return consumePerCustomer;
	}

	public void setConsumePerCustomer(Double consumePerCustomer) {
		this.consumePerCustomer = consumePerCustomer;
	}

	public List<ShiftDetail> getShiftDetails() {
		return shiftDetails;
	}

	public void setShiftDetails(List<ShiftDetail> shiftDetails) {
		this.shiftDetails = shiftDetails;
	}

	public Double getConsumeAmount() {
		return consumeAmount;
	}

	public void setConsumeAmount(Double consumeAmount) {
		this.consumeAmount = consumeAmount;
	}

	public Double getRatioTotal() {
		return ratioTotal;
	}

	public void setRatioTotal(Double ratioTotal) {
		this.ratioTotal = ratioTotal;
	}

	public Double getPaymentTotal() {
		return paymentTotal;
	}

	public void setPaymentTotal(Double paymentTotal) {
		this.paymentTotal = paymentTotal;
	}

	public List<KindMenuTotalVO> getStatisticses() {
		return statisticses;
	}

	public void setStatisticses(List<KindMenuTotalVO> statisticses) {
		this.statisticses = statisticses;
	}

	public List<KindMenuTotalVO> getBackStatisticses() {
		return backStatisticses;
	}

	public void setBackStatisticses(List<KindMenuTotalVO> backStatisticses) {
		this.backStatisticses = backStatisticses;
	}


}
