package com.elnolin.embed.constants;

/**
 * 区分唯一常量
 */
public class IShareConstants {

    /**
     * 实体ID
     */
    public static final String ENTITY_ID = "eId";
    /**
     * 机构ID
     */
    public static final String SHOP_ID = "sId";
    /**
     * 同步密码 
     */
    public static final String SYNC_PASSWORD = "syncPassword";
    /**
     * 版本号 
     */
    public static final String SYSTEM_DATA_VERSION = "systemDataVersion";
    /**
     * 是否切换到前台模式
     */
    public static final String IS_SWITCH_TO_REGISTER_TAG = "isSwitchToRegisterTag";
    /**
     * 键
     */
    public static final String KEY = "key";

    // 是否打开多人点菜标签
    public static final String USE_MODE_TAG = "useModeTag";
    // 是否打开自带预定模式标签
    public static final String RESERVE_TAG = "reserveTag";
    // 是否打开外卖模式开关
    public static final String TAKEOUT_TAG = "takeoutTag";
    // 是否使用标签签打
    public static final String IS_USE_LABEL_PRINTER_TAG = "isUseLabelPrinterTag";
    // 自动清除开关
    public static final String AUTO_CLEAR_SWITCH_TAG = "autoClearSwitchTag";
    // 恢复菜单预定标签
    public static final String RESTORE_MENU_BOOK_TAG = "restoreMenuBookTag";
    // 恢复座位预定标签
    public static final String RESTORE_SEAT_BOOK_TAG = "restoreSeatBookTag";

    // 是否开启超时预定提醒功能开关
    public static final String IS_NEED_CONFIRM_TAG = "isNeedConfirmTag";
    // 是否开启超时预定自动开台功能
    public static final String IS_AUTO_OPEN_TAG = "isAutoOpenTag";
    // 是否点菜前选择价格类型
    public static final String IS_SELECT_KINDPAY_TAG = "isSelectKindPayTag";
    // 是否强制选择座位开台
    public static final String IS_FORCED_SELECT_SEAT_TAG = "isForcedSelectSeatTag";
    // 单据是否可编辑
    public static final String IS_ENTER_BILL_CHECK_TAG = "isEnterBillCheckTag";
    // 在菜牌界面是否打开单据查看
    public static final String IS_ENTER_MORE_CHECK_TAG = "isEnterMoreCheckTag";
    // 是否自动打印小票
    public static final String IS_AUTO_PRINT_CUST_TAG = "isAutoPrintCustTag";
    // 是否打开沽清功能标签
    public static final String SOLDOUT_TAG = "soldoutTag";
    // 是否启用快速点菜方式
    public static final String QUICK_BILL_SWITCH_TAG = "quickBillSwitchTag";
    // 是否打开消息中心标签
    public static final String MSG_CENTER_TAG = "msgCenterTag";
    // 消息中心刷新最后时间
    public static final String MSG_CENTER_REFRESH_LASTTIME = "msgCenterRefreshLasttime";
    // 加载的数据量 
    public static final String DATA_COUNT = "dataCount";
    // 开启打印机标签 
    public static final String KITCHEN_PRINT_TAG = "kitchenPrintTag";
    // Cash ip
    public static final String CASH_SERVER_IP = "cashServerIp";
    // 网络根路径
    public static final String SERVER_ROOT = "serverRoot";
    // 数据同步密码
    public static final String DATA_SYNC_PASSWORD = "dateSyncPassword";
    // 店铺code
    public static final String SHOP_CODE = "shopCode";
    // 同步验证key
    public static final String SYNC_VERIFYKEY = "syncVerifyKey";

    /******************背景图相关*********************/
    public static final String BACKGROUND = "background";
    /******************宽打印机相关*********************/

    // 打印机ID
    public static final String PRINTER_ID = "printerId";
    // 打印机IP
    public static final String PRINTER_IP = "printerIp";
    // 打印机端口
    public static final String PRINTER_PORT = "printerPort";
    // 打印机类型
    public static final String PRINTER_TYPE = "printerType";
    // 打印机名称
    public static final String PRINTER_NAME = "printerName";
    // 打印机列数
    public static final String PRINTER_WORD_NUM = "printerWordNum";
    // 标签打印机IP
    public static final String LABEL_PRINTER_IP = "labelPrinterIp";
    // 标签打印机型号
    public static final String LABEL_PRINTER_MODEL = "labelPrinterModel";
    // 标签打印机型号名称
    public static final String LABEL_PRINTER_MODEL_NAME = "labelPrinterModelName";
    /**
     * 是否使用USB打印机
     */
    public static final String USE_USB_PRINTER = "use_usb_printer";

    /**
     * 标签打印是否使用USB打印机
     */
    public static final String LABEL_USE_USB_PRINTER = "label_use_usb_printer";

    /**
     * usb打印机设备
     */
    public static final String USB_PRINTER_ID = "usb_printer_id";
}
