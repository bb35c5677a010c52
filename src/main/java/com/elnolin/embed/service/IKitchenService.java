/*
 * Declares kitchen operations over pantries, pick-up bills and kitchen messages, keyed by pantry
 * point, pantry, order or bill ids. Two deprecated queries sit beside increment variants that take
 * a long last-version argument and return their own increment result types.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.kitchen.vo.KitchenIncrementWaitOrders;
import com.elnolin.eatery.kitchen.vo.KitchenMessageResult;
import com.elnolin.embed.Page;
import com.elnolin.embed.vo.InstanceGetBillVO;
import com.elnolin.embed.vo.KitchenMessage;
import com.elnolin.embed.vo.KitchenResult;
import com.elnolin.embed.vo.KitchenWaitOrders;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.InstanceGetOp;
import com.elnolin.kitchen.bo.Pantry;

import java.util.List;

/**
 * 厨房(传菜、划菜)服务
 */
public interface IKitchenService {

    /**
     * 查询厨房待处理订单，已由 queryIncrementKitchOrders 代替
     */
    @Deprecated
    KitchenWaitOrders queryKitchOrders(String pantryPointId);

    /**
     * Three relate overloads: with a card number, without one, and for an array of ids; each takes
     * isForce and returns a KitchenResult.
     */
    KitchenResult relateInstanceGetBill(String instanceGetBillId, String cardNo, boolean isForce);

    InstanceGetBillVO changeInstanceGetBill(String cardNo, Short status);

    KitchenResult relateInstanceGetBill(String instanceGetBillId, boolean isForce);

    KitchenResult relateInstanceGetBills(String[] instanceGetBillIds, boolean isForce);

    int countInstanceGetBill(String pantryPointId);

    /**
     * 查询厨房消息，已由 queryIncrementKitchenMessages 代替
     */
    @Deprecated
    List<KitchenMessage> queryKitchMessages(String pantryPointId);

    List<Pantry> getPantrys();

    void changeInstanceGetBillSeat(String orderId, String targetSeat);

    void mergeOrder(String sourceId, String targetId);

    List<InstanceGetBill> getOrderInstanceGetBills(String orderId);

    /**
     * This and getPageInstanceGetBills both take pageNum and pageSize and return a Page of
     * InstanceGetBill.
     */
    Page<InstanceGetBill> queryOperatedInstanceGetBill(String pantryId, String keyword, int pageNum, int pageSize,
            String opUserId);

    List<InstanceGetOp> getInstanceGetOps(String instanceGetBillId);

    void endOrder(String orderId);

    Page<InstanceGetBill> getPageInstanceGetBills(String pantryPointId, int time, int pageNum, int pageSize);

    String getPrintMessage(String instanceGetBillId);

    List<InstanceGetBill> queryInstanceGetBills(String pantryCardCode);

    /**
     * Increment query for messages; unlike the deprecated list query, it also takes a long
     * lastMsgVersion.
     */
    KitchenMessageResult queryIncrementKitchenMessages(String pantryPointId, long lastMsgVersion);

    KitchenIncrementWaitOrders queryIncrementKitchOrders(String pantryPointId, long lastBillVersion);
}
