/*
 * Declares handling of Instance lines on an order: adding normal, gift and self-service lines;
 * confirming, urging and processing them; editing price, quantity, weight and details; cancelling
 * part of a line; and reading lines by order and process state. Lines are addressed by instance
 * id, and most write methods carry an operatorId or userId for the acting user.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Instance;

import java.util.List;

public interface IInstanceService  {
    // 加菜操作时传入isAdd = true
    Instance addInstance(Instance instance, boolean isAdd, String userId);
    /**
     * Same parameters as addSelfInstance, plus an Integer version that the add form lacks.
     */
    Instance updateSelfInstance(String appId, String menuId, Double number, String unit, Double price, String entityId, Double weight, Short status, String remarkId, String tasteId, String optionId, String note, Integer version, String operatorId, String cashierId);
    Instance addSelfInstance(String appId, String menuId, Double number, String unit, Double price, String entityId, Double weight, Short status, String remarkId, String tasteId, String optionId, String note,  String operatorId, String cashierId);
    Instance addGiveInstance(Instance instance, boolean isAdd, String userId);
    void confirmInstances(String[] instanceIds,String userId);
    void urgeInstances(String[] instanceIds,String operatorId);
    void affirmProcess(String entityId,List<Instance>  instances, String operatorId);
    /**
     * Overload that takes Instance objects instead of ids and returns a boolean, where the id form
     * returns nothing.
     */
    boolean confirmInstances(Instance[] instance,String operatorId);

    void editInstancePrice(String instanceId, Double price,String remarkId, String operatorId);
    /**
     * Takes the same instance id as editInstancePrice, so it can be checked before calling that
     * method.
     */
    boolean isCanEditPrice(String instanceId);
    void editInstaceNumber(String instanceId, Double number,Double weight,String operatorId);
    /**
     * cancelNumber and cancelWeight are boxed, so either may be null.
     */
    boolean cancelInstance(String entityId,Double cancelNumber,Double cancelWeight,String remarkId,String operatorId);
    void updateInstanceWithDetail(String instanceId, Double number, Double weight, String unit, String specId, String remarkId, String tasteId, boolean isSugarFree, boolean isLightMello, String note,Short status);

    Instance getInstanceById(String id);
    List<Instance> getConfirmInstances(String orderId,Short processState);
    List<Instance> getInstances(String orderId, Short processState);

    //催菜
    Instance urgeInstance(String menuId,String operatorId);
}
