package com.elnolin.embed.service.impl;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.vo.SendResult;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IOfflineService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.vo.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银端接收平板发来的订单和菜(2101-2104): 保存到收银数据库, 生成账单、打印和取菜单据
 */
public class OfflineServiceImpl implements IOfflineService {

    private Platform platform;
    /**
     * The plain implementation, not the proxy: the order is created inside this service's own
     * transaction.
     */
    private IOrderService orderService;
    private IOrderInternalService orderInternalService;
    private IInstanceChangeService instanceChangeService;
    private ISystemService systemService;
    private CashLock cashLock;

    public OfflineServiceImpl(Platform platform, IOrderService orderService, IOrderInternalService orderInternalService,
            IInstanceChangeService instanceChangeService, ISystemService systemService, CashLock cashLock) {
        this.platform = platform;
        this.orderService = orderService;
        this.orderInternalService = orderInternalService;
        this.instanceChangeService = instanceChangeService;
        this.systemService = systemService;
        this.cashLock = cashLock;
    }

    @Override
    public SendResult sendInstances(String offlineDeviceId, String orderId, String seatId, List<Instance> instances,
            String menuTimeId, Integer peopleCount, boolean isWait, boolean isPrint, String memo, String username,
            String password) {
        return sendInstancesWithOpUserId(offlineDeviceId, orderId, seatId, instances, menuTimeId, peopleCount, isWait,
                isPrint, memo, login(username, password));
    }

    @Override
    public SendResult sendAddInstances(String offlineDeviceId, String orderId, List<Instance> instances, boolean isWait,
            boolean isPrint, String username, String password) {
        return sendAddInstancesWithOpUserId(offlineDeviceId, orderId, instances, isWait, isPrint, login(username, password));
    }

    /**
     * The tablet's order exists only on the tablet: it is opened here as a new order (new id and
     * code), and the dishes are attached to it.
     */
    @Override
    public SendResult sendInstancesWithOpUserId(String offlineDeviceId, String orderId, String seatId,
            List<Instance> instances, String menuTimeId, Integer peopleCount, boolean isWait, boolean isPrint,
            String memo, String opUserId) {
        Order order = new Order();
        order.setSeatId(seatId);
        order.setMenuTimeId(menuTimeId);
        order.setPeopleCount(peopleCount);
        order.setMemo(memo);
        order.setIsWait(isWait ? Base.TRUE : Base.FALSE);
        order.setIsPrint(isPrint ? Base.TRUE : Base.FALSE);
        return send(order, instances, isWait, isPrint, opUserId);
    }

    @Override
    public SendResult sendAddInstancesWithOpUserId(String offlineDeviceId, String orderId, List<Instance> instances,
            boolean isWait, boolean isPrint, String opUserId) {
        Order order = new Order();
        order.setId(orderId);
        return send(order, instances, isWait, isPrint, opUserId);
    }

    private String login(String username, String password) {
        LoginResult result = systemService.login(username, password);
        if (!result.isSussess()) {
            throw new BizValidateException(result.getMessage());
        }
        return result.getUser().getId();
    }

    /**
     * An order without id is created, otherwise it must be an active order here. Runs under the
     * cash lock in one transaction; the changes are broadcast after it commits. A dish refused by
     * a business rule (e.g. sold out) goes to errorMsgs and the others are still stored.
     */
    private SendResult send(Order order, List<Instance> instances, boolean isWait, boolean isPrint, String opUserId) {
        List<String> successIds = new ArrayList<String>();
        List<String> errorMsgs = new ArrayList<String>();
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            if (order.getId() == null) {
                order = orderService.createOrder(order, opUserId, SystemConstants.BOOK_TYPE_SINGLE);
            } else {
                order = orderInternalService.assertOrderActiveById(order.getId());
            }
            for (Instance instance : instances) {
                try {
                    addInstance(order, instance, isWait, isPrint, opUserId);
                    successIds.add(instance.getId());
                } catch (BizException e) {
                    errorMsgs.add(e.getMessage());
                }
            }
        } catch (RuntimeException e) {
            isSuccess = false;
            throw e;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            cashLock.unlockWithBroadcast(isSuccess);
        }
        SendResult sendResult = new SendResult();
        sendResult.setOrder(order);
        sendResult.setSuccessInstanceIds(successIds.toArray(new String[successIds.size()]));
        sendResult.setErrorMsgs(errorMsgs.toArray(new String[errorMsgs.size()]));
        return sendResult;
    }

    /**
     * The dish keeps the id it had on the tablet (suit children keep their parentId) and becomes
     * a sent dish of the order. The stock check runs first, so a refused dish writes nothing.
     */
    private void addInstance(Order order, Instance instance, boolean isWait, boolean isPrint, String opUserId) {
        instanceChangeService.processMenuBalance(instance.getMenuId(), Instance.STATUS_NORMAL, instance.getNum(),
                instance.getAccountNum(), true);
        instance.setOrderId(order.getId());
        instance.setStatus(Instance.STATUS_NORMAL);
        instance.setOpUserId(opUserId);
        if (isWait) {
            instance.setIsWait(Base.TRUE);
        }
        instance.save(platform);
        // Suit parents are billed through their children, as in InstanceServiceClient.
        if (Instance.KIND_NORMAL.equals(instance.getKind()) || Instance.KIND_SELF.equals(instance.getKind())) {
            instanceChangeService.addInstanceChange(instance.getId(), order.getAreaId(), null, instance.getNum(),
                    instance.getAccountNum(), isPrint, opUserId);
        }
    }
}
