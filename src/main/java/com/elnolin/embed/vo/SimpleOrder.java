/*
 * Holds the few order fields shown under a bill: id, numeric code, inner code, seat, open time and
 * people count.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;

/**
 * 账单下的简单订单信息
 */
public class SimpleOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private Integer code;

	private String innerCode;

	private String seatId;

	/**
	 * A boxed Long, so an unknown open time can stay null, unlike peopleCount, which defaults to
	 * 0.
	 */
	private Long openTime;

	private int peopleCount;

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getInnerCode() {
		return innerCode;
	}

	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public void setOpenTime(Long openTime) {
		this.openTime = openTime;
	}

	public int getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}
}
