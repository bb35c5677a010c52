/*
 * Stores two string columns in SHOPTEMPLATE, a template type and an attachment id. The template
 * content is not held on this row, only the id that refers to it. processContentValues and doInit
 * move the two columns, and super.doInit loads the Base columns before them.
 */
package com.elnolin.eatery.produce.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 门店个性化打印模板
 */
public class ShopTemplate extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SHOPTEMPLATE";

	public static final String TEMPLATETYPE = "TEMPLATETYPE";
	public static final String ATTACHMENTID = "ATTACHMENTID";

	/**
	 * templateType is free text with no constants or checks here, so any string is stored as
	 * given.
	 */
	private String templateType;
	private String attachmentId;

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, TEMPLATETYPE, templateType);
		put(values, ATTACHMENTID, attachmentId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		templateType = cursor.getString(cursor.getColumnIndex(TEMPLATETYPE));
		attachmentId = cursor.getString(cursor.getColumnIndex(ATTACHMENTID));
	}
}
