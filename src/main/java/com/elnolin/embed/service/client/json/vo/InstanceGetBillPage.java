/*
 * Mutable bean carrying paging counters and an InstanceGetBill array, so a JSON mapper can read
 * and write a page through its getters and setters.
 */
package com.elnolin.embed.service.client.json.vo;

import com.elnolin.kitchen.bo.InstanceGetBill;

/**
 * JSON form of a Page of InstanceGetBill, with the records as an array.
 */
public class InstanceGetBillPage {

	/**
	 * All int counters default to 0 until set.
	 */
	private int pageCount;

	private int pageSize;

	private int recordCount;

	private int showPage;

	private int showPageNum;

	/**
	 * An array rather than a list, matching the JSON array form; it is null until set.
	 */
	private InstanceGetBill[] records;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getShowPage() {
		return showPage;
	}

	public void setShowPage(int showPage) {
		this.showPage = showPage;
	}

	public int getShowPageNum() {
		return showPageNum;
	}

	public void setShowPageNum(int showPageNum) {
		this.showPageNum = showPageNum;
	}

	public InstanceGetBill[] getRecords() {
		return records;
	}

	public void setRecords(InstanceGetBill[] records) {
		this.records = records;
	}
}
