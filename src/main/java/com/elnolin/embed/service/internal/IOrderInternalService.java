/*
 * Defines internal order checks and actions: merging instances or reserved instances with amounts
 * and quantities for an order kind, assertions that an order is active, unpaid or editable,
 * discount and production-point handling, and seat status printing and changes.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.internal.vo.MergeResult;

public interface IOrderInternalService {

    public MergeResult mergeReserveInstance(ReserveInstance reserveInstance, Double selfAmount, Double selfQuantity,
                                            Short orderKind);

    public MergeResult mergeInstance(Instance instance, Double selfAmount, Double selfQuantity, Short orderKind);

    public void assertServiceActive(Order order);

    public void processMenuProductPoint(String orderId, Instance instance);

    public void assertInstanceCanEdit(Instance instance);

    public void agioInstanceInfo(Instance instance, Order order);

    public void seatStatusPrint(String orderId, Integer seatStatus);

    /**
     * This overload takes an entityId, while the five-argument one takes an orderId plus a
     * business value. Both start with a String, so it is easy to call the wrong one.
     */
    public void seatStatusChange(String entityId, Integer seatStatus, Integer exchangeStatus, boolean isCheckAdd); 

    public void seatStatusChange(String orderId, Integer seatStatus, Integer exchangeStatus, boolean isCheckAdd,
            Integer business);
    
    /**
     * Unlike the other assertions, this one returns the Order it checked.
     */
    public Order assertOrderActiveById(String orderId);

	public void assertOrderNotPay(String orderId);
}
