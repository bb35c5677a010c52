/*
 * Declares creating and updating an OrderOperInfo from an Order, and deleting it by id.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderOperInfo;

public interface IOrderOperInfoService {
    boolean addOrderOperInfo(Order order);
    OrderOperInfo updateOrderOperInfo(Order order);
    void deleteOrderOperInfo(String id);
}
