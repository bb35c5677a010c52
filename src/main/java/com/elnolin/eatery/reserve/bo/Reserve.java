/*
 * Reservation record built on its base class, adding status, source and kind codes, a defaults
 * initializer and a change test. isChanged relies on isActiveStatus and isCurrentDate: a
 * reservation can count as changed only if its status is null or above prepare and it is dated
 * today or has no date.
 */
package com.elnolin.eatery.reserve.bo;

import com.elnolin.eatery.reserve.bo.base.BaseReserve;
import com.elnolin.embed.util.DateUtils;

import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class Reserve extends BaseReserve {

	private static final long serialVersionUID = 1L;
	
	public static final Short STATUS_PREPARE = 2;
	public static final Short STATUS_CANCEL = 3;
	public static final Short STATUS_VALID = 4;
	public static final Short STATUS_ABSENT = 5;
	public static final Short STATUS_REACH = 6;
	
	public static final Short FROM_SHOP = 1;// 餐厅创建
	public static final Short FROM_CUSTOMER = 2;// 顾客自己创建
	public static final Short FROM_CALLCENTER = 3;// 呼叫中心创建
	public static final Short FROM_OTHER = 4;// 三方创建
	
	public static final Short KIND_RESERVE = 1;
	public static final Short KIND_TAKEOUT = 2;

	public void initDefault() {
		setTableNum(0);
		setTableNum1(0);
		setTableNum2(0);
		setAlarmTime(0);
		setPayStatus((short) 0);
		setStatus(STATUS_VALID);
		setReserveFrom((short) 0);
		// The code is the creation time as a 14-digit timestamp to the second.
		setCode(DateUtils.format(new Date(), "yyyyMMddHHmmss"));
		setLinkStatus((short) 1);
		setCause(null);
		setReservetimearrangeid(null);
	}
	
	public boolean isChanged(Object en) {
		boolean flag = false;
		boolean activeRound = this.isActiveStatus();
		if(activeRound) {
			if(en == null) {
				flag = this.isCurrentDate();
			} else if(en instanceof Reserve) {
				boolean currentRound = this.isCurrentDate();
				if(currentRound) {
					Reserve po = (Reserve)en;
					EqualsBuilder eb = new EqualsBuilder();
					eb.append(this.getId(), po.getId());
					eb.append(this.getStatus(), po.getStatus());
					eb.append(this.getIsValid(), po.getIsValid());
					if(!eb.isEquals()) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	private boolean isActiveStatus() {
		return this.getStatus() == null || this.getStatus() > STATUS_PREPARE;
	}
	
	private boolean isCurrentDate() {
		Date today = new Date();
		long currentMin = DateUtils.getZeroTime(today).getTime();
		long currentMax = DateUtils.getLastTime(today).getTime();
		Long date = this.getReserveDate();
		// A null date counts as today, and both of today's bounds are inclusive.
		return date == null || date >= currentMin && date <= currentMax;
	}

	public String reserveFromStr(){
		String fromStr = "自建预定";
		// A null source throws when it is unboxed here. Any code other than 1 and 2, such as the 0
		// set by initDefault, keeps the default label.
		switch(this.getReserveFrom()){
		case 1:
			fromStr = "淘宝点点";
			break;
		case 2:
			fromStr = "卡包";
			break;
		}
		return fromStr;
	}
}
