/*
 * Defines the operations for changes to order instances: adjusting menu and set-meal balances
 * against old amounts and quantities, adding, removing or moving instance changes between orders
 * and eateries, adding kitchen messages for print bills, and handling set-meal child changes
 * through a callback.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.PrintBill;

public interface IInstanceChangeService {
	public void processSuitMenuBalance(String eateryId, Short kind,
                                       Double oldSelfAmount, Double oldSelfQuantity, String oldSuitId,
                                       boolean persist);

	public void processMenuBalance(String eateryId, Short kind,
                                   Double oldSelfAmount, Double oldSelfQuantity, boolean persist);

	public void addKitchenMessage(PrintBill printBill, Instance instance,
                                  String kitchenPointId);

	/**
	 * Here orderId comes before eateryId, while addInstanceChange takes eateryId first. Both are
	 * Strings, so swapped arguments still compile.
	 */
	public void removeInstanceChange(String orderId, String eateryId,
                                     Integer status, Double changeSelfAmount, Double changeSelfQuantity,
                                     boolean isProcess, String remark, String operatorId);

	public void addInstanceChange(String eateryId, String orderId,
                                  Integer status, Double changeSelfAmount, Double changeSelfQuantity,
                                  boolean isProcess, String remark);

	/**
	 * The amounts and quantity describe what moves from the from order and eatery to the to order
	 * and eatery.
	 */
	public void transInstanceChange(String fromOrderId, String toOrderId,
                                    String fromeateryId, String toEateryId, Double changeSelfAmount,
                                    Double changeSelfQuantity, String remark);

	/**
	 * This is the same as addKitchenMessage but takes only the print bill, with no instance or
	 * kitchen point id.
	 */
	public void addKitchenMessageWithoutKitchenPointId(PrintBill printBill);
	
	/**
	 * 处理套餐子菜更改
	 */
	public void processSuitChildInstance(String eateryId, String orderId, InstanceCallback instanceCallback);
}
