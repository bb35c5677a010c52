package com.elnolin.embed.internal.vo;

import android.database.Cursor;

import com.elnolin.bo.DataInit;

/**
 * 单数与金额合计
 */
public class TotalAmount implements DataInit {

	/**
	 * Column names that init reads.
	 */
	public static final String NUM = "NUM";
	public static final String AMOUNT = "AMOUNT";

	private Integer count;

	private Double amount;

	public TotalAmount() {
	}

	public TotalAmount(Integer count, Double amount) {
		this.count = count;
		this.amount = amount;
	}

	public Integer getCount() {
		return count;
	}

	public Double getAmount() {
		return amount;
	}

	/**
	 * A SQL sum over no rows is NULL, which getDouble reads as 0.
	 */
	@Override
	public void init(Cursor cursor) {
		this.count = cursor.getInt(cursor.getColumnIndex(NUM));
		this.amount = cursor.getDouble(cursor.getColumnIndex(AMOUNT));
	}
}
