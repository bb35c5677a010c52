/*
 * Callbacks telling a listener that the printer at an IP became reachable or unreachable.
 */
package com.elnolin.eatery.cash.print;

/**
 * <P/>
 * 功能描述: 打印机可访问性情况监测
 */
public interface IPrinterListener {
    void reachable(String printerIp);
    
    void unReachable(String printerIp);
}
