/*
 * Declares checkout operations: reading the net-pay configuration, settling a WaitingPay, and
 * fetching either the service bill or the full service bill for an order id.
 */
package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingPay;
import com.elnolin.eatery.system.bo.NetPayConfig;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.embed.internal.vo.ServiceBill;

/**
 * 淘宝同步结账接口 <br/>
 */
public interface ITbAccountService {
    
    NetPayConfig getNetPayConfig();
    
    void  pay(WaitingPay waitingPay);
    
    ServiceBill getServiceBill(String orderId);
    
    TbttServiceBill getServiceBillAll(String orderId);
}
