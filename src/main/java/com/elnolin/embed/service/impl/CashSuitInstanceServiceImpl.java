/*
 * Extends the suit dish service for the cash side, where every dish counts as local, and adds one
 * step to removing a child dish. A child still in normal status first gets its menu balance given
 * back and a removal change recorded against its order's area, and then the parent class does its
 * own removal. The constructor hands the same base service to the parent and also keeps it here
 * for the instance and order look-ups.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;

/**
 * 收银端的套菜服务: 子菜都在收银库中退, 已发子菜的退菜生成账单、打印单和厨房消息
 */
public class CashSuitInstanceServiceImpl extends SuitInstanceServiceImpl {

    private IBaseService baseService;

    private IInstanceChangeService instanceChangeService;

    public CashSuitInstanceServiceImpl(Platform platform, IRemoteCall remoteCall, IBaseService baseService,
                                       IInstanceInternalService instanceInternalService, ICacheService cacheService,
                                       ObjectMapper objectMapper, IOrderOperInfoService orderOperInfoService,
                                       IInstanceChangeService instanceChangeService) {
        super(platform, remoteCall, baseService, instanceInternalService, cacheService, objectMapper,
                orderOperInfoService);
        this.baseService = baseService;
        this.instanceChangeService = instanceChangeService;
    }

    @Override
    protected boolean isLocal(Instance instance) {
        // Returns true for any instance, so every check the parent class makes through this method
        // takes its local branch on the cash side.
        return true;
    }

    @Override
    public void removeChildInstance(String instanceId, Double number, Double buyNumber, String opUserId) {
        Instance instance = baseService.get(Instance.class, instanceId);
        // Only a child still in normal status gets the balance and change records; a child in any
        // other status goes straight to the parent class's removal.
        if (Instance.STATUS_NORMAL.equals(instance.getStatus())) {
            Order order = baseService.get(Order.class, instance.getOrderId());
            // The negated quantities give stock back to the menu balance; e.g. buyNumber 2 and
            // number 1.5 pass -2 and -1.5.
            instanceChangeService.processMenuBalance(instance.getMenuId(), instance.getStatus(), -buyNumber, -number,
                    false);
            instanceChangeService.removeInstanceChange(instanceId, order.getAreaId(), null, buyNumber, number, true,
                    opUserId, null);
        }
        // Runs in every case, and always after the cash-side records.
        super.removeChildInstance(instanceId, number, buyNumber, opUserId);
    }
}
