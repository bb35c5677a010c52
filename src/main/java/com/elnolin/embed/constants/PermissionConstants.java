/*
 * Lists the permission codes for ordering, order changes, billing and printing, reservations and
 * pad actions. Every code is a string constant whose value matches its constant name, except
 * SELFINSTANCE, whose value carries an underscore.
 */
package com.elnolin.embed.constants;

/**
 * As an interface, its fields are implicitly public, static and final, so the explicit modifiers
 * change nothing and an implementing class can use the codes unqualified.
 */
public interface PermissionConstants {
	/**
	 * 催菜权限
	 */
	public static final String INSTANCEURGENCE = "INSTANCEURGENCE";

	/**
	 * 退菜权限
	 */
	public static final String INSTANCEBACK = "INSTANCEBACK";
	
	/**
	 * 加菜权限
	 */
	public static final String ORDERBEGIN = "ORDERBEGIN";

	/**
	 * 转菜权限
	 */
	public static final String ORDERCHANGE = "ORDERCHANGE";

	/**
	 * 退单权限
	 */
	public static final String ORDERCANCEL = "ORDERCANCEL";

	/**
	 * 并单权限
	 */
	public static final String ORDERMERGE = "ORDERMERGE";

	/**
	 * 结帐权限
	 */
	public static final String ACCOUNTGET = "ACCOUNTGET";

	/**
	 * 点菜权限
	 */
	public static final String INSTANCEGET = "INSTANCEGET";

	/**
	 * 改价权限
	 */
	public static final String INSTANCECHANGEPRICE = "INSTANCECHANGEPRICE";

	/**
	 * 改数权限
	 */
	public static final String INSTANCECHANGENUMBER = "INSTANCECHANGENUMBER";

	/**
	 * 账单打印权限
	 */
	public static final String ACCOUNTPRINTCUS = "ACCOUNTPRINTCUS";

	/**
	 * 签单权限
	 */
	public static final String ACCOUNTBILLS = "ACCOUNTBILLS";

	/**
	 * The three print codes below carry no description; they share the ACCOUNTPRINT prefix with
	 * ACCOUNTPRINTCUS, two of them add HIS, and each value is a distinct key.
	 */
	public static final String ACCOUNTPRINTFIN = "ACCOUNTPRINTFIN";

	public static final String ACCOUNTPRINTHISCUS = "ACCOUNTPRINTHISCUS";

	public static final String ACCOUNTPRINTHISFIN = "ACCOUNTPRINTHISFIN";

	/**
	 * 全部催菜(包括已打印的)
	 */
	public static final String INSTACCEURGENCEALL = "INSTACCEURGENCEALL";
	/**
	 * 转台权限
	 */
	public static final String ACCOUNTCHANGE = "ACCOUNTCHANGE";

	/**
	 * 反结账权限
	 */
	public static final String ACCOUNTOVERTURN = "ACCOUNTOVERTURN";
	
	/**
	 * 赠送权限
	 */
	public static final String INSTANCEGIVE = "INSTANCEGIVE";
	
	/**
	 * 创建预定权限
	 */
	public static final String RESERVE = "RESERVE";
	
    /**
     * Pad 结帐权限
     */
	public static final String PAD_CASH = "PAD_CASH";
	
	/**
	 * Pad 更多操作权限
	 */
	public static final String PAD_MORE = "PAD_MORE";

	/**
	 * 自助下单权限
	 */
	public static final String SELFINSTANCE = "SELF_INSTANCE";

	/**
	 * 菜台反结账权限
	 */
	public static final String ACCOUNTCANCEL = "ACCOUNTCANCEL";
	
}
