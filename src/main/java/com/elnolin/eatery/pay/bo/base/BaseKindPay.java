/*
 * Abstract base mapping the KINDPAY table: a name, an Integer sort position and six Short flags
 * (ISCARD, ISCHARGE, ISDEGREE, ISINCLUDE, ISSIGNBILL, ISTHIRDPART). Subclasses inherit the
 * getters, setters, getTableName and the column mapping. processContentValues writes all eight
 * fields, and doInit reads the same eight back after super.doInit.
 */
package com.elnolin.eatery.pay.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * Declared abstract, so instances exist only as subclasses, and all of them share this table name
 * and column mapping.
 */
public abstract class BaseKindPay extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDPAY";

	public static final String NAME = "NAME";
	public static final String ISCARD = "ISCARD";
	public static final String ISCHARGE = "ISCHARGE";
	public static final String ISDEGREE = "ISDEGREE";
	public static final String ISINCLUDE = "ISINCLUDE";
	public static final String ISSIGNBILL = "ISSIGNBILL";
	public static final String ISTHIRDPART = "ISTHIRDPART";
	public static final String SORTCODE = "SORTCODE";

	private String name;
	/**
	 * The is* flags are Short rather than Boolean, so each holds a numeric code rather than true
	 * or false. After a load each flag is non-null because getShort returns a primitive.
	 */
	private Short isCard;
	private Short isCharge;
	private Short isDegree;
	private Short isInclude;
	private Short isSignBill;
	private Short isThirdPart;
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getIsCard() {
		return isCard;
	}

	public void setIsCard(Short isCard) {
		this.isCard = isCard;
	}

	public Short getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(Short isCharge) {
		this.isCharge = isCharge;
	}

	public Short getIsDegree() {
		return isDegree;
	}

	public void setIsDegree(Short isDegree) {
		this.isDegree = isDegree;
	}

	public Short getIsInclude() {
		return isInclude;
	}

	public void setIsInclude(Short isInclude) {
		this.isInclude = isInclude;
	}

	public Short getIsSignBill() {
		return isSignBill;
	}

	public void setIsSignBill(Short isSignBill) {
		this.isSignBill = isSignBill;
	}

	public Short getIsThirdPart() {
		return isThirdPart;
	}

	public void setIsThirdPart(Short isThirdPart) {
		this.isThirdPart = isThirdPart;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	/**
	 * A subclass that adds columns must override both this method and doInit and call super in
	 * each; otherwise these eight columns are no longer written or read.
	 */
	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, NAME, name);
		put(values, ISCARD, isCard);
		put(values, ISCHARGE, isCharge);
		put(values, ISDEGREE, isDegree);
		put(values, ISINCLUDE, isInclude);
		put(values, ISSIGNBILL, isSignBill);
		put(values, ISTHIRDPART, isThirdPart);
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		name = cursor.getString(cursor.getColumnIndex(NAME));
		isCard = cursor.getShort(cursor.getColumnIndex(ISCARD));
		isCharge = cursor.getShort(cursor.getColumnIndex(ISCHARGE));
		isDegree = cursor.getShort(cursor.getColumnIndex(ISDEGREE));
		isInclude = cursor.getShort(cursor.getColumnIndex(ISINCLUDE));
		isSignBill = cursor.getShort(cursor.getColumnIndex(ISSIGNBILL));
		isThirdPart = cursor.getShort(cursor.getColumnIndex(ISTHIRDPART));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
