/*
 * Wraps a single Reserve, which is exposed only through getReserve.
 */
package com.elnolin.eatery.reserve.bo;

/**
 * 预订信息，字段由Jackson按getter的属性名填充。
 */
public class ReserveVO {

	private Reserve reserve;

	public Reserve getReserve() {
		return reserve;
	}
}
