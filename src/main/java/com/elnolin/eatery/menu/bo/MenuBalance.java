/*
 * Maps one MENUBALANCE row that points at a menu through menuId. It carries a quantity in
 * balanceNum and two Short codes, balanceMode and calMode, whose declared values are the constants
 * in this class. processContentValues and doInit move the same four columns in the same order.
 * clear() changes none of these fields; it only sets the inherited valid flag to Base.FALSE.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜肴余量（沽清）
 */
public class MenuBalance extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUBALANCE";

	/** 自动扣减 */
	public static final Short BALANCE_MODE_BY_AUTO = 1;
	/** 手动沽清 */
	public static final Short BALANCE_MODE_BY_HANDLER = 2;

	/** 按点菜数量扣减 */
	public static final Short MODE_BY_BUY = 1;

	/**
	 * Column names for the four own fields; the same list drives both processContentValues and
	 * doInit.
	 */
	public static final String BALANCEMODE = "BALANCEMODE";
	public static final String BALANCENUM = "BALANCENUM";
	public static final String CALMODE = "CALMODE";
	public static final String MENUID = "MENUID";

	private Short balanceMode;
	/**
	 * Double so fractional quantities fit. After doInit a NULL quantity reads as 0.0, the same as
	 * a stored zero.
	 */
	private Double balanceNum;
	/**
	 * Only MODE_BY_BUY (1) is declared for this field; any other value passes through saving and
	 * loading unchecked.
	 */
	private Short calMode;
	private String menuId;

	public Short getBalanceMode() {
		return balanceMode;
	}

	public void setBalanceMode(Short balanceMode) {
		this.balanceMode = balanceMode;
	}

	public Double getBalanceNum() {
		return balanceNum;
	}

	public void setBalanceNum(Double balanceNum) {
		this.balanceNum = balanceNum;
	}

	public Short getCalMode() {
		return calMode;
	}

	public void setCalMode(Short calMode) {
		this.calMode = calMode;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	/**
	 * 清除余量：记录置为无效，不再参与查询。
	 */
	public void clear() {
		// balanceNum, menuId and both mode codes keep their values; only the validity flag
		// inherited from Base is changed.
		setIsValid(Base.FALSE);
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, BALANCEMODE, balanceMode);
		put(values, BALANCENUM, balanceNum);
		put(values, CALMODE, calMode);
		put(values, MENUID, menuId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first; the four own columns are then located by name, so the query
		// must include all of them.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		balanceMode = cursor.getShort(cursor.getColumnIndex(BALANCEMODE));
		balanceNum = cursor.getDouble(cursor.getColumnIndex(BALANCENUM));
		calMode = cursor.getShort(cursor.getColumnIndex(CALMODE));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
	}
}
