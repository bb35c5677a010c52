/*
 * Fixes a query time range at construction as primitive longs, so both bounds are always present.
 */
package com.elnolin.embed.internal.vo;

import java.util.Date;

/**
 * 合计查询的时间范围, epoch milliseconds. Both dates must be non-null.
 */
public class TotalParams {

	private long beginTime;

	private long endTime;

	public TotalParams(Date beginTime, Date endTime) {
		// getTime on a null date throws NullPointerException here.
		this.beginTime = beginTime.getTime();
		this.endTime = endTime.getTime();
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
