/*
 * Holds the cashier's runtime state: the shop id, the cloud session id and the list of printer
 * IPs. CashServerService sets only the shop id, from the sId setting, when it starts.
 */
package com.elnolin.embed.cash;

import java.util.List;

/**
 * 收银端运行状态: 云端登录得到的门店和会话, 以及当前可连通的打印机
 */
public class CashPlatform {

    private String shopId;

    /**
     * Cloud session id, sent as the jsid query parameter.
     */
    private String sessionId;

    private List<String> activePrinterIps;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setActivePrinterIps(List<String> activePrinterIps) {
        this.activePrinterIps = activePrinterIps;
    }
}
