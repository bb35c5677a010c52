/*
 * Extends the local order service so each order change also updates seat status counters through
 * seatStatusChange(seat, people delta, order delta, flag). Urge, merge and seat change also save a
 * PrintBill and pass it to instanceChangeService as an order-level kitchen message. cancelOrder
 * cancels each dish through instanceService before marking the order, and clearSeat resets a seat
 * only once its order count reaches zero.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.service.internal.IOrderInternalService;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 收银端的订单服务: 收银库中的订单在本地修改, 并维护桌位状态, 给厨房发整单消息(催菜、并单、换桌)
 */
public class CashOrderServiceImpl extends OrderServiceImpl {

	private Platform platform;

	private IBaseService baseService;

	private IInstanceService instanceService;

	private IInstanceChangeService instanceChangeService;

	private IOrderInternalService orderInternalService;

	public CashOrderServiceImpl(Platform platform, IRemoteCall remoteCall, IBaseService baseService,
			ICacheService cacheService, IConfigService configService, IOrderCodeGeneratorService orderCodeGeneratorService,
			IInstanceInternalService instanceInternalService, IInstanceService instanceService,
			IInstanceChangeService instanceChangeService, MessageDisplayHolder messageDisplayHolder,
			ObjectMapper objectMapper, IOrderOperInfoService orderOperService, IOrderInternalService orderInternalService) {
		super(platform, remoteCall, baseService, cacheService, configService, orderCodeGeneratorService,
				instanceInternalService, instanceService, instanceChangeService, messageDisplayHolder, objectMapper,
				orderOperService);
		this.platform = platform;
		this.baseService = baseService;
		this.instanceService = instanceService;
		this.instanceChangeService = instanceChangeService;
		this.orderInternalService = orderInternalService;
	}

	/**
	 * 开单: 桌位加上订单和人数
	 */
	@Override
	public Order createOrder(Order order, String operatorId, Short bookType) {
		order = super.createOrder(order, operatorId, bookType);
		// A null people count counts as 0; the seat gains those people and one order.
		orderInternalService.seatStatusChange(order.getSeatId(), (int) NumberUtils.nullToZero(order.getPeopleCount()), 1,
				false);
		return order;
	}

	@Override
	public Order urgeOrder(String orderId, String operatorId) {
		Order order = orderInternalService.assertOrderActiveById(orderId);
		// The same order serves as both the old and the new order in the message.
		addKitchenMessage(PrintBill.ORDER_URGENCY, orderId, order, order.getSeatId(), operatorId);
		return order;
	}

	/**
	 * 撤单: 菜品逐个退掉(待发菜品删除), 订单改为已撤消, 桌位减去订单和人数. 有付款的订单不能撤
	 */
	@Override
	public void cancelOrder(String orderId, String memo, String operatorId) {
		Order order = orderInternalService.assertOrderActiveById(orderId);
		// Both checks run before any dish is touched, so a paid or inactive order is left
		// unchanged.
		orderInternalService.assertOrderNotPay(orderId);
		for (Instance instance : instanceService.getInstances(orderId, Base.FALSE)) {
			// Each dish is cancelled at its full quantities through instanceService.
			instanceService.cancelInstance(instance.getId(), instance.getNum(), instance.getAccountNum(), memo,
					operatorId);
		}
		order.setStatus(Order.STATUS_CANCEL);
		// End time in epoch milliseconds.
		order.setEndTime(System.currentTimeMillis());
		order.setOpUserId(operatorId);
		order.save(platform);
		// Reverses what createOrder added: the order's people and one order.
		orderInternalService.seatStatusChange(order.getSeatId(), -(int) NumberUtils.nullToZero(order.getPeopleCount()),
				-1, false);
	}

	/**
	 * 本地并单之后, 原单的人数和订单数转到目的单的桌位, 并通知厨房
	 */
	@Override
	public void mergeOrder(String soruceOrderId, String targetOrderId, String operatorId) {
		// The superclass merge runs first; both orders are then reloaded, so the seat changes use
		// stored values.
		super.mergeOrder(soruceOrderId, targetOrderId, operatorId);
		Order sourceOrder = baseService.get(Order.class, soruceOrderId);
		Order targetOrder = baseService.get(Order.class, targetOrderId);
		int peopleCount = (int) NumberUtils.nullToZero(sourceOrder.getPeopleCount());
		// Example: the source has 4 people at seat A and the target sits at B; A loses 4 people
		// and 1 order, while B gains 4 people and no order, since the target order is already
		// counted.
		orderInternalService.seatStatusChange(sourceOrder.getSeatId(), -peopleCount, -1, false);
		orderInternalService.seatStatusChange(targetOrder.getSeatId(), peopleCount, 0, false);
		addKitchenMessage(PrintBill.ORDER_COMBINE, soruceOrderId, targetOrder, sourceOrder.getSeatId(), operatorId);
	}

	@Override
	public void mergeOrders(String targetOrderId, List<String> sourceOrders, String operatorId) {
		// Each source goes through the overriding mergeOrder, so seat counts and kitchen messages
		// follow per source.
		for (String sourceOrderId : sourceOrders) {
			mergeOrder(sourceOrderId, targetOrderId, operatorId);
		}
	}

	/**
	 * 本地修改订单之后, 换桌时两桌的桌位状态随之改变并通知厨房, 否则桌位人数随之改变
	 */
	@Override
	public Order editOrder(String orderId, String seatId, Integer peopleNum, String memo, String feePlanId,
			String menuTimeId, Short isWait, Short isPrint, String operatorId) {
		Order order = orderInternalService.assertOrderActiveById(orderId);
		// Old seat and people are captured before super changes the order.
		String oldSeatId = order.getSeatId();
		int oldPeopleCount = (int) NumberUtils.nullToZero(order.getPeopleCount());
		order = super.editOrder(orderId, seatId, peopleNum, memo, feePlanId, menuTimeId, isWait, isPrint, operatorId);
		// A null peopleNum counts as 0. Example: same seat with old 4; new 6 gives +2 people, and
		// a null new value gives -4.
		int peopleCount = (int) NumberUtils.nullToZero(peopleNum);
		if (StringUtils.equals(oldSeatId, seatId)) {
			orderInternalService.seatStatusChange(seatId, peopleCount - oldPeopleCount, 0, false);
		} else {
			// On a seat change the old seat loses its people and one order, and the new seat gains
			// the new people and one order.
			orderInternalService.seatStatusChange(oldSeatId, -oldPeopleCount, -1, true);
			orderInternalService.seatStatusChange(seatId, peopleCount, 1, true);
			addKitchenMessage(PrintBill.ORDER_CHANGE_SEAT, orderId, order, oldSeatId, operatorId);
		}
		return order;
	}

	@Override
	public List<Order> getOrdersBySeat(String seatId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		// Only common-status orders, earliest opened first.
		qb.eq("SEATID", seatId);
		qb.eq("STATUS", Order.STATUS_COMMON);
		qb.orderByAsc("OPENTIME");
		return baseService.query(Order.class, qb);
	}

	/**
	 * 清台: 桌上已没有订单时, 桌位改为空闲
	 */
	@Override
	public SeatStatus clearSeat(String seatId) {
		SeatStatus seatStatus = baseService.get(SeatStatus.class, seatId);
		// A missing seat status returns null; a seat with orders left is returned unchanged.
		if (seatStatus != null && seatStatus.getOrderNum() == 0) {
			seatStatus.setStatus(SeatStatus.STATUS_UNOPEN);
			seatStatus.setPeopleCount(0);
			seatStatus.save(platform);
		}
		return seatStatus;
	}

	private void addKitchenMessage(Short action, String oldOrderId, Order order, String oldSeatId, String operatorId) {
		PrintBill printBill = new PrintBill();
		printBill.setAction(action);
		// oldOrderId and oldSeatId record where the order came from; orderId and seatId record
		// where it is now.
		printBill.setOldOrderId(oldOrderId);
		printBill.setOrderId(order.getId());
		printBill.setOldSeatId(oldSeatId);
		printBill.setSeatId(order.getSeatId());
		printBill.setOpUserId(operatorId);
		// Saved before it is handed to instanceChangeService, which gets no kitchen point id.
		printBill.save(platform);
		instanceChangeService.addKitchenMessageWithoutKitchenPointId(printBill);
	}
}
