/*
 * Issues per-business-date sequence numbers from counter rows kept through the base service, one
 * row per date and code type. An inner code is the date followed by the counter padded to four
 * digits. An outer code is the bare counter, advanced past any value an order with common status
 * already holds. Both public methods are synchronized on this instance, so their
 * read-increment-save steps on the counters do not interleave through the same object.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderCodeGenerator;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderCodeGeneratorServiceImpl implements IOrderCodeGeneratorService {

	/**
	 * The eight-digit yyyyMMdd prefix of inner codes; it is only used from the synchronized
	 * getInnerCode.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Pads to at least four digits: a counter of 7 becomes 0007, while 12345 stays 12345 because
	 * the pattern sets a minimum width, not a maximum.
	 */
	private static final NumberFormat INNER_NF = new DecimalFormat("0000");
	
	private Platform platform;
	
	private IBaseService baseService;
	
	public OrderCodeGeneratorServiceImpl(Platform platform,IBaseService baseService){
		this.platform = platform;
		this.baseService = baseService;
	}
	@Override
	public synchronized String getInnerCode(Date bizDate) {
		final Short type = OrderCodeGenerator.TYPE_INNER_CODE;
		
		Integer innerCode = getTypeCode(bizDate, type);
		StringBuilder sb = new StringBuilder();
		sb.append(DATE_FORMAT.format(bizDate)).append(INNER_NF.format(innerCode));
		
		return sb.toString();
	}

	@Override
	public synchronized Integer getOutterCode(Date bizDate) {
		
		return executeGetOutterCode(bizDate);
	}

	/**
	 * Each call uses up the next counter value, and recursion takes another while an order with
	 * common status holds it: with 3 and 4 held, one call uses 3, 4 and 5 and returns 5.
	 */
	private Integer executeGetOutterCode(Date bizDate) {
		final Short type = OrderCodeGenerator.TYPE_OUTTER_CODE;
		
		QueryBuilder qb = QueryBuilder.newInstance();
		Integer code = getTypeCode(bizDate, type);
		
		// skip codes still held by an open order
		qb.eq("CODE", code);
		qb.eq("STATUS", Order.STATUS_COMMON);
		int count = baseService.count(Order.class, qb);
		if(count>0){
			code = executeGetOutterCode(bizDate);
		}
		
		return code;
	}

	/**
	 * Loads the counter row for this date and type, increments it, saves it and returns the new
	 * value; with no row it creates one at 1, so a day's first code is 1. If several rows match,
	 * only the first in the list advances.
	 */
	private Integer getTypeCode(Date bizDate, final Short type) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("BIZDATE", bizDate);
		qb.eq("TYPE", type);
		List<OrderCodeGenerator> orderCodeGenerators = baseService.query(OrderCodeGenerator.class, qb);

		Integer num;
		if (orderCodeGenerators != null && !orderCodeGenerators.isEmpty()) {
			OrderCodeGenerator orderCodeGenerator = orderCodeGenerators.iterator().next();
			orderCodeGenerator.increaseNum();
			orderCodeGenerator.save(this.platform);
			num = orderCodeGenerator.getNum();
		} else {
			OrderCodeGenerator orderCodeGenerator = new OrderCodeGenerator();
			orderCodeGenerator.setBizDate(bizDate);
			orderCodeGenerator.setType(type);
			orderCodeGenerator.setNum(1);
			orderCodeGenerator.save(this.platform);
			num = orderCodeGenerator.getNum();
		}
		return num;
	}

}
