/*
 * Maps one KINDCARDDISCOUNTPLAN row, a link from a card kind id to a discount plan id, between a
 * cursor and ContentValues.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 卡类折扣方案
 */
public class KindCardDiscountPlan extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDCARDDISCOUNTPLAN";

	public static final String KINDCARDID = "KINDCARDID";
	public static final String DISCOUNTPLANID = "DISCOUNTPLANID";

	/**
	 * Both ids are held as strings and assigned only in doInit in this class, with no setters.
	 */
	private String kindCardId;
	private String discountPlanId;

	public String getKindCardId() {
		return kindCardId;
	}

	public String getDiscountPlanId() {
		return discountPlanId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Writes the same two link columns that doInit reads.
		put(values, KINDCARDID, kindCardId);
		put(values, DISCOUNTPLANID, discountPlanId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit first; each named column must exist in the cursor, because
		// getColumnIndex returns -1 for a missing one.
		super.doInit(cursor);
		kindCardId = cursor.getString(cursor.getColumnIndex(KINDCARDID));
		discountPlanId = cursor.getString(cursor.getColumnIndex(DISCOUNTPLANID));
	}
}
