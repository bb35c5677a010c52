/*
 * Maps one row of the PANTRY table: a pantry point's name and its printer settings, namely the IP,
 * characters per line, the cut and auto-print flags and the copy count. processContentValues
 * writes the six fields and doInit reads them back through the same column constants.
 */
package com.elnolin.kitchen.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 出品点(档口)及其打印机
 */
public class Pantry extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PANTRY";

	public static final String NAME = "NAME";
	public static final String PRINTERIP = "PRINTERIP";
	public static final String CHARCOUNT = "CHARCOUNT";
	public static final String ISCUT = "ISCUT";
	public static final String ISAUTOPRINT = "ISAUTOPRINT";
	public static final String PRINTNUM = "PRINTNUM";

	/** 名称 */
	private String name;

	/** 打印机IP */
	private String printerIp;

	/** 每行字符数 */
	private Integer charCount;

	/** 是否一菜一单 */
	private Short isCut;

	/** 是否自动打印 */
	private Short isAutoPrint;

	/** 打印份数 */
	private Integer printNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrinterIp() {
		return printerIp;
	}

	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}

	public Integer getCharCount() {
		return charCount;
	}

	/**
	 * Stored as given; nothing here checks that it is positive.
	 */
	public void setCharCount(Integer charCount) {
		this.charCount = charCount;
	}

	public Short getIsCut() {
		return isCut;
	}

	/**
	 * isCut and isAutoPrint are Short flags rather than booleans, so their meaning rests on the
	 * stored number, and nothing here maps them to true or false.
	 */
	public void setIsCut(Short isCut) {
		this.isCut = isCut;
	}

	public Short getIsAutoPrint() {
		return isAutoPrint;
	}

	public void setIsAutoPrint(Short isAutoPrint) {
		this.isAutoPrint = isAutoPrint;
	}

	public Integer getPrintNum() {
		return printNum;
	}

	public void setPrintNum(Integer printNum) {
		this.printNum = printNum;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, NAME, name);
		put(values, PRINTERIP, printerIp);
		// charCount and printNum go in as Integer and come back through getInt.
		put(values, CHARCOUNT, charCount);
		put(values, ISCUT, isCut);
		put(values, ISAUTOPRINT, isAutoPrint);
		put(values, PRINTNUM, printNum);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs Base's reading of the cursor before the printer columns.
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		name = cursor.getString(cursor.getColumnIndex(NAME));
		printerIp = cursor.getString(cursor.getColumnIndex(PRINTERIP));
		// After loading, charCount and printNum always hold boxed ints, never null, with a stored
		// null becoming 0.
		charCount = cursor.getInt(cursor.getColumnIndex(CHARCOUNT));
		isCut = cursor.getShort(cursor.getColumnIndex(ISCUT));
		isAutoPrint = cursor.getShort(cursor.getColumnIndex(ISAUTOPRINT));
		printNum = cursor.getInt(cursor.getColumnIndex(PRINTNUM));
	}
}
