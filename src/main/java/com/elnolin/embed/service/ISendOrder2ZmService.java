package com.elnolin.embed.service;

import java.util.List;

/**
 * Moves orders into the order-taking queue by orderId, totalPayId or instanceId. Only the
 * totalPayId and message variants report success as a boolean.
 */
public interface ISendOrder2ZmService {

    /**
     * 转入接单队列:根据orderId
     *
     * @param orderId
     */
    void sendOrderInfo2ZmWithOrderId(String orderId);


    /**
     * 在扫描表中根据orderId查找记录,处理接单队列：根据totalPayId
     *
     * @param totalPayId
     * @param multiMachine 是否多机
     * @param payType      支付方式
     * @return
     */
    public boolean sendOrderInfo2ZmWithTotalPayId(String totalPayId, boolean multiMachine, Short payType);

    /**
     * 转入接单队列:根据instanceId
     *
     * @param instanceId
     */
    void sendOrderInfo2ZmWithInstanceId(String instanceId);


    /**
     * 处理接单队列
     *
     * @param shopId
     * @param messages
     * @param unionPayerChannel
     * @return
     */
    public boolean sendInstanceProcessInfo(String shopId, List<String> messages, Short unionPayerChannel);


    /**
     * 获取缓存的全局码
     *
     * @param num
     * @return
     */
    public List<String> getGlobalCodeCache(int num);

    /**
     * 重新生成全局码并修改缓存
     *
     * @param weightingCode
     * @return
     */
    public String recreateGlobalCode(String weightingCode);

}
