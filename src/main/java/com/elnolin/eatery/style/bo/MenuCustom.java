/*
 * Maps one MENUCUSTOM row, the placement of one dish image on a custom menu page, between a cursor
 * and ContentValues. The row points to its page by menuKindCustomId, to the dish by menuId, and to
 * the image by attachmentId, and it holds a sort order plus four integer size and position values.
 * doInit and processContentValues use the same eight column names, so a loaded row writes back
 * unchanged.
 */
package com.elnolin.eatery.style.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 自定义菜谱页中的菜品图片
 */
public class MenuCustom extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUCUSTOM";

	public static final String MENUKINDCUSTOMID = "MENUKINDCUSTOMID";
	public static final String SORTCODE = "SORTCODE";
	public static final String MENUID = "MENUID";
	public static final String ATTACHMENTID = "ATTACHMENTID";
	public static final String IMGLENGH = "IMGLENGH";
	public static final String IMGHIGH = "IMGHIGH";
	public static final String IMGPOSX = "IMGPOSX";
	public static final String IMGPOSY = "IMGPOSY";

	/**
	 * Refers to a MENUKINDCUSTOM row by id.
	 */
	private String menuKindCustomId;
	/**
	 * Loaded with getInt, so after doInit it holds a number even when the stored value is missing.
	 */
	private Integer sortCode;
	private String menuId;
	private String attachmentId;
	/**
	 * The names IMGLENGH, IMGHIGH, IMGPOSX and IMGPOSY are used as they stand in both the column
	 * constants and the fields.
	 */
	private Integer imgLengh;
	private Integer imgHigh;
	private Integer imgPosX;
	private Integer imgPosY;

	public String getMenuKindCustomId() {
		return menuKindCustomId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public String getMenuId() {
		return menuId;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public Integer getImgLengh() {
		return imgLengh;
	}

	public Integer getImgHigh() {
		return imgHigh;
	}

	public Integer getImgPosX() {
		return imgPosX;
	}

	public Integer getImgPosY() {
		return imgPosY;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The column names and fields must stay paired the same way here and in doInit; swapping
		// two would move the value into the wrong column.
		put(values, MENUKINDCUSTOMID, menuKindCustomId);
		put(values, SORTCODE, sortCode);
		put(values, MENUID, menuId);
		put(values, ATTACHMENTID, attachmentId);
		put(values, IMGLENGH, imgLengh);
		put(values, IMGHIGH, imgHigh);
		put(values, IMGPOSX, imgPosX);
		put(values, IMGPOSY, imgPosY);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading the eight columns; each one must exist in the
		// cursor.
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		menuKindCustomId = cursor.getString(cursor.getColumnIndex(MENUKINDCUSTOMID));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		attachmentId = cursor.getString(cursor.getColumnIndex(ATTACHMENTID));
		imgLengh = cursor.getInt(cursor.getColumnIndex(IMGLENGH));
		imgHigh = cursor.getInt(cursor.getColumnIndex(IMGHIGH));
		imgPosX = cursor.getInt(cursor.getColumnIndex(IMGPOSX));
		imgPosY = cursor.getInt(cursor.getColumnIndex(IMGPOSY));
	}
}
