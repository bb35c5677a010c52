/*
 * Keeps OrderOperInfo rows, keyed by order id, that copy an order's code, seat and people count.
 * add creates a row only when neither such a row nor a local Order with that id exists. update
 * refreshes an existing row and never creates one. delete removes every row for an order, but only
 * once the order has no instances waiting to be sent.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IOrderOperInfoService;

import java.util.List;

public class OrderOperInfoServiceImpl implements IOrderOperInfoService {
    private Platform platform;
    private IBaseService baseService;

    public OrderOperInfoServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;
    }

    @Override
    public boolean addOrderOperInfo(Order order) {
        // Both lookups use the incoming order's id. A row is written only when both come back
        // empty, and the method returns true even when nothing was saved.
        OrderOperInfo existingOperInfo = getOrderOperInfo(order.getId());
        Order localOrder = baseService.get(Order.class, order.getId());
        if (existingOperInfo == null && localOrder == null) {
            OrderOperInfo orderOperInfo = new OrderOperInfo();
            orderOperInfo.setOrderId(order.getId());
            orderOperInfo.setCode(order.getCode());
            orderOperInfo.setSeatId(order.getSeatId());
            orderOperInfo.setPeopleCount(order.getPeopleCount());
            orderOperInfo.save(platform);
        }
        return true;
    }

    private OrderOperInfo getOrderOperInfo(String orderId) {
        OrderOperInfo orderOperInfo = null;
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", orderId);
        List<OrderOperInfo> orderOperInfos = baseService.query(OrderOperInfo.class, qb);
        if (orderOperInfos != null && !orderOperInfos.isEmpty()) {
            // If several rows share the order id, only the first is read or updated through this
            // helper.
            orderOperInfo = orderOperInfos.get(0);
        }
        return orderOperInfo;
    }

    @Override
    public void deleteOrderOperInfo(String orderId) {
        //如果不存在待发送的菜，删除改变订单信息
        if (countWaitSendInstance(orderId) == 0) {
            QueryBuilder qb = QueryBuilder.newInstance();
            qb.eq("ORDERID", orderId);
            List<OrderOperInfo> orderOperInfos = baseService.query(OrderOperInfo.class, qb);
            if (orderOperInfos != null && !orderOperInfos.isEmpty()) {
                // Every matching row is deleted here, unlike getOrderOperInfo, which reads only
                // the first one.
                for (OrderOperInfo orderOperInfo : orderOperInfos) {
                    orderOperInfo.delete(platform);
                }
            }

        }
    }


    private int countWaitSendInstance(String orderId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", orderId);
        qb.eq("STATUS", Instance.STATUS_WAIT_SEND);
        // The ordering has no effect on the count that is returned.
        qb.orderByAsc("CREATETIME");
        return baseService.count(Instance.class, qb);
    }

    @Override
    public OrderOperInfo updateOrderOperInfo(Order order) {
        OrderOperInfo orderOperInfo = getOrderOperInfo(order.getId());
        // If no row exists, nothing is created and null is returned to the caller.
        if (orderOperInfo != null) {
            orderOperInfo.setCode(order.getCode());
            orderOperInfo.setSeatId(order.getSeatId());
            orderOperInfo.setPeopleCount(order.getPeopleCount());
            orderOperInfo.save(platform);
        }
        return orderOperInfo;
    }
}
