package com.elnolin.embed.service;

import com.elnolin.eatery.reserve.bo.ReserveInstance;

import java.util.List;

/**
 * Operations on reserve instances. Every call that changes an instance takes an operatorId.
 * getInstances narrows by a Short condition on instance state. affirmProcess takes the orderId and
 * a list of instances to order. urgeInstance returns the instance while urgeInstances returns
 * nothing.
 */
public interface IReserveInstanceService {

    /**
     * 添加预点单品
     *
     * @param orderId
     * @param instance
     * @param operatorId
     * @return
     */
    public ReserveInstance addInstance(String orderId, ReserveInstance instance, String operatorId);

    /**
     * 修改预点单品备注、数量、属性
     *
     * @param instance
     * @param operatorId
     */
    public void updateReserveInstance(ReserveInstance instance, String operatorId);


    /**
     * 预点单品排序
     *
     * @param orderId
     * @param instances
     * @param operatorId
     */
    public void affirmProcess(String orderId, List<ReserveInstance> instances, String operatorId);

    /**
     * 催菜
     *
     * @param instanceId
     * @param operatorId
     */
    public ReserveInstance urgeInstance(String instanceId, String operatorId);


    /**
     * 批量催菜
     *
     * @param instanceIds
     * @param operatorId
     */
    public void urgeInstances(String[] instanceIds,String operatorId);

    /**
     * 撤回菜品
     *
     * @param instanceId
     * @param operatorId
     */
    public boolean cancelInstance(String instanceId, String operatorId);

    /**
     * 修改菜品价格
     *
     * @param id
     * @param price
     */
    public void editInstancePrice(String id, Double price, String operatorId, String reason);

    /**
     * 根据预点单Id和单品状态查询单品
     *
     * @param orderId
     * @param condition
     * @return
     */
    public List<ReserveInstance> getInstances(String orderId, Short condition);

    /**
     * 验证是否可以改价
     * @param shopId
     * @return
     */
    public boolean isCanEditPrice(String shopId);

}
