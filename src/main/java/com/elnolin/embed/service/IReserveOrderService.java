package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.embed.vo.ReserveCountResult;

import java.util.List;

/**
 * Reserve order handling. Refusing and cancelling take a device source in place of an operator.
 * Agreeing takes the whole WaitingOrder, while refusing takes only its id. getWaitingOrders and
 * getWaitingOrdersCount take the same filter arguments, so a page and its total come from one set
 * of filters.
 */
public interface IReserveOrderService {


    /**
     * 同意接收预点单请求
     *
     * @param waitingOrder
     * @param remark
     * @param source
     */
    public void agreeCreateReserve(WaitingOrder waitingOrder, String remark, String source);

    /**
     * 拒绝待接收预点单
     *
     * @param waitingOrderId
     * @param source         设备标识  不记录操作人
     */
    void refuseWaitingOrder(String waitingOrderId, String source);


    /**
     * 根据待接收预点单查询数据
     *
     * @param waitingOrderId
     * @return
     */
    List<ReserveInstance> getReserveInstances(String waitingOrderId);

    /**
     * @param status
     * @param shopId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    List<WaitingOrder> getWaitingOrders(Short status, String shopId, String tableName, String maxWaitingTime,
                                        String minWaitingTime, int pageIndex, int pageSize);

    /**
     * Takes no shop or status argument, unlike the other queries in this interface.
     */
    List<ReserveCountResult> getReservesCountPerDate();

    /**
     * @param status
     * @param shopId
     * @return
     */
    Integer getWaitingOrdersCount(Short status, String shopId, String tableName, String maxWaitingTime,
                                  String minWaitingTime);

    /**
     * 取消预点单
     * @param instanceId
     * @param source  设备标识 不记录操作人
     */
    void cancelReserve(String instanceId, String source);
    /**
     * 预点餐预约
     *
     * @param instanceId
     * @param remark
     * @param multiMachine
     */
    public Reserve approveReserve(String instanceId, String remark, String tableName, String multiMachine);
}
