/*
 * Declares sending order lines for an order. Each method takes a uuid, an operatorId, a list of
 * Instance, and the needUpdateStatus and isOrder flags, and returns a SendResult. The plain forms
 * also take a cashierPassword; the WithOpUserId forms do not.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.vo.SendResult;
import com.elnolin.eatery.work.bo.Instance;

import java.util.List;

public interface IOfflineService {
    public SendResult sendInstances(String uuid, String operatorId, String entity, List<Instance> instanceList, String orderId, Integer customerNum, boolean needUpdateStatus, boolean isOrder, String cashierPassword, String remark, String orderName);

    /**
     * The add form omits entity, customerNum, remark and orderName, and takes only the existing
     * orderId.
     */
    public SendResult sendAddInstances(String uuid,String operatorId,List<Instance> instanceList,boolean needUpdateStatus,boolean isOrder,String  orderId,String cashierPassword);

    /**
     * 根据当前操作员ID发送数据, 操作员ID将写入到每个instance中
     * @param uuid
     * @param operatorId
     * @param entity
     * @param instanceList
     * @param orderId
     * @param customerNum
     * @param needUpdateStatus
     * @param isOrder
     * @param remark
     * @param orderName
     */
     public SendResult sendInstancesWithOpUserId(String uuid,String operatorId,String entity,List<Instance> instanceList,String  orderId,Integer customerNum,boolean needUpdateStatus,boolean isOrder,String remark, String orderName) ;

    public SendResult sendAddInstancesWithOpUserId(String uuid,String operatorId,List<Instance> instanceList,boolean needUpdateStatus,boolean isOrder,String  orderId);

}
