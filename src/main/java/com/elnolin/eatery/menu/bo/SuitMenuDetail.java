/*
 * Maps SUITMENUDETAIL rows. Each row places one dish (detailMenuId) inside a set (suitMenuId),
 * with a display name, a quantity num, two Short flags and a sortCode. processContentValues and
 * doInit carry the same seven columns in the same order. No logic is attached; the flags and the
 * quantity are stored and loaded as they are.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 套餐明细
 */
public class SuitMenuDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SUITMENUDETAIL";

	/**
	 * Column names, each used once in processContentValues and once in doInit.
	 */
	public static final String DETAILMENUID = "DETAILMENUID";
	public static final String ISCHANGE = "ISCHANGE";
	public static final String ISREQUIRED = "ISREQUIRED";
	public static final String NAME = "NAME";
	public static final String NUM = "NUM";
	public static final String SUITMENUID = "SUITMENUID";
	public static final String SORTCODE = "SORTCODE";

	/**
	 * Two ids: the containing set and the dish placed in it. They are separate columns and are
	 * never swapped by this class.
	 */
	private String detailMenuId;
	/**
	 * Short flags with no constants here. A NULL flag loads as 0, so it reads the same as an
	 * explicit zero.
	 */
	private Short isChange;
	private Short isRequired;
	/**
	 * A name stored on the detail row itself, independent of any name on the referenced dish.
	 */
	private String name;
	/**
	 * Double so part quantities fit. A NULL num loads as 0.0, giving a zero quantity rather than
	 * null.
	 */
	private Double num;
	private String suitMenuId;
	private Integer sortCode;

	public String getDetailMenuId() {
		return detailMenuId;
	}

	public void setDetailMenuId(String detailMenuId) {
		this.detailMenuId = detailMenuId;
	}

	public Short getIsChange() {
		return isChange;
	}

	public void setIsChange(Short isChange) {
		this.isChange = isChange;
	}

	public Short getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Short isRequired) {
		this.isRequired = isRequired;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getNum() {
		return num;
	}

	public void setNum(Double num) {
		this.num = num;
	}

	public String getSuitMenuId() {
		return suitMenuId;
	}

	public void setSuitMenuId(String suitMenuId) {
		this.suitMenuId = suitMenuId;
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
		put(values, DETAILMENUID, detailMenuId);
		put(values, ISCHANGE, isChange);
		put(values, ISREQUIRED, isRequired);
		put(values, NAME, name);
		put(values, NUM, num);
		put(values, SUITMENUID, suitMenuId);
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns first, then all seven own columns by name; the cursor must provide each of
		// them.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		detailMenuId = cursor.getString(cursor.getColumnIndex(DETAILMENUID));
		isChange = cursor.getShort(cursor.getColumnIndex(ISCHANGE));
		isRequired = cursor.getShort(cursor.getColumnIndex(ISREQUIRED));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		num = cursor.getDouble(cursor.getColumnIndex(NUM));
		suitMenuId = cursor.getString(cursor.getColumnIndex(SUITMENUID));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
