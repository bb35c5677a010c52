/*
 * Handles the order lifecycle on a device that keeps some orders as local records and forwards
 * others to a remote server. Most write operations check first whether the order is stored locally
 * through baseService. If it is, they change and save the local records through platform; if not,
 * they post the arguments through remoteCall and parse the JSON reply with objectMapper. Errors
 * raised while parsing a remote reply go through RemoteExceptionHandler.processException, and
 * orderOperService is cleared or refreshed after each successful change to an order. Menu-time
 * lookup filters the cached menu times by date range, weekday and minute of day, and takeout
 * listings merge a local paged query with remote results according to the requested status.
 */
package com.elnolin.embed.service.impl;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.card.vo.CardResult;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.cash.print.MenuTimeComparator;
import com.elnolin.eatery.cash.print.MenuTimeComparator2;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.vo.SendResult;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderOperInfoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.service.internal.IOrderCodeGeneratorService;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.ShortUtils;
import com.elnolin.embed.util.SleepUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OrderServiceImpl implements IOrderService {

	/**
	 * timeFlag value that sets only an upper bound on SENDTIME, taken from
	 * DateUtils.changeHour(new Date(), 1).
	 */
	private static final String HOUR = "1";

	/**
	 * timeFlag value that sets only a lower bound on SENDTIME, taken from the same shifted date.
	 */
	private static final String HOUR_AFTER = "2";

	/**
	 * Passed to every save and delete of a local record, and its entity id goes into the
	 * stop-takeout request.
	 */
	private Platform platform;

	private IRemoteCall remoteCall;

	private IBaseService baseService;

	private IInstanceService instanceService;

	private IInstanceChangeService instanceChangeService;

	private ICacheService cacheService;

	private IConfigService configService;

	private IOrderCodeGeneratorService orderCodeGeneratorService;

	private IInstanceInternalService instanceInternalService;

	private MessageDisplayHolder messageDisplayHolder;

	private ObjectMapper objectMapper;

	private IOrderOperInfoService orderOperService;

	/**
	 * Stores each collaborator as given, with no null checks; every later method assumes the ones
	 * it uses are present.
	 */
	public OrderServiceImpl(Platform platform, IRemoteCall remoteCall, IBaseService baseService,
			ICacheService cacheService, IConfigService configService, IOrderCodeGeneratorService orderCodeGeneratorService,
			IInstanceInternalService instanceInternalService, IInstanceService instanceService,
			IInstanceChangeService instanceChangeService, MessageDisplayHolder messageDisplayHolder,
			ObjectMapper objectMapper, IOrderOperInfoService orderOperService) {
		this.platform = platform;
		this.remoteCall = remoteCall;
		this.baseService = baseService;
		this.cacheService = cacheService;
		this.configService = configService;
		this.orderCodeGeneratorService = orderCodeGeneratorService;
		this.instanceInternalService = instanceInternalService;
		this.instanceService = instanceService;
		this.instanceChangeService = instanceChangeService;
		this.messageDisplayHolder = messageDisplayHolder;
		this.objectMapper = objectMapper;
		this.orderOperService = orderOperService;
	}

	/**
	 * Reads only local orders whose STATUS is common. An empty result is swapped for a new
	 * ArrayList, so an empty answer is a fresh list separate from the one query returned.
	 */
	@Override
	public List<Order> getNormalOrders() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("STATUS", Order.STATUS_COMMON);
		List<Order> list = this.baseService.query(Order.class, qb);
		return list.isEmpty() ? new ArrayList<Order>() : list;
	}
	

	/**
	 * Can be called from any thread, because the dialog work is posted to the main looper. Each
	 * part is skipped when its holder entry is null. Hiding the progress box in the same runnable
	 * clears a pending spinner at the moment the message appears.
	 */
	private void showMessage(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main looper, which Android requires before showing a dialog.
				if (messageDisplayHolder.getMessageDisplay() != null) {
					messageDisplayHolder.getMessageDisplay().showMessage("提示", msg, (short) 1);
				}
				if (messageDisplayHolder.getProgressBox() != null) {
					messageDisplayHolder.getProgressBox().hide();
				}
			}
		});
	};

	/**
	 * Returns null at once for a null orderId. Otherwise it needs at least one instance of the
	 * order still waiting to send; with none it throws a validation error before any remote call.
	 * A locally stored order is posted in full together with its instances; an order that exists
	 * only remotely goes through sendInstances. Order operation info is deleted only when neither
	 * branch throws.
	 */
	@Override
	public Order confirmOrder(String orderId, String memo, String operatorId) {
		Order o = null;
		if (null == orderId) {
			return o;
		}
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("ORDERID", orderId);
		queryBuilder.eq("STATUS", Instance.STATUS_WAIT_SEND);
		// Instances are sent sorted by PARENTID ascending, in the order the query returns them.
		queryBuilder.orderByAsc("PARENTID");
		List<Instance> instances = baseService.query(Instance.class, queryBuilder);
		if (null == instances || instances.isEmpty()) {
			throw new BizValidateException("请先点单再确认下单");
		}
		Order order = baseService.get(Order.class, orderId);// 判断是否已经确认下单过，如果已经确认下单过就只发菜，否则就先更新再发菜 
		if (null != order) {
			// Loaded before the remote call because it is deleted along with the order once the
			// send succeeds.
			TotalPay totalPay = baseService.get(TotalPay.class, order.getTotalpayId());
			// Sends the stored order's own fields, so the memo argument of this method is not part
			// of this request.
			String result = remoteCall.callParamsByPost("2101", new Param("offlineDeviceId", "1"),
					new Param("orderId", order.getId()), new Param("seatId", order.getSeatId()), new Param(
							"menuTimeId", order.getMenuTimeId()), new Param("peopleCount", order.getPeopleCount()),
					new Param("isWait", Base.TRUE.equals(order.getIsWait())), new Param("isPrint", Base.TRUE.equals(order
							.getIsPrint())), new Param("memo", order.getMemo()),
					new Param("instances", instances), new Param("opUserId", operatorId));
			try {
				// Error messages are joined with a newline after each one, so ["a","b"] is shown
				// as "a\nb\n" in one dialog. Showing errors does not stop the success handling
				// that follows.
				SendResult sendResult = objectMapper.readValue(result, SendResult.class);
				String[] errorMsgs = sendResult.getErrorMsgs();
				if (errorMsgs != null && errorMsgs.length > 0) {
					StringBuilder msgs = new StringBuilder();
					for (String msg : errorMsgs) {
						msgs.append(msg).append("\n");
					}
					this.showMessage(msgs.toString());
				}
				String[] instanceIds = sendResult.getSuccessInstanceIds();
				// Any non-empty success list removes the local order, its TotalPay and every
				// instance from the query, not only the ones whose ids came back.
				if (instanceIds != null && instanceIds.length > 0) {
					// 发送成功需要清空本地的单据
					order.delete(platform);
					totalPay.delete(platform);
					for (Instance instance : instances) {
						instance.delete(platform);
					}
				}
				// 取返回的最新订单信息
				o = sendResult.getOrder();
			} catch (Throwable e) {
				// Catches Throwable, so mapping errors and anything thrown while deleting records
				// are all rethrown as whatever processException returns.
				throw RemoteExceptionHandler.processException(e);
			}
		} else {
			o = sendInstances(orderId, operatorId, instances);
		}
		// Runs after both branches, so operation info for the order is cleared whether it was
		// stored locally or only remotely.
		orderOperService.deleteOrderOperInfo(orderId);
		return o;
	}

	/**
	 * Used when the order itself is not stored locally. Only the instances are posted, always with
	 * isWait false. On any success id every passed instance is deleted locally, and the server's
	 * current order is returned.
	 */
	private Order sendInstances(String orderId, String operatorId, List<Instance> instances) {
		// 没有单据,则发送菜
		String result = remoteCall.callParamsByPost("2103", new Param("offlineDeviceId", "1"),
				new Param("orderId", orderId), new Param("isWait", false), new Param("instances", instances), new Param(
						"opUserId", operatorId));
		try {
			SendResult sendResult = objectMapper.readValue(result, SendResult.class);
			String[] errorMsgs = sendResult.getErrorMsgs();
			if (errorMsgs != null && errorMsgs.length > 0) {
				StringBuilder msgs = new StringBuilder();
				for (String msg : errorMsgs) {
					msgs.append(msg).append("\n");
				}
				this.showMessage(msgs.toString());
			}
			String[] instanceIds = sendResult.getSuccessInstanceIds();
			if (instanceIds != null && instanceIds.length > 0) {
				// 发送成功需要清空本地的单据
				for (Instance instance : instances) {
					instance.delete(platform);
				}
			}
			// 取返回的最新订单信息
			return sendResult.getOrder();
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * Replaces the local instances of an order with the server's copy: it deletes the instances
	 * that instanceService returns for the order with Base.TRUE, then saves each received instance
	 * through saveProtocol. It returns true or throws.
	 */
	private boolean reloadInstances(String orderId) {
		String result = remoteCall.callParamsByPost("1303", new Param("orderId", orderId));
		try {
			Instance[] instances = objectMapper.readValue(result, Instance[].class);
			if (instances != null) {
				List<Instance> oldInstance = instanceService.getInstances(orderId, Base.TRUE);
				// Old rows are removed before the new ones are saved, so each refresh leaves no
				// leftover or duplicate instances.
				if (!oldInstance.isEmpty()) {
					for (int i = 0; i < oldInstance.size(); i++) {
						oldInstance.get(i).delete(platform);
					}
				}
				for (int i = 0; i < instances.length; i++) {
					instances[i].saveProtocol(platform);
				}
			} else {
				// Thrown inside the try, so it is caught below and reaches the caller only after
				// passing through processException.
				throw new BizValidateException("更新结账单失败，请重新操作");
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
		return true;
	}

	/**
	 * Works only remotely. Any Exception while parsing the reply becomes a BizValidateException
	 * that keeps the original as its cause.
	 */
	@Override
	public Order urgeOrder(String orderId, String operatorId) {
		String result = remoteCall.callParamsByPost("1004", new Param("orderId", orderId), new Param(
				"operatorId", operatorId));
		try {
			return objectMapper.readValue(result, Order.class);
		} catch (Exception e) {
			throw new BizValidateException("催单失败，请重新操作", e);
		}
	}

	/**
	 * A locally stored order is removed with all of its instances, whatever their status, and its
	 * operation info, and no remote call is made. Otherwise the cancel request, memo and operator
	 * are posted to the server.
	 */
	@Override
	public void cancelOrder(String orderId, String memo, String operatorId) {
		Order order = baseService.get(Order.class, orderId);
		if (null != order) {
			QueryBuilder queryBuilder = QueryBuilder.newInstance();
			queryBuilder.eq("ORDERID", orderId);
			List<Instance> instances = baseService.query(Instance.class, queryBuilder);
			for (Instance instance : instances) {
				instance.delete(platform);
			}
			order.delete(platform);
			orderOperService.deleteOrderOperInfo(orderId);
			return;
		}

		String result = remoteCall.callParamsByPost("1005", new Param("orderId", orderId), new Param(
				"memo", memo), new Param("operatorId", operatorId));
		// Runs before the reply is checked, so local operation info is cleared even when the
		// server refuses the cancel.
		orderOperService.deleteOrderOperInfo(orderId);
		try {
			String flag = objectMapper.readValue(result, String.class);
			// Only the exact string "TRUE" counts as success. Any other value throws inside the
			// try and so goes through processException as well.
			if (flag.equals("TRUE")) {
				return;
			}
			throw new BizValidateException("撤单失败");
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * Both ids must be non-empty. When the source order is stored locally, the merge is done
	 * locally and both orders must exist, have common status and not be marked invalid. Otherwise
	 * the server performs it.
	 */
	@Override
	public void mergeOrder(String soruceOrderId, String targetOrderId, String operatorId) {
		Assert.hasLength(soruceOrderId, "原订单号不能为空");
		Assert.hasLength(targetOrderId, "目的订单号不能为空");
		Order order = baseService.get(Order.class, soruceOrderId);
		if (null != order) {
			Order sourceOrder = baseService.get(Order.class, soruceOrderId);
			if (null != sourceOrder) {
				Order targetOrder = baseService.get(Order.class, targetOrderId);
				if (null == targetOrder) {
					throw new BizValidateException("您要并单的目的单不是正常状态,并单失败");
				}
				if (!Order.STATUS_COMMON.equals(sourceOrder.getStatus())
						|| Base.FALSE.equals(sourceOrder.getIsValid())) {
					throw new BizValidateException("您要并单的原单据不是正常状态,并单失败");
				}
				if (!Order.STATUS_COMMON.equals(targetOrder.getStatus())
						|| Base.FALSE.equals(targetOrder.getIsValid())) {
					throw new BizValidateException("您要并单的目的单不是正常状态,并单失败");
				}
				// A reservation link can follow the source into the target, but the merge is
				// refused when both orders carry one.
				if (StringUtils.isNotBlank(sourceOrder.getReserveId())) {
					if (StringUtils.isNotBlank(targetOrder.getReserveId())) {
						throw new BizValidateException("您要并单的两单都是关联了预定的,并单将会影响预定的追溯,不能进行并单操作!");
					}
					targetOrder.setReserveId(sourceOrder.getReserveId());
				}

				// The source stays as a record, marked invalid with merge status, and is not
				// deleted.
				sourceOrder.setIsValid(Base.FALSE);
				sourceOrder.setStatus(Order.STATUS_MERGE);
				// 并入后，就餐人数变了
				int peopleCount = (int) (NumberUtils.nullToZero(sourceOrder.getPeopleCount())
						+ NumberUtils.nullToZero(targetOrder.getPeopleCount()));
				targetOrder.setPeopleCount(peopleCount);
				// 选出所有的main instance 设置orderid
				QueryBuilder queryBuilder = QueryBuilder.newInstance();
				queryBuilder.eq("ORDERID", soruceOrderId);
				// Only top-level instances, those with a null PARENTID, get the target's order id
				// here.
				queryBuilder.isNull("PARENTID");
				List<Instance> instanceInfos = baseService.query(Instance.class, queryBuilder);
				// Set when at least one moved instance has already been sent, meaning its status
				// is not wait-send.
				boolean isNeedGeneratorCode = false;// 是否需要生成时间码
				if (instanceInfos != null && !instanceInfos.isEmpty()) {
					for (Instance instanceInfo : instanceInfos) {
						instanceInfo.setOrderId(targetOrderId);
						instanceInfo.save(this.platform);
						if (!Instance.STATUS_WAIT_SEND.equals(instanceInfo.getStatus())) {// 待发送的不用算加到时间码里面去
							isNeedGeneratorCode = true;
						}
					}
				}
				// An inner code for the current business date is generated only if the target has
				// none, so an existing code is never replaced.
				if (isNeedGeneratorCode && StringUtils.isBlank(targetOrder.getInnerCode())) {
					targetOrder.setInnerCode(this.orderCodeGeneratorService.getInnerCode(configService
							.getCurrentBizDate()));
				}
				// The source is saved before the target, then the source's operation info is
				// dropped and the target's is refreshed from the merged order.
				sourceOrder.save(this.platform);
				targetOrder.save(this.platform);
				orderOperService.deleteOrderOperInfo(sourceOrder.getId());
				orderOperService.updateOrderOperInfo(targetOrder);
			}
		} else {
			String result = remoteCall.callParamsByPost("1006", new Param("soruceOrderId",
					soruceOrderId), new Param("targetOrderId", targetOrderId), new Param("operatorId", operatorId));
			try {
				String str = objectMapper.readValue(result, String.class);
				// On remote success only the source's operation info is removed locally; the
				// target's is not refreshed here.
				if (str.equals("TRUE")) {
					orderOperService.deleteOrderOperInfo(soruceOrderId);
					return;
				}
				throw new BizValidateException("并单失败！可能是网络不通，请重新操作");
			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}
		}
	}

	/**
	 * Always remote, for several source orders at once. Success is again the literal "TRUE".
	 */
	@Override
	public void mergeOrders(String targetOrderId, List<String> sourceOrders, String operatorId) {
		String result = remoteCall.callParamsByPost("1010",
				new Param("targetOrderId", targetOrderId), new Param("sourceOrders", sourceOrders),
				new Param("operatorId", operatorId));
		try {
			String str = objectMapper.readValue(result, String.class);
			if (str.equals("TRUE")) {
				return;
			}
			throw new BizValidateException("并单失败！可能是网络不通，请重新操作");
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}

	}

	@Override
	public List<KindMenuVO> queryMenuTotal(String orderId) {
		return null;
	}

	/**
	 * Rejects an order that already has an id. Under the multi-book mode it also needs a bookId,
	 * and it always needs an operator. Fields the caller may have set, such as status, endTime and
	 * feePlanId, are reset before saving.
	 */
	@Override
	public Order createOrder(Order order, String operatorId, Short bookType) {
		if (StringUtils.isNotBlank(order.getId())) {
			throw new BizException("您要开的订单已经存在,开单失败!");
		}
		if (SystemConstants.BOOK_TYPE_MULTI.equals(bookType) && StringUtils.isBlank(order.getBookId())) {
			throw new BizException("您未选择菜谱,开单失败!");
		}
		Assert.hasLength(operatorId, "操作员不能为空!");
		// A blank worker defaults to the operating user.
		if (StringUtils.isBlank(order.getWorkerId())) {
			order.setWorkerId(operatorId);
		}
		order.setOpenTime(System.currentTimeMillis());
		// Orders without a seat skip the seat check entirely.
		if (StringUtils.isNotBlank(order.getSeatId())) {// 多单判断
			this.assertOrderSeatIsEmpty(order.getSeatId(), "当前桌已开桌,请选择其它桌进行操作!");
		}
		order.setEndTime(null);
		order.setStatus(Order.STATUS_COMMON);
		// Cleared first, so the plan comes only from the seat's area, and stays null when the seat
		// is not cached or the area has no current plan.
		order.setFeePlanId(null);
		if (StringUtils.isNotBlank(order.getSeatId())) {// 获取当前方案
			Seat seat = this.cacheService.getSeatById(order.getSeatId());
			if (seat != null) {
				FeePlan plan = configService.getCurrentFeePlan(seat.getAreaId());
				if (plan != null) {
					order.setFeePlanId(plan.getId());
				}
				// areaId is written only when the area is found in the cache; otherwise whatever
				// areaId the caller passed is kept.
				Area area = this.cacheService.getAreaById(seat.getAreaId());
				if (area != null) {
					order.setAreaId(seat.getAreaId());
				}
			}
		}
		order.setIsHide(Base.FALSE);
		// A missing isWait becomes false and a missing isPrint becomes true.
		order.setIsWait(ShortUtils.nullToFalse(order.getIsWait()));
		order.setIsPrint(ShortUtils.nullToTrue(order.getIsPrint()));// 默认打印

		// 创建并保存结账单
		TotalPay totalPay = new TotalPay();
		totalPay.initDefault();

		// 最低消费
		totalPay.setIsMinConsumeRatio(configService.getConfigShortByCode("MINCONSUMEMODE", Base.FALSE));
		// 服务费收取方式
		totalPay.setIsServiceFeeRatio(configService.getConfigShortByCode("IS_SERVICEFEE_DISCOUNT", Base.FALSE));
		totalPay.setOperator(operatorId);
		totalPay.setOpUserId(operatorId);
		// The TotalPay is saved before the order so that its id can be read and stored on the
		// order below.
		totalPay.save(platform);

		Date bizDate = configService.getCurrentBizDate();
		order.setCurrDate(bizDate);
		// The code is the generator's value for the business date plus 1000; a value of 5 gives
		// code 1005.
		order.setCode(orderCodeGeneratorService.getOutterCode(bizDate).intValue() + 1000);// 从1000开始。

		order.setTotalpayId(totalPay.getId());
		// A non-blank reservation id makes this a booking order; otherwise it is a normal order.
		if (StringUtils.isNotBlank(order.getReserveId())) {
			order.setOrderKind(Order.KIND_BOOK);
		} else {
			order.setOrderKind(Order.KIND_NORMAL);
		}
		order.save(platform);
		return order;
	}

	/**
	 * Only enforced when the MULTIORDER config is false. It then counts common-status orders on
	 * the seat and throws msg if there is at least one, so a seat allows any number of orders when
	 * multi-order is on.
	 */
	private void assertOrderSeatIsEmpty(String seatId, String msg) {
		boolean isAllowMultiOrder = this.configService.getConfigBoolean("MULTIORDER");
		if (!isAllowMultiOrder) {// 不允许一桌多单
			QueryBuilder qb = QueryBuilder.newInstance();
			qb.eq("STATUS", Order.STATUS_COMMON);
			qb.eq("SEATID", seatId);
			int count = baseService.count(Order.class, qb);
			if (count > 0) {
				throw new BizValidateException(msg);
			}
		}
	}

	/**
	 * For a locally stored order, every editable field is overwritten from the arguments, so a
	 * null argument clears the stored value. For a remote order the same values are posted, and
	 * the server's order is returned after the operation info is refreshed.
	 */
	@Override
	public Order editOrder(String orderId, String seatId, Integer peopleNum, String memo, String feePlanId,
			String menuTimeId, Short isWait, Short isPrint, String operatorId) {
		Order order = this.baseService.get(Order.class, orderId);
		if (null != order) {
			Short oldIsWait = order.getIsWait();
			String oldSeatId = order.getSeatId();
			order.setSeatId(seatId);
			// The area is recomputed only when the seat changes. It becomes null when the new seat
			// is blank, not cached, or its area is not cached.
			if (!StringUtils.equals(seatId, oldSeatId)) {// 桌变化了，需要重置areaid
				if (StringUtils.isNotBlank(seatId)) {
					Seat seat = this.cacheService.getSeatById(seatId);
					if (seat != null) {
						Area area = this.cacheService.getAreaById(seat.getAreaId());
						if (area != null) {
							order.setAreaId(seat.getAreaId());
						} else {
							order.setAreaId(null);
						}
					} else {
						order.setAreaId(null);
					}
				} else {
					order.setAreaId(null);
				}
			}

			order.setIsWait(isWait);
			order.setIsPrint(isPrint);
			order.setFeePlanId(feePlanId);
			order.setIsHide(Base.FALSE);
			order.setOpUserId(operatorId);

			order.setMenuTimeId(menuTimeId);
			order.setPeopleCount(peopleNum);
			order.setMemo(memo);
			order.save(platform);

			// A message is sent only on the change from waiting to not waiting; false to true, or
			// null values, send nothing.
			if (Base.FALSE.equals(isWait) && Base.TRUE.equals(oldIsWait)) {
				// 单据状态变化，则发送一条消息，要求更新菜的等待状态
				PrintBill printBill = new PrintBill();

				printBill.setAction(PrintBill.ORDER_URGENCY);
				printBill.setOldOrderId(orderId);
				// The old and new order ids are the same, while the old and new seats may differ
				// if this edit also moved the order.
				printBill.setOrderId(orderId);
				printBill.setOldSeatId(oldSeatId);
				printBill.setSeatId(seatId);
				printBill.setOpUserId(operatorId);
				// The bill is saved before the kitchen message is queued with it.
				printBill.save(platform);

				instanceChangeService.addKitchenMessageWithoutKitchenPointId(printBill);
			}
			// Runs after the save and any kitchen message, so the stored operation info matches
			// the edited order.
			orderOperService.updateOrderOperInfo(order);
		} else {
			String result = remoteCall.callParamsByPost("1007", new Param("orderId", orderId), new Param(
					"seatId", seatId), new Param("peopleNum", peopleNum), new Param("memo", memo), new Param("feePlanId",
					feePlanId), new Param("menuTimeId", menuTimeId), new Param("isWait", isWait), new Param("isPrint",
					isPrint), new Param("operatorId", operatorId));
			try {
				order = objectMapper.readValue(result, Order.class);
				orderOperService.updateOrderOperInfo(order);
			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}
		}
		return order;
	}

	@Override
	public List<Order> getOrdersBySeat(String seatId) {
		String result = remoteCall.callParamsByPost("1008", new Param("seatId", seatId));
		try {
			Order[] orders = objectMapper.readValue(result, Order[].class);
			// The server's array is turned into the returned list through ArrayUtils.
			return ArrayUtils.arrayToList(orders);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * Returns null, not an empty list, when the cache has no menu times. A dated entry must start
	 * strictly before openTime and its end date, taken to the end of that day, must be after
	 * openTime; then it goes through the weekday check that undated entries get directly. Results
	 * are sorted by MenuTimeComparator.
	 */
	@Override
	public List<MenuTime> getValidMenuTime(Date openTime) {
		List<MenuTime> menuTimes = this.cacheService.getMenuTimes();
		if (menuTimes != null && menuTimes.size() > 0) {
			List<MenuTime> validMenuTimes = new ArrayList<MenuTime>();
			for (MenuTime menuTime : menuTimes) {
				// 按星期判断
				if (menuTime.getIsDate() == Base.FALSE) {
					validateWeekday(openTime, validMenuTimes, menuTime);
				} else {
					// 判断时间范围
					if (menuTime.getStartDate() != null && !menuTime.getStartDate().before(openTime)) {
						continue;
					}
					// Using the day end keeps an entry valid through the whole of its end date: an
					// end date of the 10th still matches an openTime on the afternoon of the 10th.
					if (menuTime.getEndDate() != null && !DateUtils.getDayEnd(menuTime.getEndDate()).after(openTime)) {
						continue;
					}
					validateWeekday(openTime, validMenuTimes, menuTime);
				}
			}
			Collections.sort(validMenuTimes, new MenuTimeComparator());
			return validMenuTimes;
		}
		return null;
	}

	/**
	 * The weekday is the Calendar DAY_OF_WEEK number in the default time zone, from 1 for Sunday
	 * to 7 for Saturday, as a string. A weekDay of "23456" matches Monday, whose number is 2,
	 * because this is a substring test. A blank weekDay matches every day.
	 */
	private void validateWeekday(Date openTime, List<MenuTime> validMenuTimes, MenuTime menuTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(openTime);
		String weekday = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		if (StringUtils.isNotBlank(menuTime.getWeekDay())) {
			if (menuTime.getWeekDay().contains(weekday)) {
				validMenuTimes.add(menuTime);
			}
		} else {
			validMenuTimes.add(menuTime);
		}
	}

	/**
	 * From the valid menu times, entries with the time flag must contain the minute of day of
	 * openTime, bounds included, and a null bound is ignored. Entries without the flag always
	 * pass. The first entry after sorting with MenuTimeComparator2 wins, or null if none passes.
	 */
	@Override
	public MenuTime getParticiuleMenuTime(Date openTime) {
		List<MenuTime> validMenuTimes = this.getValidMenuTime(openTime);
		if (validMenuTimes != null && validMenuTimes.size() > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(openTime);
			// Minute of day: 13:45 gives 13 * 60 + 45 = 825, compared with starttime and endtime
			// in the same unit.
			int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			List<MenuTime> validCuDMenuTimes = new ArrayList<MenuTime>();
			for (MenuTime menuTime : validMenuTimes) {
				if (menuTime.getIsTime() == Base.TRUE) {
					if ((menuTime.getStarttime() != null && menuTime.getStarttime() > minuteOfDay)
							|| (menuTime.getEndtime() != null && menuTime.getEndtime() < minuteOfDay)) {
						continue;
					} else {
						validCuDMenuTimes.add(menuTime);
					}
				} else {
					validCuDMenuTimes.add(menuTime);
				}
			}
			if (validCuDMenuTimes.size() > 0) {
				Collections.sort(validCuDMenuTimes, new MenuTimeComparator2());
				return validCuDMenuTimes.get(0);
			}
		}
		return null;
	}

	@Override
	public SeatStatus clearSeat(String seatId) {
		// Remote only; the reply is the seat's resulting status.
		String result = remoteCall.callParamsByPost("1009", new Param("seatId", seatId));
		try {
			return objectMapper.readValue(result, SeatStatus.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<Order> getNormalRetailOrders() {
		// Fetches the server's normal orders and keeps only those with a blank seatId, since
		// retail orders have no seat.
		String result = remoteCall.callParamsByGet("1309");
		try {
			List<Order> orders = new ArrayList<Order>();
			Order[] tempOrders = objectMapper.readValue(result, Order[].class);
			for (int i = 0; i < tempOrders.length; i++) {
				if (StringUtils.isBlank(tempOrders[i].getSeatId())) {
					// 零售单没有桌位信息
					orders.add(tempOrders[i]);
				}
			}
			return orders;
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<Order> getNormalPaidRetails() {
		return null;
	}

	@Override
	public List<Order> getNormalPaidOrders() {
		return null;
	}

	@Override
	public Order createOrderFromWaitingOrder(WaitingOrder waitingOrder, String seatId, String operatorId,
			String message) {
		return null;
	}

	@Override
	public int getPaidOrdersCount() {
		return 0;
	}

	@Override
	public SeatStatus getSeatStatus(String seatId) {
		// Fetches every seat status with no filter and searches the array in order for a matching
		// id, returning null when no entry matches.
		String result = remoteCall.callParamsByPost("1307");
		try {
			SeatStatus[] seatStatusList = objectMapper.readValue(result, SeatStatus[].class);
		    for(SeatStatus seatStatus : seatStatusList) {
		    	if(seatStatus.getId().equals(seatId)) {
		    		return seatStatus;
		    	}
		    }
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
		return null;
	}
	@Override
	public void refreshSeatStatus() {

	}

	@Override
	public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operatorId, String message) {
		throw new UnsupportedOperationException();
	}

	/**
	 * An unconfirmed status reads only local orders and a confirmed status reads only remote ones.
	 * A null status appends the remote page after the local page, each with the same pageNum and
	 * pageSize, so up to twice pageSize orders come back. Any other status returns an empty list.
	 */
	@Override
	public List<Order> getTakeoutOrders(String keyword, String timeFlag, Short status, int pageNum, int pageSize) {
		List<Order> take = new ArrayList<Order>();
		if (Order.STATUS_UNCONFIRMED.equals(status)) {
			take = getLocalTakeout(keyword, timeFlag, status, pageNum, pageSize);
		} else if (Order.STATUS_CONFIRMED.equals(status)) {
			take = getRemoteTakeouts(keyword, timeFlag, status, pageNum, pageSize);
		} else if (status == null) {
			List<Order> localOrder = getLocalTakeout(keyword, timeFlag, status, pageNum, pageSize);
			if (localOrder != null) {
				take.addAll(localOrder);
			}
			List<Order> remoteOrder = getRemoteTakeouts(keyword, timeFlag, status, pageNum, pageSize);
			if (remoteOrder != null) {
				take.addAll(remoteOrder);
			}
		}
		return take;
	}

	/**
	 * Remote page of takeout orders, filtered by the server with the same arguments.
	 */
	private List<Order> getRemoteTakeouts(String keyword, String timeFlag, Short status, int pageNum, int pageSize) {
		String result = remoteCall.callParamsByPost("1011", new Param("keyword", keyword),
				new Param("timeFlag", timeFlag), new Param("status", status), new Param("pageNum", pageNum),
				new Param("pageSize", pageSize));
		try {
			Order[] tempLines = objectMapper.readValue(result, Order[].class);
			return ArrayUtils.arrayToList(tempLines);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * Remote count that pairs with getRemoteTakeouts.
	 */
	private Integer getRemoteTakeoutCount(String keyword, String timeFlag, Short status) {
		String result = remoteCall.callParamsByPost("1012", new Param("keyword", keyword),
				new Param("timeFlag", timeFlag), new Param("status", status));
		try {
			return objectMapper.readValue(result, Integer.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * Local sale orders filtered by keyword, status and send-time window, excluding ended and
	 * cancelled ones, newest send time first, as one page.
	 */
	private List<Order> getLocalTakeout(String keyword, String timeFlag, Short status, int pageNum, int pageSize) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERKIND", Order.KIND_SALE);
		if (StringUtils.isNotBlank(keyword)) {
			// 单引号转义，防止拼接SQL注入
			String likeKeyword = keyword.replace("'", "''");
			StringBuilder strSql = new StringBuilder();
			strSql.append("(NAME like '%" + likeKeyword + "%'  or TEL like '%" + likeKeyword + "%'");
			// The code comparison is added only when the whole keyword matches the numeric
			// pattern, such as "12", "-3" or "4.5", and in that case uses the keyword as it
			// stands.
			if (keyword.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
				strSql.append(" or CODE =" + keyword);
			}
			strSql.append(" or MOBILE like '%" + likeKeyword + "%')");
			qb.addSql(strSql.toString());
		}
		if (status != null) {
			// Status filters map to fields: confirmed means an inner code is set and send status
			// is not sent; unconfirmed means no inner code; the delivered value matches SENDSTATUS
			// directly.
			if (Order.STATUS_CONFIRMED.equals(status)) { // 已远程确认未发送
				qb.isNotNull("INNERCODE");
				qb.eq("SENDSTATUS", Order.SENDSTATUS_NO);
			} else if (Order.STATUS_UNCONFIRMED.equals(status)) { // 本地单未确认
				qb.isNull("INNERCODE");
			} else if (Order.SENDSTATUS_DELIEVE.equals(status)) { // 已经送出的
				qb.eq("SENDSTATUS", status);
			}
		}
		Date startDate = null;
		Date endDate = null;
		if (StringUtils.isNotBlank(timeFlag)) {
			if (HOUR.equals(timeFlag)) { // 一小时内
				endDate = DateUtils.changeHour(new Date(), 1);
			} else if (HOUR_AFTER.equals(timeFlag)) {// 一小时后
				startDate = DateUtils.changeHour(new Date(), 1);
			}
		}
		if (startDate != null) {
			qb.ge("SENDTIME", startDate.getTime());
		}
		if (endDate != null) {
			qb.le("SENDTIME", endDate.getTime());
		}
		qb.ne("STATUS", Order.STATUS_END);
		qb.ne("STATUS", Order.STATUS_CANCEL);
		qb.orderByDesc("SENDTIME");
		Page<Order> orderPage = baseService.query(Order.class, qb, pageNum, pageSize);
		// A null page yields null; the caller checks for null before adding results in the
		// combined case.
		return orderPage == null ? null : orderPage.getRecords();
	}

	/**
	 * Applies the same filters as getLocalTakeout without ordering or paging, so the count matches
	 * the local list the same arguments select.
	 */
	private Integer getLocalTakeoutOrdersCount(String keyword, String timeFlag, Short status) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERKIND", Order.KIND_SALE);
		if (!StringUtils.isBlank(keyword)) {
			// 单引号转义，防止拼接SQL注入
			String likeKeyword = keyword.replace("'", "''");
			String sql = "(Name like '%" + likeKeyword + "%'  or Tel like '%" + likeKeyword + "%'";
			if (keyword.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
				sql = sql + " or code =" + keyword;
			}
			sql = sql + " or Mobile like '%" + likeKeyword + "%')";
			qb.addSql(sql);
		}

		if (status != null) {
			if (Order.STATUS_CONFIRMED.equals(status)) { // 已确认未发送
				qb.isNotNull("INNERCODE");
				qb.eq("SENDSTATUS", Order.SENDSTATUS_NO);
			} else if (Order.STATUS_UNCONFIRMED.equals(status)) { // 未确认 本地单
				qb.isNull("INNERCODE");
			} else if (Order.SENDSTATUS_DELIEVE.equals(status)) { // 已经送出的
				qb.eq("SENDSTATUS", status);
			}
		}
		Date startDate = null;
		Date endDate = null;
		if (StringUtils.isNotBlank(timeFlag)) {
			if (HOUR.equals(timeFlag)) { // 一小时内
				endDate = DateUtils.changeHour(new Date(), 1);
			} else if (HOUR_AFTER.equals(timeFlag)) {// 一小时后
				startDate = DateUtils.changeHour(new Date(), 1);
			}
		}
		if (startDate != null) {
			qb.ge("SENDTIME", startDate.getTime());
		}
		if (endDate != null) {
			qb.le("SENDTIME", endDate.getTime());
		}
		qb.ne("STATUS", Order.STATUS_END);
		qb.ne("STATUS", Order.STATUS_CANCEL);

		return baseService.count(Order.class, qb);
	}

	/**
	 * Mirrors getTakeoutOrders: a null status adds the local and remote counts, 3 local and 5
	 * remote giving 8, and any other status gives 0.
	 */
	@Override
	public Integer getTakeoutOrdersCount(String keyword, String timeFlag, Short status) {
		Integer count = 0;
		if (Order.STATUS_UNCONFIRMED.equals(status)) {
			count = getLocalTakeoutOrdersCount(keyword, timeFlag, status);
		} else if (Order.STATUS_CONFIRMED.equals(status)) {
			count = getRemoteTakeoutCount(keyword, timeFlag, status);
		} else if (status == null) {// 包括本地和远程下单的外卖单的数量
			Integer local = getLocalTakeoutOrdersCount(keyword, timeFlag, status);
			Integer remote = getRemoteTakeoutCount(keyword, timeFlag, status);
			count = local + remote;
		}
		return count;
	}

	/**
	 * Builds a sale order much like createOrder, but also sets the send status to not sent, takes
	 * the generator code without the 1000 offset and adds the takeout fee. After saving, it checks
	 * the reservation slot's limit, which can pause takeout through stopTakeOut.
	 */
	@Override
	public Order createTakeoutOrder(Order order, String operatorId) {
		// The 100 ms pause runs on every call.
		SleepUtils.sleep(100L);
		if (StringUtils.isNotBlank(order.getId())) {
			throw new BizException("您要开的订单已经存在,开单失败!");
		}
		Assert.hasLength(operatorId, "操作员不能为空!");
		if (StringUtils.isBlank(order.getWorkerId())) {
			order.setWorkerId(operatorId);
		}
		order.setOpenTime(System.currentTimeMillis());
		if (StringUtils.isNotBlank(order.getSeatId())) {// 多单判断
			this.assertOrderSeatIsEmpty(order.getSeatId(), "当前桌已开桌,请选择其它桌进行操作!");
		}
		order.setEndTime(null);
		order.setStatus(Order.STATUS_COMMON);
		order.setSendStatus(Order.SENDSTATUS_NO);
		order.setFeePlanId(null);
		if (StringUtils.isNotBlank(order.getSeatId())) {// 获取当前方案
			Seat seat = this.cacheService.getSeatById(order.getSeatId());
			if (seat != null) {
				FeePlan plan = configService.getCurrentFeePlan(seat.getAreaId());
				if (plan != null) {
					order.setFeePlanId(plan.getId());
				}
				Area area = this.cacheService.getAreaById(seat.getAreaId());
				if (area != null) {
					order.setAreaId(seat.getAreaId());
				}
			}
		}
		order.setIsHide(Base.FALSE);
		order.setIsWait(ShortUtils.nullToFalse(order.getIsWait()));
		order.setIsPrint(ShortUtils.nullToTrue(order.getIsPrint()));// 默认打印

		// 创建并保存结账单
		TotalPay totalPay = createTotalpay(operatorId);
		Date bizDate = this.configService.getCurrentBizDate();
		order.setCurrDate(bizDate);
		// Unlike createOrder, the outer code is used as the generator returns it, with no 1000
		// added.
		order.setCode(orderCodeGeneratorService.getOutterCode(bizDate));

		order.setTotalpayId(totalPay.getId());
		order.setOrderKind(Order.KIND_SALE);
		// 加入外卖费
		ReserveSet reserveSet = this.cacheService.getReserveSet();
		// Without a ReserveSet the caller's outFee stays on the order and the TotalPay keeps its
		// defaults; with one, the fee goes to both and the TotalPay is saved again.
		if (reserveSet != null) {
			Double outFee = reserveSet.getOutFee();
			order.setOutFee(outFee);
			totalPay.setOutFee(outFee);
			totalPay.save(this.platform);
		}
		order.save(platform);
		try {
			if (StringUtils.isNotBlank(order.getReserveTimeId())) {
				// 需要先保存才能计算外卖限制
				checkTakeOut(order.getSendTime(), order.getReserveTimeId());
			}
		} catch (Throwable e) {
			// 多执行一次
			SleepUtils.sleep(1000L);
			// Runs once more after a 1 second pause when the first check throws; a second failure
			// propagates to the caller after the order has already been saved.
			checkTakeOut(order.getSendTime(), order.getReserveTimeId());
		}
		return order;
	}

	/**
	 * Builds and saves a TotalPay for an operator, taking the minimum-consumption and service-fee
	 * modes from config and falling back to false when they are unset.
	 */
	private TotalPay createTotalpay(String operatorId) {
		// 创建并保存结账单
		TotalPay totalPay = new TotalPay();
		totalPay.initDefault();
		// 最低消费
		totalPay.setIsMinConsumeRatio(configService.getConfigShortByCode("MINCONSUMEMODE", Base.FALSE));
		// 服务费收取方式
		totalPay.setIsServiceFeeRatio(configService.getConfigShortByCode("IS_SERVICEFEE_DISCOUNT", Base.FALSE));
		totalPay.setOperator(operatorId);
		totalPay.setOpUserId(operatorId);
		totalPay.save(platform);
		return totalPay;
	}

	/**
	 * Counts sale orders booked on the slot, limited to the calendar day of reserveDate when it is
	 * given and across all days when it is null. A slot limit of 0 means unlimited. Otherwise
	 * reaching the limit, for example 20 orders against a limit of 20, stops takeout for that day
	 * and returns true.
	 */
	private boolean checkTakeOut(Long reserveDate, String reserveTimeId) {
		boolean isStop = false;
		if (!StringUtils.isBlank(reserveTimeId)) {
			ReserveTime reserveTime = this.baseService.get(ReserveTime.class, reserveTimeId);
			if (reserveTime != null) {
				QueryBuilder qb = QueryBuilder.newInstance();
				qb.eq("ORDERKIND", Order.KIND_SALE);
				qb.eq("RESERVETIMEID", reserveTimeId);
				if (reserveDate != null) {
					Date reserveDay = DateUtils.timeToDate(reserveDate);
					qb.ge("SENDTIME", DateUtils.getDayStart(reserveDay).getTime());
					qb.le("SENDTIME", DateUtils.getDayEnd(reserveDay).getTime());
				}
				int takeOutNum = this.baseService.count(Order.class, qb);
				if (reserveTime.getNum() != 0 && takeOutNum >= reserveTime.getNum()) {
					stopTakeOut(DateUtils.timeToDate(reserveDate), reserveTime.getId(), 1);
					isStop = true;
				}
			}
		}
		return isStop;
	}

	/**
	 * Sends the stop request as a POST with a null body; a missing date falls back to today. The
	 * reply is parsed into a CardResult whose content is not checked, so a parseable reply counts
	 * as success. The two JSON catches come before the general one because both exception types
	 * are also Exceptions.
	 */
	public void stopTakeOut(Date reserveTime, String reserveTimeId, int isValid) {
		if (reserveTime == null) {
			reserveTime = new Date();
		}
		String URL = "%s/card?method=stopTakeOut&reserveDate=%s&reserveTimeId=%s&entityId=%s&isValid=%s";
		// The date is formatted as yyyy-MM-dd, and entityId comes from the platform.
		String s = String.format(URL, "http://" + Hosts.get("cluster.service.example"), DateUtils.format(reserveTime, "yyyy-MM-dd"),
				reserveTimeId, platform.getEntityId(), isValid);
		try {
			String result = MobileUtils.post(s, null);
			CardResult cardResult = objectMapper.readValue(result, CardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (Exception ex) {
			throw new BizValidateException("网络无法连接或存在异常,无法暂停外卖!", ex);
		}
	}

	@Override
	public List<Order> getAutoConfirmTakeoutOrders(int preTime) {
		throw new UnsupportedOperationException();
	}

}
