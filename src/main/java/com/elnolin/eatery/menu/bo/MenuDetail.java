/*
 * Maps MENUDETAIL rows. Each row ties an attachmentId to a menu through menuId, with a kind code
 * and a sortCode. The four values leave through processContentValues and return through doInit
 * under the same column names.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜肴详情图片
 */
public class MenuDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUDETAIL";

	public static final String MENUID = "MENUID";
	public static final String KIND = "KIND";
	public static final String SORTCODE = "SORTCODE";
	public static final String ATTACHMENTID = "ATTACHMENTID";

	private String menuId;
	/**
	 * A raw Short code; this class declares no constants for it and does not check its range.
	 */
	private Short kind;
	/**
	 * Boxed so an unsaved object may leave it unset; once loaded, a NULL column shows as 0.
	 */
	private Integer sortCode;
	private String attachmentId;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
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
		put(values, MENUID, menuId);
		put(values, KIND, kind);
		put(values, SORTCODE, sortCode);
		put(values, ATTACHMENTID, attachmentId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns first, then the four own columns by name, so the cursor must contain each
		// of them.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
		attachmentId = cursor.getString(cursor.getColumnIndex(ATTACHMENTID));
	}
}
