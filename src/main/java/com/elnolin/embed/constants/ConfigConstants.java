/*
 * Gathers the string keys of configuration items: first the self-service ordering group, then the
 * cash-register settings such as printer addresses and column counts, menu and display modes, and
 * many on/off switches. The class only holds key names and nothing here reads or writes a value,
 * so each constant is just the text other code passes when it looks an item up.
 */
package com.elnolin.embed.constants;

public class ConfigConstants {

	// 自助点餐设置
	// 1:开启/关闭自助点餐
	public static final String CONFIGITEM_ONLINEPAY_ENABLE = "ONLINEPAY_ENABLE";
	// 2:淘宝店铺id
	public static final String CONFIGITEM_TAOBAO_ACCOUNT = "TAOBAO_ACCOUNT";
	// 3：是否自助点餐后付款
	public static final String CONFIGITEM_ONLINEPAY_RATIOMODE = "ONLINEPAY_RATIOMODE";
	// 4: 自助点餐后付款比例
	public static final String CONFIGITEM_ONLINEPAY_RATIO = "ONLINEPAY_RATIO";
	// 5: 自助点餐没点餐提示的内容语句
	public static final String CONFIGITEM_ONLINEPAY_MSG = "ONLINEPAY_MSG";

	// 自助点餐样式类型
	public static final String CONFIGITEM_ACCOUNT_TYPE = "ACCOUNT_TYPE";

	// --------------------收银机设置
	public static final String FINANCE_CASH_DRAWER = "FINANCE_CASH_DRAWER";

	public static final String ACCOUNT_CASH_DRAWER = "ACCOUNT_CASH_DRAWER";

	/**
	 * The string value, not the constant's name, is the key: here the value drops the underscore
	 * that the name has, and several keys below (MULTIORDER, ISBIACCOUNT, ISSPEC) differ from
	 * their names in the same way.
	 */
	public static final String DEFAULT_ACCOUNT = "DEFAULTACCOUNT";

	public static final String DEAL_ZERO = "DEAL_ZERO";

	public static final String EMENU_COVER = "EMENU_COVER";

	public static final String EMENU_BG = "EMENU_BG";

	public static final String MEMBER_CARD_LEN = "MEMBER_CARD_LEN";

	public static final String PC_MENU_SHOW_MODE = "PC_MENU_SHOW_MODE";

	/**
	 * IS_ACCOUNT_BILL and IS_PRINT_ACCOUNT_BILL hold the same text, ACCOUNT_BILL, so both name one
	 * configuration item; changing either value splits them into two separate keys.
	 */
	public static final String IS_ACCOUNT_BILL = "ACCOUNT_BILL";

	public static final String CONSUME_PRINTER_IP = "CONSUME_PRINTER_IP";

	public static final String DRAW_PRINTER_IP = "DRAW_PRINTER_IP";

	public static final String DRAW_PRINTER_CHAR_NUM = "DRAW_PRINTER_CHAR_NUM";

	public static final String CONSUME_PRINTER_CHAR_NUM = "CONSUME_PRINTER_CHAR_NUM";

	public static final String IS_TIMEMENU = "ISTIMEMENU";

	public static final String IS_MAKE = "ISMAKE";

	public static final String IS_EXRATIOMODE = "EXRATIOMODE";

	public static final String IS_MINCONSUMEMODE = "MINCONSUMEMODE";

	public static final String IS_SERVICEFEE_DISCOUNT = "IS_SERVICEFEE_DISCOUNT";

	public static final String IS_MULTI_ORDER = "MULTIORDER";

	public static final String IS_PRINT_BELL = "IS_PRINT_BELL";

	public static final String IS_PRINT_ORDER = "IS_PRINT_ORDER";

	public static final String IS_SERVICE_FEE = "ISSERVICEFEE";

	public static final String IS_TIME_SERVICE_FEE = "ISTIMESERVICEFEE";

	public static final String IS_DOUBLE_ACCOUNT = "ISBIACCOUNT";

	public static final String IS_CARD_DISCOUNT_PWD = "IS_CARD_DISCOUNT_PWD";

	public static final String IS_PRINT_DRAW = "IS_PRINT_DRAW";

	public static final String IS_PRINT_CONSUME = "IS_PRINT_CONSUME";

	public static final String IS_SPEC = "ISSPEC";

	public static final String IS_LANGUAGE = "ISLANGUAGE";

	public static final String IS_PRINT_ACCOUNT_BILL = "ACCOUNT_BILL";

	public static final String IS_ADD_REVIEW = "IS_ADD_REVIEW";


	public static final String IS_MERGE_INSTANCE = "MERGE_INSTANCE";

	public static final String IS_MERGE_SENDINSTANCE = "MERGE_SENDINSTANCE";

	public static final String BOOK_TYPE = "BOOK_TYPE";

	public static final String PRECISE = "PRECISE";

	public static final String CARDLIMIT = "CARDLIMIT";

	public static final String IS_SHOW_KINDMENU = "IS_SHOW_KINDMENU";

	public static final String IS_URGENCY_REVIEW = "IS_URGENCY_REVIEW";

	public static final String IS_SELECT_SEAT = "IS_SELECT_SEAT";

	/**
	 * These two keys start with IS_SET_ although their constant names say IS_CAN_CHANGE, so a
	 * search by value finds them under the shorter prefix.
	 */
	public static final String IS_CAN_CHANGE_MINCONSUME_MODE = "IS_SET_MINCONSUMEMODE";

	public static final String IS_CAN_CHANGE_SERVICEFEE_MODE = "IS_SET_SERVICEFEE_DISCOUNT";

}
