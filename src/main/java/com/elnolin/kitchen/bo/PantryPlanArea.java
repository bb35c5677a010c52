/*
 * Maps a PANTRYPLANAREA row, a pantry plan ID paired with an area ID, to and from the database.
 * processContentValues hands both strings to Base's put, and doInit reads them back by column name
 * after Base reads its own.
 */
package com.elnolin.kitchen.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 出品点方案适用的区域
 */
public class PantryPlanArea extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PANTRYPLANAREA";

	public static final String PANTRYPLANID = "PANTRYPLANID";
	public static final String AREAID = "AREAID";

	/** 出品点方案ID */
	private String pantryPlanId;

	/** 区域ID */
	private String areaId;

	public String getPantryPlanId() {
		return pantryPlanId;
	}

	public void setPantryPlanId(String pantryPlanId) {
		this.pantryPlanId = pantryPlanId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, PANTRYPLANID, pantryPlanId);
		put(values, AREAID, areaId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Both columns are found by name, so the query behind the cursor must select PANTRYPLANID
		// and AREAID.
		pantryPlanId = cursor.getString(cursor.getColumnIndex(PANTRYPLANID));
		areaId = cursor.getString(cursor.getColumnIndex(AREAID));
	}
}
