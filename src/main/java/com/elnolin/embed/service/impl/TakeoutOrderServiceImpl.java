/*
 * Confirms, edits, creates and dispatches takeout orders, and after each confirm or dispatch adds
 * a waiting message through the reserve message service so the linked waiting order sees the
 * change. Orders are loaded through baseService and written back with order.save(platform). Each
 * order is created, or saved after an edit, through checkIfStopTakeout. That check finds the
 * kind-2 time slot covering the send time's hour, counts that day's non-cancelled sale orders in
 * the slot, and once the count reaches the slot's nonzero limit, posts stopTakeOut to the remote
 * card endpoint.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.card.vo.CardResult;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IReserveMessageService;
import com.elnolin.embed.service.ITakeoutOrderService;
import com.elnolin.embed.service.dao.ILogDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.util.MobileUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TakeoutOrderServiceImpl implements ITakeoutOrderService {
	
	private Platform platform;
	private IBaseService baseService;
	private ICacheService cacheService;
	private IConfigService configService;
	private IOrderService orderService;
	private ILogDAO logDAO;
	
	private IReserveMessageService reserveMessageService;
	
	private ObjectMapper objectMapper;
	
	public TakeoutOrderServiceImpl(Platform platform,IBaseService baseService, ICacheService cacheService, IConfigService configService,
			IOrderService orderService, IReserveMessageService reserveMessageService, ObjectMapper objectMapper,
			ILogDAO logDAO ) {
		this.platform = platform;
		this.baseService = baseService;
		this.cacheService = cacheService;
		this.configService = configService;
		this.orderService = orderService;
		this.logDAO = logDAO;
		this.reserveMessageService = reserveMessageService;
		this.objectMapper = objectMapper;
	}

	/**
	 * A blank orderId makes the call do nothing. The order is read before confirmOrder so that its
	 * waiting-order and customer ids can address the message.
	 */
	public void confirmTakeout(String orderId, String memo, String operatorId) {
		if (!StringUtils.isBlank(orderId)) {
			
			Order order = baseService.get(Order.class, orderId);
			
			orderService.confirmOrder(orderId, memo, operatorId);
			
			reserveMessageService.createMessage(order.getWaitingOrderId(), order.getCustomerRegisterId(), WaitingMessage.OPTYPE_OUT_ORDER, "外卖单已下单！");
		}
	}

	
	/**
	 * A missing order throws BizException before anything is changed. The order is saved as being
	 * delivered with its sender, and only then is the message recorded.
	 */
	public Order arrangeDelivery(String orderId, String senderId, String operatorId) {
		Order order = baseService.get(Order.class, orderId);
		if (order == null) {
			throw new BizException("此单不存在");
		}
		
		order.setSendStatus(Order.SENDSTATUS_DELIEVE);
		order.setSenderId(senderId);
		order.save(platform);
		
		reserveMessageService.createMessage(order.getWaitingOrderId(), order.getCustomerRegisterId(),
		WaitingMessage.OPTYPE_DELIEVE, "商户已安排送货");
		
		return order;
	}

	
	/**
	 * Only each element's id is read, and the order is fetched again by arrangeDelivery. An id
	 * with no stored order throws and ends the loop, so later orders are not reached.
	 */
	public void arrangeDeliverys(List<Order> orders, String senderId,
			String operatorId) {
		for (Order oldOrder : orders) {
			this.arrangeDelivery(oldOrder.getId(), senderId, operatorId);
		}
		
	}

	
	/**
	 * A null reserveTime means today, and only its yyyy-MM-dd day goes into the query string,
	 * which is then sent with post.
	 */
	public CardResult stopTakeOut(Date reserveTime, String reserveTimeId,
			Short isValid) {
		
		if(reserveTime == null ){		
			reserveTime = new Date();
		}
		
		String URL = "%s/card?method=stopTakeOut&reserveDate=%s&reserveTimeId=%s&entityId=%s&isValid=%s";
		
		String s = String.format(URL, "http://" + Hosts.get("cluster.example"),DateUtils.format(reserveTime,"yyyy-MM-dd"), reserveTimeId, platform.getEntityId(), isValid);
		
		try {
			String result = MobileUtils.post(s, null);
			return objectMapper.readValue(result, CardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (Exception ex) {
			throw new BizValidateException("网络无法连接或存在异常,无法暂停外卖!", ex);
		}
	}

	
	/**
	 * Only the hour of the time is kept, and 30 minutes are added. For example, 14:05 gives
	 * 14*60+30 = 870, which matches a kind-2 slot with BEGINTIME <= 870 <= ENDTIME. The first row
	 * returned is used, or null if there is none.
	 */
	public ReserveTime getReserveTime(Long reserveDate) {
		Date reserve = null;
		if(reserveDate != null ){			
			reserve= DateUtils.timeToDate(reserveDate);
		}else{
			reserve = new Date();
		}
		
		int hNum = Integer.parseInt(DateUtils.format(reserve,"HH"));
		int time = hNum*60+30;
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.le("BEGINTIME", time);
		qb.ge("ENDTIME", time);
		qb.eq("KIND", 2);
		
		List<ReserveTime> reserveTimeList = baseService.query(ReserveTime.class, qb);
		return reserveTimeList != null && reserveTimeList.size() > 0 ? reserveTimeList.get(0) : null;
	}

	
	public Order editTakeout(String orderId, String name, String mobile,
			String address, Date sendTime, String memo) {
		
		Order order = baseService.get(Order.class, orderId);
		if (order == null) {
			throw new BizException("此单不存在");
		}
		
		order.setName(name);
		order.setMobile(mobile);
		order.setAddress(address);
		// sendTime must not be null, since its millisecond value is read directly.
		order.setSendTime(sendTime.getTime());
		order.setMemo(memo);
		order.save(platform);
		
		// The check runs after the save, so the edited order already counts toward its slot.
		checkIfStopTakeout(sendTime.getTime());
		
		return order;
	}

	
	public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder,
			String operatorId, String message) {
		// The waiting order's reserve date is used as the send time. The check runs before the
		// order exists, so only orders already stored are counted.
		checkIfStopTakeout(waitingOrder.getReserveDate());
		return orderService.createTakeOutOrderFromWaitingOrder(waitingOrder, operatorId, message);
	}

	/**
	 * Unlike confirmTakeout, ids are taken straight from the list with no blank check and no
	 * re-fetch, and no memo is passed.
	 */
	public void confirmTakeouts(List<Order> orders, String operatorId) {
		for(Order order: orders){
			orderService.confirmOrder(order.getId(), null, operatorId);			
			reserveMessageService.createMessage(order.getWaitingOrderId(), order.getCustomerRegisterId(), WaitingMessage.OPTYPE_OUT_ORDER, "订单已下单！");
		}
	}

	public void checkIfStopTakeout(Long reserveDate) {
		ReserveTime reserveTime = getReserveTime(reserveDate);
		if(reserveTime != null){
			String reserveTimeId = reserveTime.getId();
			int count = getTakeoutCountByReserveTime(reserveTimeId, reserveDate);
			// A slot limit of 0 means no limit. For example, with a limit of 20 and 20 orders
			// counted, the stop request is sent for that day and slot with Base.TRUE.
			if(!(reserveTime.getNum().intValue() == 0)){
				if(count >= reserveTime.getNum().intValue()){
					stopTakeOut(DateUtils.timeToDate(reserveDate),reserveTimeId,Base.TRUE);
				}
			}
		}
	}

	/**
	 * Counts sale orders in the slot that are not cancelled, on the reserve date's day.
	 */
	private int getTakeoutCountByReserveTime(String reserveTimeId, Long reserveDate) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("RESERVETIMEID", reserveTimeId);
		qb.ne("STATUS", Order.STATUS_CANCEL);
		qb.eq("ORDERKIND", Order.KIND_SALE);
		// Without a date, orders in the slot are counted across all days.
		if (reserveDate != null) {
			Date reserveDay = DateUtils.timeToDate(reserveDate);
			// Both day bounds are inclusive, from the day's start to its end in milliseconds.
			qb.ge("SENDTIME", DateUtils.getDayStart(reserveDay).getTime());
			qb.le("SENDTIME", DateUtils.getDayEnd(reserveDay).getTime());
		}
		return baseService.count(Order.class, qb);
	}
	
	
	public Order createTakeout(Order order,
			String operatorId) {
		// The order's own send time picks the slot that is checked before creation.
		checkIfStopTakeout(order.getSendTime());
		return orderService.createTakeoutOrder(order, operatorId);		
	}
}
