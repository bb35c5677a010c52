/*
 * Declares order reads and reloads: fetching orders, their instances, total pay and pays by id,
 * seat statuses, and a service bill by entity. It also declares creating an order from a
 * reservation and rendering a 2D code image. reloadInstances and reloadTotalPay each return a
 * boolean for one order id.
 */
package com.elnolin.embed.service;

import android.graphics.Bitmap;

import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;

import java.util.List;

public interface IOrderPoService {

    Order createOrderFromReserve(Order orderItme,String phone,Short manPeople);
    boolean reloadInstances(String orderId);
    boolean reloadTotalPay(String orderId);
    List<Order> getOrdersByIds(String[] ids);
    Order getOrderById(String orderId);
    List<Instance> getInstancesByOrderId(String orderId);
    Order getOrderByTotalPayId(String totalPayId);
    List<SeatStatus> getSeatStatus();
    TotalPay getTotalPayById(String totalPayId);
    List<Pay> getPays(String payId);
    TbttServiceBill getTBServiceBill(String entity);

    /**
     * Returns an Android Bitmap built from the content string.
     */
    Bitmap get2DCodeImg(String content);

}
