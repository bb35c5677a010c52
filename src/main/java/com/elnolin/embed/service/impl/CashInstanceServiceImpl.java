/*
 * Handles dish operations for the cashier in the local store. isLocal answers true for every dish
 * and getAreaId reads the area from the dish's order; the superclass decides what these change.
 * Confirm, cancel and urge save Instance and PrintBill rows through platform, and route menu
 * balance, bill and pickup changes and kitchen messages through instanceChangeService. Unknown or
 * waiting dishes fall back to the inherited cancel, and a sent custom dish changes its quantity
 * through editInstaceNumber before the inherited update runs.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.InstanceServiceClient;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.service.internal.InstanceCallback;
import com.elnolin.embed.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 收银端的菜品服务: 收银库中的菜品都在本地修改, 已发菜品的数量变化生成账单和取菜单;
 * 送厨房(确认)、退菜和催菜生成打印单和厨房消息. 其余沿用平板的本地处理
 */
public class CashInstanceServiceImpl extends InstanceServiceClient {

	private Platform platform;

	private IBaseService baseService;

	private IInstanceChangeService instanceChangeService;

	private IOrderInternalService orderInternalService;

	/**
	 * orderInternalService must let sent dishes be edited, as the server edits them locally.
	 */
	public CashInstanceServiceImpl(Platform platform, IRemoteCall remoteCall, IBaseService baseService,
			ICacheService cacheService, IInstanceChangeService instanceChangeService,
			IInstanceInternalService instanceInternalService, IOrderInternalService orderInternalService,
			ObjectMapper objectMapper, IOrderOperInfoService orderOperInfoService) {
		super(platform, remoteCall, baseService, cacheService, instanceChangeService, instanceInternalService,
				orderInternalService, objectMapper, orderOperInfoService);
		this.platform = platform;
		this.baseService = baseService;
		this.instanceChangeService = instanceChangeService;
		this.orderInternalService = orderInternalService;
	}

	@Override
	protected boolean isLocal(Instance instance) {
		return true;
	}

	/**
	 * Loads the order on each call, so the dish's order must exist.
	 */
	@Override
	protected String getAreaId(Instance instance) {
		return baseService.get(Order.class, instance.getOrderId()).getAreaId();
	}

	/**
	 * 送厨房: 菜品成为已发菜品, 普通菜和自定义菜生成账单、打印单和取菜单 (套菜经由子菜)
	 */
	@Override
	public boolean confirmInstances(Instance[] instances, String operatorId) {
		for (Instance instance : instances) {
			Order order = orderInternalService.assertOrderActiveById(instance.getOrderId());
			// Balance is adjusted with the new NORMAL status and positive quantities before the
			// status is written.
			instanceChangeService.processMenuBalance(instance.getMenuId(), Instance.STATUS_NORMAL, instance.getNum(),
					instance.getAccountNum(), true);
			instance.setStatus(Instance.STATUS_NORMAL);
			instance.setOpUserId(operatorId);
			instance.save(platform);
			// Only normal and custom kinds get a bill and pickup change here; set meals are left
			// to their children.
			if (Instance.KIND_NORMAL.equals(instance.getKind()) || Instance.KIND_SELF.equals(instance.getKind())) {
				instanceChangeService.addInstanceChange(instance.getId(), order.getAreaId(), null, instance.getNum(),
						instance.getAccountNum(), true, operatorId);
			}
		}
		return true;
	}

	/**
	 * 已发菜品退菜: 全退时菜品(套菜连同子菜)改为已退, 部分退时另存一条已退记录
	 */
	@Override
	public boolean cancelInstance(String instanceId, Double buyNumber, Double accountNumber, final String memo,
			final String operatorId) {
		Instance instance = getInstanceById(instanceId);
		// Unknown ids and not-yet-sent dishes take the inherited path.
		if (instance == null || Instance.STATUS_WAIT_SEND.equals(instance.getStatus())) {
			return super.cancelInstance(instanceId, buyNumber, accountNumber, memo, operatorId);
		}
		if (Instance.STATUS_CANCEL.equals(instance.getStatus()) || Base.FALSE.equals(instance.getIsValid())) {
			throw new BizException("该菜品已退,可能的原因是其它员工已经进行该操作,请退出重新操作!");
		}
		// Each quantity is checked on its own; exceeding either one throws.
		if (instance.getNum() < buyNumber || instance.getAccountNum() < accountNumber) {
			throw new BizException("退菜数量不能超过点菜数量!");
		}
		// Exact Double equality on both quantities. Example: num 3 and account 1.5; cancelling 3
		// and 1.5 is full, while 2 and 1.5 is partial.
		boolean isAll = instance.getNum().equals(buyNumber) && instance.getAccountNum().equals(accountNumber);
		if (instance.isSuit()) {
			if (!isAll) {
				throw new BizException("套菜只能整份退菜!");
			}
			// Children are backed out at their full quantities before the parent, each through
			// backInstance.
			instanceChangeService.processSuitChildInstance(instanceId, null, new InstanceCallback() {

				@Override
				public void execute(Instance childInstance, String areaId) {
					backInstance(childInstance, childInstance.getNum(), childInstance.getAccountNum(), memo, operatorId);
				}
			});
		}
		backInstance(instance, buyNumber, accountNumber, memo, operatorId);
		return true;
	}

	private void backInstance(Instance instance, Double buyNumber, Double accountNumber, String memo, String operatorId) {
		Order order = baseService.get(Order.class, instance.getOrderId());
		// Runs with the dish's current status and negated quantities, before the status changes to
		// cancelled.
		instanceChangeService.processMenuBalance(instance.getMenuId(), instance.getStatus(), -buyNumber, -accountNumber,
				false);
		// Set meals skip this because each child already recorded its own removal.
		if (!instance.isSuit()) {
			instanceChangeService.removeInstanceChange(instance.getId(), order.getAreaId(), null, buyNumber,
					accountNumber, true, operatorId, memo);
		}
		// A full cancel marks the row cancelled and adds no new row.
		if (instance.getNum().equals(buyNumber) && instance.getAccountNum().equals(accountNumber)) {
			instance.setStatus(Instance.STATUS_CANCEL);
			instance.setOpUserId(operatorId);
			instance.save(platform);
			return;
		}
		// The copy is taken before the original is reduced, so it carries the original's other
		// fields. Example: num 5, cancel 2; the original keeps 3 and a new cancelled row holds 2.
		Instance backInstance = instance.copyNew();
		instance.setNum(NumberUtils.round(instance.getNum() - buyNumber));
		instance.setAccountNum(NumberUtils.round(instance.getAccountNum() - accountNumber));
		instance.updateFee();
		instance.save(platform);

		// Clearing the id lets save store the copy as a separate row; its memo links back to the
		// original id.
		backInstance.setId(null);
		backInstance.setNum(buyNumber);
		backInstance.setAccountNum(accountNumber);
		backInstance.setStatus(Instance.STATUS_CANCEL);
		backInstance.setMemo("退菜" + "," + "关联ID=" + instance.getId());
		backInstance.setOpUserId(operatorId);
		backInstance.updateFee();
		backInstance.save(platform);
	}

	/**
	 * 已发的自定义菜: 数量变化先经由改数量生成账单和取菜单, 其余沿用本地修改
	 */
	@Override
	public Instance updateSelfInstance(String instanceId, String name, Double buyNum, String buyUnit,
			Double accountNum, String accountUnit, Double price, Short isRatio, String kindMenuId, String taste,
			String memo, String producePlanId, Integer lastVer, String workerId, String operatorId) {
		Instance instance = getInstanceById(StringUtils.trimToNull(instanceId));
		// Only a sent dish whose version matches the caller's takes the quantity path first.
		if (instance != null && Instance.STATUS_NORMAL.equals(instance.getStatus())
				&& instance.getLastVer().equals(lastVer)) {
			// A blank account unit means the account quantity follows the buy quantity.
			editInstaceNumber(instance.getId(), buyNum, StringUtils.isBlank(accountUnit) ? buyNum : accountNum,
					operatorId);
			// Re-reads the version after the edit, so super gets the dish's current version rather
			// than the caller's.
			lastVer = getInstanceById(instance.getId()).getLastVer();
		}
		return super.updateSelfInstance(instanceId, name, buyNum, buyUnit, accountNum, accountUnit, price, isRatio,
				kindMenuId, taste, memo, producePlanId, lastVer, workerId, operatorId);
	}

	@Override
	public void urgeInstances(String[] instanceIds, String operatorId) {
		// A null array is a no-op; ids are urged one at a time.
		if (instanceIds == null) {
			return;
		}
		for (String instanceId : instanceIds) {
			urgeInstance(instanceId, operatorId);
		}
	}

	/**
	 * 催菜: 叫起的菜改为起菜, 并给厨房一条催菜消息
	 */
	@Override
	public Instance urgeInstance(String instanceId, String operatorId) {
		Instance instance = getInstanceById(instanceId);
		Order order = baseService.get(Order.class, instance.getOrderId());
		instance.setIsWait(Base.FALSE);
		instance.setOpUserId(operatorId);
		instance.save(platform);

		PrintBill printBill = new PrintBill();
		printBill.setAction(PrintBill.INSTANCE_URGENCY);
		printBill.setInstanceId(instanceId);
		printBill.setBuyNumber(instance.getNum());
		printBill.setAccountNumber(instance.getAccountNum());
		printBill.setOrderId(order.getId());
		// The order's current seat goes in oldSeatId; no new seat is set for an urge.
		printBill.setOldSeatId(order.getSeatId());
		printBill.setOpUserId(operatorId);
		// The print bill is saved before it is handed to the kitchen message with the order's
		// area.
		printBill.save(platform);
		instanceChangeService.addKitchenMessage(printBill, instance, order.getAreaId());
		return instance;
	}
}
