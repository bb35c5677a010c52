/*
 * Maps a PANTRYPLAN row, made of a produce plan ID, a pantry ID and a Short all-area flag, to and
 * from the database. processContentValues gives the three fields to Base's put. doInit reads them
 * back by column name after Base has read its own, so the cursor has to select all three names.
 */
package com.elnolin.kitchen.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 生产方案的出品点
 */
public class PantryPlan extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PANTRYPLAN";

	public static final String PRODUCEPLANID = "PRODUCEPLANID";
	public static final String PANTRYID = "PANTRYID";
	public static final String ISALLAREA = "ISALLAREA";

	/** 生产方案ID */
	private String producePlanId;

	/** 出品点ID */
	private String pantryId;

	/** 是否所有区域 */
	private Short isAllArea;

	public String getProducePlanId() {
		return producePlanId;
	}

	public void setProducePlanId(String producePlanId) {
		this.producePlanId = producePlanId;
	}

	public String getPantryId() {
		return pantryId;
	}

	public void setPantryId(String pantryId) {
		this.pantryId = pantryId;
	}

	public Short getIsAllArea() {
		return isAllArea;
	}

	public void setIsAllArea(Short isAllArea) {
		this.isAllArea = isAllArea;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, PRODUCEPLANID, producePlanId);
		put(values, PANTRYID, pantryId);
		put(values, ISALLAREA, isAllArea);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		producePlanId = cursor.getString(cursor.getColumnIndex(PRODUCEPLANID));
		pantryId = cursor.getString(cursor.getColumnIndex(PANTRYID));
		// getShort returns a primitive that is boxed here, so isAllArea is never null after
		// doInit, although setIsAllArea accepts null.
		isAllArea = cursor.getShort(cursor.getColumnIndex(ISALLAREA));
	}
}
