/*
 * Maps one KINDMENU row to a bean with name, parentId, sortCode and isInclude. On save,
 * processContentValues hands these four to the inherited put helper. On load, doInit reads the
 * same four after the base columns. hasChildren is in neither list, so it is kept in memory only
 * and must be filled in by whoever builds the object.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜类
 */
public class KindMenu extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDMENU";

	public static final String NAME = "NAME";
	public static final String PARENTID = "PARENTID";
	public static final String SORTCODE = "SORTCODE";
	public static final String ISINCLUDE = "ISINCLUDE";

	private String name;
	private String parentId;
	private Integer sortCode;
	/**
	 * Boxed so a new, unsaved object can leave it null; after doInit it always holds a number.
	 */
	private Short isInclude;

	/** 是否有子分类，由缓存计算，不存库 */
	private boolean hasChildren;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	public Short getIsInclude() {
		return isInclude;
	}

	public void setIsInclude(Short isInclude) {
		this.isInclude = isInclude;
	}

	/**
	 * A freshly loaded row always reports false here, because neither doInit nor
	 * processContentValues touches the field.
	 */
	public boolean getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, NAME, name);
		put(values, PARENTID, parentId);
		put(values, SORTCODE, sortCode);
		put(values, ISINCLUDE, isInclude);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first. Each own column is then found by name, so the query must select
		// all four, but their order in it does not matter.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		name = cursor.getString(cursor.getColumnIndex(NAME));
		parentId = cursor.getString(cursor.getColumnIndex(PARENTID));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
		isInclude = cursor.getShort(cursor.getColumnIndex(ISINCLUDE));
	}
}
