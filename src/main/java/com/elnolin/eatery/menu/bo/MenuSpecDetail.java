/*
 * Maps MENUSPECDETAIL rows, each binding a specItemId to a menu with a priceMode code, a Double
 * priceScale and a sortCode. processContentValues writes these five columns and doInit reads the
 * same five back after the base columns. Nothing here computes a price from priceScale.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜肴规格
 */
public class MenuSpecDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUSPECDETAIL";

	public static final String MENUID = "MENUID";
	public static final String PRICEMODE = "PRICEMODE";
	public static final String PRICESCALE = "PRICESCALE";
	public static final String SPECITEMID = "SPECITEMID";
	public static final String SORTCODE = "SORTCODE";

	private String menuId;
	/**
	 * Raw Short code with no constants declared in this class; any value is saved and loaded
	 * without checks.
	 */
	private Short priceMode;
	/**
	 * Kept as given; no method in this class multiplies or otherwise applies it.
	 */
	private Double priceScale;
	private String specItemId;
	/**
	 * Boxed so a new object may leave it null; after loading it is always a number.
	 */
	private Integer sortCode;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Short getPriceMode() {
		return priceMode;
	}

	public void setPriceMode(Short priceMode) {
		this.priceMode = priceMode;
	}

	public Double getPriceScale() {
		return priceScale;
	}

	public void setPriceScale(Double priceScale) {
		this.priceScale = priceScale;
	}

	public String getSpecItemId() {
		return specItemId;
	}

	public void setSpecItemId(String specItemId) {
		this.specItemId = specItemId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, MENUID, menuId);
		put(values, PRICEMODE, priceMode);
		put(values, PRICESCALE, priceScale);
		put(values, SPECITEMID, specItemId);
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first; the own columns are then fetched by name, so all five must be
		// present in the query.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		priceMode = cursor.getShort(cursor.getColumnIndex(PRICEMODE));
		priceScale = cursor.getDouble(cursor.getColumnIndex(PRICESCALE));
		specItemId = cursor.getString(cursor.getColumnIndex(SPECITEMID));
		// A NULL sortCode loads as 0, the same as an explicit zero.
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
