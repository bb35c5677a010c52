package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.docking.bo.WaitingOrderDetail;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

/**
 * 排队相关接口，对第三方OPEN API对外接口
 */
public interface IWaitingOrderService {
    /**
     * 根据waitingDish保持业务单品信息，并判断菜品是否加单
     *
     * @param order
     * @param operatorId
     * @param remark
     */
    public void agreeAddInstances(Order order, String operatorId, String remark);

    /**
     * 根据waitingDish保持业务单品信息，并判断菜品是否加单
     *
     * @param order
     * @param waitingInstances
     * @param type             1:仅判断是否正确
     * @return
     */
    public List<Instance> buildInstanceFromWaitingInstance(Order order, List<WaitingInstance> waitingInstances, Short type);

    /**
     * 操作某些席位不成功时，保持pushmessage，并更新waitingOrder状态
     *
     * @param waitingOrderId
     * @param message
     * @return
     */
    public WaitingMessage confirmWaitingOrderFailed(String waitingOrderId, String message);

    /**
     * 保存多个第三方接口的数据,并根据结账状态对pushMessage作数据初始化
     *
     * @param type
     * @param source
     * @param waitingOrder
     * @return
     */
    WaitingOrder createWaitingOrder(WaitingOrder waitingOrder, Short type, String source);

    /**
     * 取消当前待接收订单的某个菜品
     *
     * @param waitingInstanceId
     */
    void deleteWaitingInstance(String waitingInstanceId);

    /**
     * 根据状态查找普通排队信息
     *
     * @param type    1:排队类型 2:预点类型
     * @return
     */
    List<WaitingOrder> getNormalWaitingOrders(Short type, Short status, int pageIndex, int pageSize);

    /**
     * 根据id查询某一组
     *
     * @param waitingOrderId
     * @return
     */
    List<WaitingInstance> getWaitingInstanceByOrderId(String waitingOrderId);

    /**
     * 根据waitingOrderId查询waitingOrder信息
     *
     * @param id
     * @return
     */
    WaitingOrder getWaitingOrderById(String id);

    /**
     * 根据orderId查询waitingOrder
     *
     * @param orderId
     * @return
     */
    WaitingOrder getWaitingOrderByOrderId(String orderId);


    /**
     * 拒绝排位请求
     *
     * @param orderId
     * @param waitingDish
     */
    boolean rejectAddInstance(String orderId, WaitingInstance waitingDish);

    /**
     * 更新对应的pushMessage的同时更新waitingOrder状态
     *
     * @param details
     * @return
     */
    List<WaitingMessage> saveWaitingOrderDetails(WaitingOrderDetail[] details);

    /**
     * 修改备注、价格、 属性等
     *
     * @param instanceId
     * @param price
     * @param weight
     * @param remark
     * @param approachIds
     * @param cashierId
     */
    public void updateInstanceWithDetail(String instanceId, Double price, Double weight, String remark, String approachIds, String cashierId, String tasteId, boolean isGift, String units);

    /**
     * 根据类型和状态查询pushMessage
     *
     * @param key
     * @param status
     * @return
     */
    int getWaitingOrdersCount(Short key, Short status);

    /**
     * 拒绝待接收订单
     *
     * @param orderId
     * @param source
     */
    public void refuseWaitingOrder(String orderId, String source);
}
