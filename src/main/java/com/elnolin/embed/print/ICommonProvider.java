/*
 * Supplies printer-specific bytes: command brackets looked up by the string keys below, plus raw
 * sequences for the cash drawer, images, beep, initialisation and ending a print.
 */
package com.elnolin.embed.print;

import android.graphics.Bitmap;

/**
 * 打印提供commond
 * 
 *
 */
public interface ICommonProvider {
	/**
	 * These keys are passed to getCommond; Bill and Line use BILL and LINE, which equal their own
	 * CMD constants.
	 */
	public final static String ALIGN_LEFT = "AL";

	public final static String ALIGN_RIGHT = "AR";

	public final static String ALIGN_CENTER = "AC";

	public final static String H2 = "H2";

	public final static String W2H2 = "W2H2";
	public final static String W2 = "W2";
	public final static String H2W2 = "H2W2";

	public final static String LINE = "LINE";

	public final static String BILL = "BILL";
	
	public final static String CUT = "CUT";

	/**
	 * 获取打印数据体
	 * 
	 * @param cmd
	 *            操作码
	 * @return
	 */
	public Common getCommond(String cmd);

	/**
	 * 打开钱箱
	 * 
	 * @return
	 */
	public byte[] openCashDrawer();
	
	/**
	 * 位图转换为打印数据
	 * @param bitmap
	 * @return
	 */
	public byte[] transImage8(Bitmap bitmap); 
	/**
	 * 位图转换为打印数据
	 * @param bitmap
	 * @return
	 */
	public byte[] transImage(Bitmap bitmap);

	public byte[] getSelectPrinter();
	/**
	 * 蜂鸣
	 * @return
	 */
	public byte[] beep();
	
	
	public byte[] initPrinter();
	
	public byte[] endPrint();
}
