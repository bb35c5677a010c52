/*
 * Supplies default values as constant strings and ints: printer address, port, column count and
 * model, the sync password, and the cash server address.
 */
package com.elnolin.embed.constants;

public class SystemDefaultSetting {

    // 默认打印IP
    public static final String PRINT_IP = "192.168.123.100";

    // 默认同步密码
    public static final String SYNC_PASSWORD = "8888";

    // 默认打印字数
    public static final int PRINTER_WORD_NUM = 32;

    // 默认打印端口
    public static final int PRINT_PORT = 9100;

    // 默认打印机型号
    public static final int PRINTER_MODEL = 1;
    // 默认Cash ip
    public static final String DEFAULT_CASH_SERVER_IP = "192.168.1.88";
}
