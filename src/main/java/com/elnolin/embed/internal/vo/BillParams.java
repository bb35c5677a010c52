/*
 * Holds optional filters for a bill query, all boxed so that null means the filter is unset. The
 * Date constructor turns both bounds into epoch milliseconds; the no-argument one leaves every
 * field null.
 */
package com.elnolin.embed.internal.vo;

import java.util.Date;

/**
 * 账单查询条件. Times are epoch milliseconds; a null beginTime means no lower bound.
 */
public class BillParams {

	private Long beginTime;

	private Long endTime;

	private String kindPayId;

	private String areaId;

	private String userId;

	private Short hasSeat;

	private String limitOperator;

	private Short shiftStatus;

	public BillParams() {
	}

	/**
	 * beginTime has no setter, so this constructor is the only way to give a lower bound; a null
	 * date keeps that bound null instead of throwing.
	 */
	public BillParams(Date beginTime, Date endTime) {
		this.beginTime = beginTime == null ? null : beginTime.getTime();
		this.endTime = endTime == null ? null : endTime.getTime();
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	/**
	 * Takes raw milliseconds, unlike the constructor's Date argument.
	 */
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getKindPayId() {
		return kindPayId;
	}

	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Short getHasSeat() {
		return hasSeat;
	}

	public void setHasSeat(Short hasSeat) {
		this.hasSeat = hasSeat;
	}

	public String getLimitOperator() {
		return limitOperator;
	}

	public void setLimitOperator(String limitOperator) {
		this.limitOperator = limitOperator;
	}

	public Short getShiftStatus() {
		return shiftStatus;
	}

	public void setShiftStatus(Short shiftStatus) {
		this.shiftStatus = shiftStatus;
	}
}
