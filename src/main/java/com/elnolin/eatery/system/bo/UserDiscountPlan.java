/*
 * Maps a USERDISCOUNTPLAN row, which pairs a user id with a discount plan id. Both fields are set
 * only by doInit and are written back by processContentValues under their column constants.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 用户可用的折扣方案
 */
public class UserDiscountPlan extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "USERDISCOUNTPLAN";

	public static final String USERID = "USERID";
	public static final String DISCOUNTPLANID = "DISCOUNTPLANID";

	private String userId;
	private String discountPlanId;

	public String getUserId() {
		return userId;
	}

	public String getDiscountPlanId() {
		return discountPlanId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, USERID, userId);
		put(values, DISCOUNTPLANID, discountPlanId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// super.doInit runs first; USERID and DISCOUNTPLANID must both be selected, because each
		// is located by name.
		super.doInit(cursor);
		userId = cursor.getString(cursor.getColumnIndex(USERID));
		discountPlanId = cursor.getString(cursor.getColumnIndex(DISCOUNTPLANID));
	}
}
