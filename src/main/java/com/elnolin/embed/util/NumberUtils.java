package com.elnolin.embed.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值工具，金额按两位小数四舍五入
 */
public class NumberUtils {

	/** 点菜、结账数量的上限 */
	private static final int MAX_NUM = 9999;

	/** 价格的上限 */
	private static final int MAX_PRICE = 99999;

	/** isZero 的误差范围 */
	private static final double ZERO = 0.0001d;

	/**
	 * Rounds half up to two decimals, as money: 2.345 gives 2.35 and -2.345 gives -2.35.
	 */
	public static Double round(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Exact decimal sum of two amounts; a null counts as 0.
	 */
	public static Double add(Double a, Double b) {
		return BigDecimal.valueOf(nullToZero(a)).add(BigDecimal.valueOf(nullToZero(b))).doubleValue();
	}

	/**
	 * Two decimals, rounded half up, e.g. 12.5 gives "12.50".
	 */
	public static String format2(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static boolean isZero(double value) {
		return Math.abs(value) < ZERO;
	}

	public static double nullToZero(Number value) {
		return value == null ? 0d : value.doubleValue();
	}

	/**
	 * True when the text is a non-empty run of digits, so Integer.parseInt can read it.
	 */
	public static boolean isNumber(String text) {
		return text != null && text.matches("\\d+");
	}

	public static int getMaxNum() {
		return MAX_NUM;
	}

	public static int getMaxPrice() {
		return MAX_PRICE;
	}

	/**
	 * A null number (not given) is not over the limit.
	 */
	public static boolean isNumOverLarge(Double num) {
		return num != null && num > MAX_NUM;
	}

	/**
	 * A null price (keep the stored price) is not over the limit.
	 */
	public static boolean isPriceOverLarge(Double price) {
		return price != null && price > MAX_PRICE;
	}

}
