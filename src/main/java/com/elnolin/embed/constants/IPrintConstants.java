package com.elnolin.embed.constants;

/**
 * Codes and map keys for USB print broadcasts. DATA_TYPE holds TYPE_COMMON or TYPE_SPRT58, and the
 * outcome returns on the action named in DATA_CALLBACK_ACTION.
 */
public interface IPrintConstants {

    /***********************
     * 1、类型
     ***********************/

    /**
     * 普通连接方式，如USB, IP, 串口等
     * Normal connection, such as: USB, IP, COM
     */
    public int TYPE_COMMON = 0;
    /**
     * 打印机打印32列（58mm），SPRT打印机的USB打印方式
     * Printer printed 32 columns (58mm), SPRT printer's USB printing mode
     */
    public int TYPE_SPRT58 = 1;

    /***********************
     * 2、广播Action
     ***********************/

    /**
     * USB打印广播
     */
    public String ACTION_USB_PRINT = "action.usb.print";

    /***********************
     * 3、数据传递MapKey
     ***********************/

    /**
     * 数据标识
     */
    public String DATA_POS = "data.pos";
    /**
     * 数据标识
     */
    public String DATA_TOTALPAY_ID = "data.totalpay.id";
    /**
     * 数据返回action
     */
    public String DATA_CALLBACK_ACTION = "data.callback.action";
    /**
     * 数据类型TYPE_COMMON:普通发送方式TYPE_SPRT58:专用USB方式
     */
    public String DATA_TYPE = "data.type";
    /**
     * 返回消息:打印是否成功
     */
    public String DATA_SUCCESS = "success";
    /**
     * 返回消息：失败原因
     */
    public String DATA_MESSAGE = "msg";

}
