/*
 * Looks up an order's service bill and a total payment's reserve amount.
 */
package com.elnolin.embed.service.dao;

import com.elnolin.embed.internal.vo.ServiceBill;

public interface IAccountDAO {


    ServiceBill getServiceBillByOrderId(String orderId);


    Double getReservePayAmount(String totalPayId);
}
