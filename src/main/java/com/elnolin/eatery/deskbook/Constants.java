/*
 * Application-wide constants: check-type codes, validation kinds, gesture thresholds, detail-image
 * sizes, pictures-per-page choices and storage settings.
 */
package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;

public class Constants {
    public static final String APP_NAME = "DeskBook";
    
    /**
     * These check-type codes are Strings, so compare them with equals rather than ==.
     */
    public static final String WAITER_CHECK_TYPE = "0";
    
    public static final String CUSTOMER_CHECK_TYPE = "1";

    public static final Short ENTERSETTINGVALIDATE = 0;

    public static final Short SENDORDERVALIDATE = 1;

    public static final int INSTANCE_POOL_NUM = 10;// 操作项池容量

    /**
     * Pixels of horizontal travel a fling must exceed to turn the page, as compared in
     * AbstractMenuItem.onFling.
     */
    public static final int FLING_MIN_DISTANCE = 100;

    public static final int FLING_MIN_VELOCITY = 100;

    public static final Short MENU_DETAIL_IMG_NUM = 5;

    /**
     * Computed once, when the class loads, through DisplayMetricsUtil.dip2px, so later changes to
     * the display metrics do not affect these sizes.
     */
    public static final int MENU_DETAIL_IMG_WIDTH = DisplayMetricsUtil.dip2px(110f);

    public static final int MENU_DETAIL_IMG_HRIGHT = DisplayMetricsUtil.dip2px(80f);
    
    public static final int PIC_1_PERPAGE = 1;

    public static final int PIC_2_PERPAGE = 2;

    public static final int PIC_4_PERPAGE = 4;

    public static final int PIC_8_PERPAGE = 8;

    public static final int PIC_10_PERPAGE = 10;

    public static final int PIC_36_PERPAGE = 36;

    public static final int PIC_20_PERPAGE = 20;
    
    public static final int CUSTOM = 0;
    
    // 数据文件路径
    public static final String SOURCE_DB = "/data/Eatery.db";
    
    // 桌台搜索每页显示的条目数
    public static final int SEAT_NUM_PER_SEARCH = 10;
    
    public static final String SERVER_IP = "server_ip";
}
