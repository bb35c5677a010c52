/*
 * Holds app-wide fixed values: page and search sizes for list screens, fling gesture thresholds,
 * the three use modes and the global-code cache sizes.
 */
package com.elnolin.eatery;

public class Constants {
	public static final String APP_NAME = "CashDesk";

	public static final int INSTANCE_POOL_NUM = 10;

	public static final String DEFAULT_SYNC_PASSWORD = "8888";

	public static final String SOURCE_DB = "/data/Eatery.db";

	/**
	 * Each *_PER_SEARCH and *_PER_PAGE value caps how many items are shown in one batch of a list.
	 */
	public static final int SEAT_NUM_PER_SEARCH = 12;

	public static final int MENU_NUM_PER_SEARCH = 10;

	public static final int MENU_NUM_PER_PAGE = 16;

	public static final int RESERVE_UNCHECK_NUM_PER_PAGE = 30;

	public static final int MULT_RESERVE_NUM_PER_PAGE = 10;

	public static final int RESERVE_EFFECT_NUM_PER_PAGE = 25;

	public static final int RESERVE_EFFECT_DATEITEM_NUM = 10;

	public static final int TAKEOUT_NUM_PER_PAGE = 30;

	public static final int FLING_MIN_VELOCITY = 100;

	public static final int FLING_MIN_DISTANCE = 100;

	public static final int MSG_CENTER_MSG_NUM_PER_PAGE = 10;

	public static final int BILL_DATA_NUM_PER_PAGE = 25;

	public static final int BILL_DATA_NUM_ROW = 5;

	/**
	 * The three use modes are distinct shorts; Platform.useMode starts at NORMAL_MODE, and its
	 * setter accepts any short without checking it against these.
	 */
	public static final short NORMAL_MODE = 1;

	public static final short TAKEOUT_MODE = 2;

	public static final short BAR_MODE = 3;

	public static final int GLOBALCODE_CACHE_SIZE = 5;

	public static final int GLOBALCODE_CACHE_THRESHOLD = 3;
}
