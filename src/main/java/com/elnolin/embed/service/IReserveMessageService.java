package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingMessage;

import java.util.List;

/**
 * Builds and lists WaitingMessage records. The two scan-code creators are keyed either by
 * totalPayId with a pay type or by instanceId alone.
 */
public interface IReserveMessageService {

    /**
     * 创建排位上座消息
     *
     * @param content
     * @param seatName
     * @param type
     * @param source
     * @return
     */
    public WaitingMessage createMessage(String content, String seatName, Short type, String source);


    /**
     * 微信支付回调，广播微信消息
     *
     * @param content
     * @param orderId
     */
    public void createPushMessage(String content, String orderId);


    /**
     * 创建wieghtingMessage,便于一码付同步微信消息
     *
     * @param totalPayId
     * @param payType
     */
    public void createScanCodeMessageWithTotalPayId(String totalPayId, Short payType);

    /**
     * 创建wieghtingMessage,便于一码付同步微信消息
     *
     * @param instanceId
     */
    public void createScanCodeMessageWithInstanceId(String instanceId);


    /**
     * 根据orderId查找一码付一点通电子支付回调的pushMessage
     *
     * @param orderId
     * @return
     */
    WaitingMessage getScanCodeMessageWithOrderId(String orderId);

    /**
     * Returns at most pageSize messages, with no type argument.
     */
    public List<WaitingMessage> listWaitingMessages(int pageSize);

    /**
     * Same as the overload above, plus a type argument that narrows the listing.
     */
    public List<WaitingMessage> listWaitingMessages(Short type, int pageSize);
}
