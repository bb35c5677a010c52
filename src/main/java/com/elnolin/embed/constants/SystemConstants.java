package com.elnolin.embed.constants;

/**
 * 系统常量
 */
public class SystemConstants {

	/**
	 * 单菜谱点菜
	 */
	public static final Short BOOK_TYPE_SINGLE = Short.valueOf((short) 1);

	/**
	 * 多菜谱点菜，开单时必须选择菜谱
	 */
	public static final Short BOOK_TYPE_MULTI = Short.valueOf((short) 2);

	/**
	 * 默认折扣率(100即不打折)
	 */
	public static final Double DEFAULT_AGIO_RATE = Double.valueOf(100d);

}
