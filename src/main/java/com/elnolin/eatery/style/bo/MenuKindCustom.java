/*
 * Maps one MENUKINDCUSTOM row, a custom menu page identified by kind id and page number with an
 * attached image id, between a cursor and ContentValues.
 */
package com.elnolin.eatery.style.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 自定义菜谱页
 */
public class MenuKindCustom extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUKINDCUSTOM";

	public static final String KINDID = "KINDID";
	public static final String PAGENO = "PAGENO";
	public static final String ATTACHMENTID = "ATTACHMENTID";

	private String kindId;
	/**
	 * Read with getInt in doInit; the shown code does not check whether it is positive or unique
	 * per kind.
	 */
	private Integer pageNo;
	private String attachmentId;

	public String getKindId() {
		return kindId;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Writes the same three columns that doInit reads.
		put(values, KINDID, kindId);
		put(values, PAGENO, pageNo);
		put(values, ATTACHMENTID, attachmentId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading this class's columns.
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		kindId = cursor.getString(cursor.getColumnIndex(KINDID));
		pageNo = cursor.getInt(cursor.getColumnIndex(PAGENO));
		attachmentId = cursor.getString(cursor.getColumnIndex(ATTACHMENTID));
	}
}
