package com.elnolin.embed.service;

import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;

/**
 * Suit (package meal) ordering. A suit is a parent Instance, and its children are tied to it
 * through suitId. Fixed children use the addChildInstance family, and free children use the
 * addSelfChild family. The WithPrice variants add a spPrice argument next to price. isGift is a
 * boolean on most calls but an Integer on updateSelfChildInstance and
 * updateSelfChildInstanceWithPrice, so those two can receive null. updateSuit and
 * updateSuitWithName take the full child array together with the parent.
 */
public interface ISuitInstanceService {

    /**
     * 查询所有的套餐
     *
     * @return
     */
    public KindMenuVO[] querySuitTotal(String orderId);

    /**
     * 获得套餐项的明细
     *
     * @param menuId
     * @return
     */
    public SuitMenuDetail getSuitMenuDetail(String menuId);

    /**
     * 点普通套餐
     *
     * @param orderId
     * @param menuId
     * @param price
     * @param kindMenuId
     * @param isGift
     * @param isDiscount
     * @param remark
     * @param cashierId
     * @return
     */
    public Instance addSuit(String orderId, String menuId, Double price, String kindMenuId, boolean isGift, boolean isDiscount, String remark, String cashierId);

    /**
     * 点自由套餐
     *
     * @param orderId
     * @param kindMenuId
     * @param price
     * @param remark
     * @param cashierId
     * @return
     */
    public Instance addParentSuit(String orderId, String kindMenuId, Double price, String remark, boolean isGift, boolean isDiscount, String unit, String cashierId);

    /**
     * 根据父项菜id查询套餐项详细信息
     *
     * @param orderId
     * @param suitId
     * @return
     */
    public Instance[] getInstanceDetails(String orderId, String suitId);


    /**
     * 点固定子单品
     *
     * @param orderId
     * @param menuId
     * @param suitId
     * @param price
     * @param weight
     * @param kindMenuId
     * @param approachIds
     * @param tasteId
     * @return
     */
    public Instance addChildInstance(String orderId, String menuId, String suitId, Double price, Double weight, String kindMenuId,
                                     String remark, String approachIds, String tasteId, boolean isGift, String unit, String shopId);

    /**
     * 点自由子单品
     *
     * @param orderId
     * @param price
     * @param kindMenuId
     * @param weight
     * @param remark
     * @param approachIds
     * @param tasteId
     * @param suitId
     * @return
     */
    public Instance addSelfChildInstance(String orderId, String menuId, Double price, String kindMenuId, Double weight, String remark, String approachIds, String tasteId, String suitId, String cashierId, String batchNo, String unit);

    /**
     * 点自由子单品特价
     */
    public Instance addSelfChildInstanceWithPrice(String orderId, String menuId, Double price, String kindMenuId, Double weight, String remark, Double spPrice, String approachIds, String tasteId, String suitId, String cashierId, String batchNo, String unit);

    /**
     * 更换套餐子单品
     */
    public Instance changeChildInstance(String instanceId, String menuId, Double price, Double weight, String remark, String approachIds, String cashierId, String tasteId, boolean isGift, String unit, String shopId);

    /**
     * 更新套餐项
     *
     * @param id
     * @param price
     * @param weight
     * @param remark
     * @param approachIds
     * @param tasteId
     */
    public Instance updateChildInstance(String id, Double price, Double weight, String remark, String approachIds, String cashierId, String tasteId, boolean isGift, String unit);

    /**
     * 更新自由子单品
     *
     * @param instanceId
     * @param price
     * @param weight
     * @param remark
     * @param tasteId
     * @param cashierId
     * @return
     */

    public Instance updateSelfChildInstance(String instanceId, String kindInstanceId, Double price, String kindMenuId, Double weight, String remark, String approachIds, String tasteId, String suitId, String cashierId, Integer isGift, String unit, String batchNo);

    /**
     * 更新自由子单品特价
     *
     * @param instanceId
     * @param kindInstanceId
     * @param price
     * @param kindMenuId
     * @param weight
     * @param remark
     * @param spPrice
     * @param approachIds
     * @param tasteId
     * @param suitId
     * @param cashierId
     * @param isGift
     * @return
     */
    Instance updateSelfChildInstanceWithPrice(String instanceId, String kindInstanceId, Double price, String kindMenuId, Double weight, String remark, Double spPrice, String approachIds, String tasteId, String suitId, String cashierId, Integer isGift, String unit, String batchNo);

    /**
     * 套餐改价
     *
     * @param instanceId
     * @param price
     * @param remark
     */
    public Instance updateSuit(String instanceId, Double price, String cashierId, String remark, boolean isGift, Instance[] instances, String batchNo, String shopId);

    /**
     * 根据menuId获取套餐菜品信息,并将收银端图片统一替换成本地的图片地址
     *
     * @param menuId
     * @return
     */
    public SuitMenuProp getSuitMenuById(String menuId);

    /**
     * 根据suitInstanceId删除套餐子项
     *
     * @param suitInstanceId
     * @param weight
     * @param price
     * @param unit
     */
    public void removeChildInstance(String suitInstanceId, Double weight, Double price, String unit);

    /**
     * Same as updateSuit, plus a skinName and a weight for the parent suit.
     */
    public Instance updateSuitWithName(String instanceId, String skinName, Double price, Double weight, String cashierId, String remark, boolean isGift, Instance[] instances, String batchNo, String shopId);

}
