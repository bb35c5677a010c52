/*
 * Declares two scheduled upload jobs: refreshing waiting messages and uploading order data.
 */
package com.elnolin.embed.service;

public interface IWaitingMessageUploadService {

    /**
     * 定时更新待打印消息队列
     */
    public void uploadWaitingMessages();

    /**
     * 上传订单数据
     */
    public void uploadOrderData2ZM();
}
