/*
 * Integer codes that tag Message kinds and change categories, used by the listener and change
 * registries. Every constant has a distinct value. Values fall in loose bands (1–5, 21–22, 31–32,
 * 41, 51–53, 60, 70–71, 100–127), and the declaration order does not follow numeric order.
 */
package com.elnolin.embed.message;

/**
 * Fields declared in an interface are implicitly public static final, so the explicit modifiers
 * change nothing.
 */
public interface IMessageKey {

    /**
     * 订单更新
     */
    public static final int KEY_ORDER = 1;
    /**
     * 支付更新
     */
    public static final int KEY_TOTALPAY = 2;
    /**
     * 预点订单
     */
    public static final int KEY_RESERVE_ORDER = 3;
    /**
     * 预点信息
     */
    public static final int KEY_RESERVE = 4;
    /**
     * 座位状态
     */
    public static final int KEY_SEAT = 5;


    /**
     * Both ObjectChangedRegist and SimpleObjectChangedRegist map MenuBalance to this key.
     */
    public static final int KEY_MENUBALANCE = 21;

    public static final int KEY_REFRESH_MENUBALANCE = 22;

    /**
     * 厨打单据
     */
    public static final int KEY_KITCHEN_BILL = 31;
    /**
     * 厨房信息
     */
    public static final int KEY_KITCHEN_MESSAGE = 32;

    public static final int KEY_PRINTER_STATUS_CHANGED = 51;
    /**
     * 重打
     */
    public static final int KEY_RE_PRINT = 52;
    /**
     * 清除打印
     */
    public static final int KEY_CLEAR_PRINT_BILL = 53;

    public static final int KEY_ACTIVITY = 41;
    /**
     * 网络断开
     */
    public static final int KEY_DISCONNECTED = 101;
    /**
     * 刷新数据
     */
    public static final int KEY_REFRESH = 100;
    /**
     * 外卖单
     */
    public static final int KEY_TAKEOUT_ORDER_CHANGE = 110;
    /**
     * 预点餐桌更新
     */
    public static final int KEY_RESERVE_CHANGE = 111;

    public static final int KEY_TAKEOUT_STATUS_CHANGE = 112;
    /**
     * 买单
     */
    public static final int KEY_PAY = 122;
    /**
     * 取消买单
     */
    public static final int KEY_CANCEL_PAY = 121;

    /**
     * 折扣变更
     */
    public static final int KEY_REFRESH_DISCOUNT = 123;

    public static final int KEY_NO_OPERATE = 124;

    /**
     * SimpleObjectChangedRegist records WaitingMessage changes under this key.
     */
    public static final int KEY_WAITINGMESSAGE = 126;

    public static final int KEY_REFRESH_GLOBALCACHE = 125;
    /**
     * 新通知消息
     */
    public static final int KEY_MSG_NOTIFY = 71;
    /**
     * 检查是否有新消息
     */
    public static final int KEY_NEW_MSG_NOTIFY = 70;

    public static final int KEY_MQ_CONNECT_STATUS = 127;

    public static final int KEY_TB_WAITINGPAY_SUCCESS = 60;
}
