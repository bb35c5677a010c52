/*
 * Maps a SHOPDETAIL row to a name and an attachment id. With no setters, the two fields change
 * only through doInit, and processContentValues writes them back under the NAME and ATTACHMENTID
 * columns.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 门店详情
 */
public class ShopDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SHOPDETAIL";

	public static final String NAME = "NAME";
	public static final String ATTACHMENTID = "ATTACHMENTID";

	private String name;
	private String attachmentId;

	public String getName() {
		return name;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, NAME, name);
		put(values, ATTACHMENTID, attachmentId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// super.doInit runs before the two columns below are read by name.
		super.doInit(cursor);
		name = cursor.getString(cursor.getColumnIndex(NAME));
		attachmentId = cursor.getString(cursor.getColumnIndex(ATTACHMENTID));
	}
}
