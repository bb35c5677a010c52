/*
 * Holds one page of customer search results: the page count and the customer records on that page.
 */
package com.elnolin.card.vo;

import com.elnolin.card.bo.Customer;

import java.util.List;

/**
 * 会员分页查询结果，字段由Jackson按getter的属性名填充。
 */
public class CustomerPage {

	private int pageCount;
	private List<Customer> records;

	public int getPageCount() {
		return pageCount;
	}

	public List<Customer> getRecords() {
		return records;
	}
}
