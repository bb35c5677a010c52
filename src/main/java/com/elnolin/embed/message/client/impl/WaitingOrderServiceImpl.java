/*
 * Takes incoming waiting orders of four kinds (scan-code additions, reservations, takeouts and
 * seat-code orders) and saves them with their waiting instances. Depending on configuration, each
 * one either becomes real order instances at once or produces a MsgNotify row that waits for a
 * check. After each batch, saveWaitingOrderDetails dispatches payload-free Android Message events
 * through ListenerRegister and asks reserveMessageService for the scan-code messages of the
 * affected orders. The other methods query, create or refuse waiting orders, turn waiting
 * instances into Instance rows after a menu balance check, and edit or delete single waiting
 * instances.
 */
package com.elnolin.embed.message.client.impl;

import android.os.Message;

import com.elnolin.bo.Base;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.docking.bo.WaitingOrderDetail;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IReserveMessageService;
import com.elnolin.embed.service.IReserveOrderService;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.ITakeoutOrderService;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.service.internal.IInstanceChangeService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WaitingOrderServiceImpl implements IWaitingOrderService {
	private IBaseService baseService;
	private Platform platform;
	private ICacheService cacheService;
	private IInstanceInternalService instanceInternalService;
	private IReserveMessageService reserveMessageService;
	private IConfigService configService;
	private ISendOrder2ZmService sendOrder2ZmService;
	private ITakeoutOrderService takeoutOrderService;
	private IReserveOrderService reserveOrderService;
	private IMsgNotifyService msgNotifyService;
	private IOrderService orderService;
	private IInstanceService instanceService;
	private IInstanceChangeService instanceChangeService;
	/**
	 * Overwritten from the cache for every detail in saveWaitingOrderDetails and read later in the
	 * same iteration by the reserve and takeout branches. It stays null until that method first
	 * runs, because the constructor does not set it.
	 */
	private ReserveSet reserveSet;
	private ListenerRegister listenerRegister;

	public WaitingOrderServiceImpl(Platform platform, IBaseService baseService, ITakeoutOrderService takeoutOrderService, IReserveMessageService reserveMessageService, ICacheService cacheService,
			IConfigService configService, IReserveOrderService reserveOrderService, IMsgNotifyService msgNotifyService, IInstanceInternalService instanceInternalService,
			IInstanceService instanceService, ISendOrder2ZmService sendOrder2ZmService, IInstanceChangeService instanceChangeService, IOrderService orderService, ListenerRegister listenerRegister) {
		this.baseService = baseService;
		this.takeoutOrderService = takeoutOrderService;
		this.reserveMessageService = reserveMessageService;
		this.cacheService = cacheService;
		this.configService = configService;
		this.reserveOrderService = reserveOrderService;
		this.msgNotifyService = msgNotifyService;
		this.instanceInternalService = instanceInternalService;
		this.instanceService = instanceService;
		this.sendOrder2ZmService = sendOrder2ZmService;
		this.instanceChangeService = instanceChangeService;
		this.orderService = orderService;
		this.platform = platform;
		this.listenerRegister = listenerRegister;
	}

	/**
	 * Returns null for a null or empty array; otherwise returns one WaitingMessage per detail, in
	 * input order. Each message starts as a success. A message id that is already stored, or a
	 * waiting order id that is already stored, makes the loop skip all work and skip saving the
	 * message for that detail. Failures inside the kind branches only change the message, so one
	 * bad detail never stops the rest of the batch.
	 */
	@Override
	public List<WaitingMessage> saveWaitingOrderDetails(WaitingOrderDetail[] waitingOrderDetails) {
		if (waitingOrderDetails == null || waitingOrderDetails.length == 0) {
			return null;
		}
		List<WaitingMessage> waitingMessages = new ArrayList<>();
		// Only the size of this list is used later: a non-empty list triggers the single
		// KEY_NEW_MSG_NOTIFY dispatch after the loop, and the ids themselves are not sent.
		List<String> newMsgNotifyIds = new ArrayList<>();// 保存生成的新的更新信息ID，在方法等待结束后发送给Pos进行处理
		for (WaitingOrderDetail waitingOrderDetail : waitingOrderDetails) {

			WaitingMessage message = waitingOrderDetail.getWaitingMessage();
			// Success is set before the duplicate checks, so a resent message that was already
			// stored is returned with success status.
			message.setStatus(WaitingMessage.STATUS_SUCCESS);

			// 防止重复提交
			WaitingMessage waitingMessageOld = baseService.get(WaitingMessage.class, message.getId());
			if (waitingMessageOld != null) {
				waitingMessages.add(message);
				continue;
			}

			// 先查询这个单是否已经存在，如果已经存在就返回
			String id = waitingOrderDetail.getWaitingOrder().getId();
			// The second guard is keyed on the waiting order id. The message keeps its success
			// status and gains only this error text, and it is not saved.
			WaitingOrder order = baseService.get(WaitingOrder.class, id);
			if (order != null) {
				message.setErrorMessage("此单在数据库中已存在,id=" + id);
				waitingMessages.add(message);
				continue;
			}

			// When this returns null, both the reserve branch and the takeout branch take their
			// check path, because each auto path needs a non-null ReserveSet.
			reserveSet = cacheService.getReserveSet();
			try {
				WaitingOrder wo = waitingOrderDetail.getWaitingOrder();
				String orderId = wo.getOrderId();
				// The waiting order is saved before any kind-specific work. If a later step
				// throws, the catch below marks the message as failed, and nothing in this method
				// removes this saved row.
				addWaitingOrder(wo);
				// Scan-code additions go onto the order named by wo.getOrderId(). A missing order,
				// or an order with STATUS_END, turns the message into a failure, and no instances
				// or notifications are created.
				if (WaitingOrder.KIND_SCAN_CODE.equals(wo.getKind())) {

					Order existOrder = baseService.get(Order.class, orderId);
					if (existOrder != null) {
						if (Order.STATUS_END.equals(existOrder.getStatus())) {// 已结账
							message.setStatus(WaitingMessage.STATUS_FAILURE);
							message.setErrorMessage("账单已结账，加菜失败");
						} else {
							// With IS_ADD_REVIEW on, only waiting instances and a CHECK
							// notification are stored, and the real instances come later through
							// agreeAddInstances. With it off, the instances are added to the order
							// immediately and the notification is an INFO one.
							if (configService.getConfigBoolean("IS_ADD_REVIEW")) {
								existOrder.setCustomerRegisterId(wo.getCustomerRegisterId());
								addWaitingInstance(waitingOrderDetail);
								MsgNotify mn = this.createAddInstanceMsgNotify(existOrder.getId(), existOrder.getSeatId(), existOrder.getMemo(), wo.getId(), MsgNotify.OPTYPE_ADD_INSTANCE_CHECK);
								if (mn != null) {
									newMsgNotifyIds.add(mn.getId());
								}
							} else {
								List<WaitingInstance> wis = waitingOrderDetail.getWaitingInstances();
								// The instances are added to the order before the waiting
								// instances are saved and summed. The fee total is then written to
								// the waiting order, which is saved a second time; for example,
								// fees 12.0 and 8.5 give 20.5 as both the total and the real
								// price.
								innerAgreeAddInstances(existOrder, wis, platform.getOpUserId());
								Double totalFee = addWaitingInstance(waitingOrderDetail);
								wo.setTotalPrice(totalFee);
								wo.setRealPrice(totalFee);
								wo.save(this.platform);
								MsgNotify mn = this.createAddInstanceMsgNotify(existOrder.getId(), existOrder.getSeatId(), existOrder.getMemo(), wo.getId(), MsgNotify.OPTYPE_ADD_INSTANCE_INFO);
								if (mn != null) {
									newMsgNotifyIds.add(mn.getId());
								}
							}
						}
					} else {
						message.setStatus(WaitingMessage.STATUS_FAILURE);
						message.setErrorMessage("要加菜的订单不存在，加菜失败");
					}
				} else if (WaitingOrder.KIND_RESERVE.equals(wo.getKind())) {
					Double totalFee = addWaitingInstance(waitingOrderDetail);
					wo.setTotalPrice(totalFee);
					wo.setRealPrice(totalFee);
					wo.save(this.platform);
					String opUserId = platform.getOpUserId();
					MsgNotify mn = new MsgNotify();
					// A reservation is accepted automatically only when ReserveSet says audit is
					// FALSE. Any other value, or a missing ReserveSet, leaves it waiting for a
					// check.
					if (reserveSet != null && Base.FALSE.equals(reserveSet.getIsAudit())) {// 自动生成的预订单
						this.reserveOrderService.agreeCreateReserve(wo, null, null);
						mn = this.msgNotifyService.createMsgNotifys(MsgNotify.OPTYPE_WAITINGORDER_INFO, wo.getOrderFrom(), MsgNotify.KIND_RESERVE, wo.getId(), null, null, wo.getCustomerRegisterId(),
								"", opUserId);
					} else {
						// The platform keeps a running count of reservations that wait for a
						// check, and each one stored here raises it by one, so 3 becomes 4.
						int old = this.platform.getNewWaitCheckReserveNum();
						this.platform.setNewWaitCheckReserveNum((old + 1));
						mn = this.msgNotifyService.createMsgNotifys(MsgNotify.OPTYPE_WAITINGORDER_CHECK, wo.getOrderFrom(), MsgNotify.KIND_RESERVE, wo.getId(), null, null, wo.getCustomerRegisterId(), "",
								opUserId);
					}
					if (mn != null) {
						newMsgNotifyIds.add(mn.getId());
					}
				} else if (WaitingOrder.KIND_TAKEOUT.equals(wo.getKind())) {
					Double totalFee = addWaitingInstance(waitingOrderDetail);
					wo.setTotalPrice(totalFee);
					wo.setRealPrice(totalFee);
					wo.save(platform);
					String opUserId = this.platform.getOpUserId();
					MsgNotify mn = new MsgNotify();
					// A takeout is placed as an order automatically unless the out-order mode
					// equals OUTORDERMODE_CHECK. Only this auto path has an order id, which is
					// passed into the INFO notification.
					if (reserveSet != null && !ReserveSet.OUTORDERMODE_CHECK.equals(reserveSet.getOutOrderMode())) { // 外卖自动下单
						Order takeoutOrder = takeoutOrderService.createTakeOutOrderFromWaitingOrder(wo, "1", "自动下单");
						mn = msgNotifyService.createMsgNotifys(MsgNotify.OPTYPE_WAITINGORDER_INFO, wo.getOrderFrom(), MsgNotify.KIND_TAKEOUT, wo.getId(), takeoutOrder.getId(), null,
								wo.getCustomerRegisterId(), "", opUserId);
					} else {
						mn = msgNotifyService.createMsgNotifys(MsgNotify.OPTYPE_WAITINGORDER_CHECK, wo.getOrderFrom(), MsgNotify.KIND_TAKEOUT, wo.getId(), null, null, wo.getCustomerRegisterId(),
								"", opUserId);
					}
					if (mn != null) {
						newMsgNotifyIds.add(mn.getId());
					}
				} else if (WaitingOrder.KIND_ORDER_SETA_CODE.equals(wo.getKind())) {
					// A blank seat code or an unknown seat throws a BizException. The catch below
					// turns that into a failed message whose text carries the exception message.
					String seatCode = wo.getSeatCode();
					if (StringUtils.isBlank(seatCode)) { // 桌号为空
						throw new BizException("桌位码seatCode为空");
					}

					Seat seat = cacheService.getSeatByCode(seatCode);
					if (seat == null) {
						throw new BizException("桌位不存在");
					}
					// 查询此桌是否已有未结账的订单
					QueryBuilder qb = QueryBuilder.newInstance();
					qb.eq("SEATID", seat.getId());
					qb.eq("STATUS", Order.STATUS_COMMON);
					List<Order> existOrders = baseService.query(Order.class, qb);
					if (existOrders == null || existOrders.isEmpty()) {
						if (configService.getConfigBoolean("IS_ADD_REVIEW")) {
							addWaitingInstance(waitingOrderDetail);
							// No order exists yet, so the notification carries a null order id and
							// only the seat id to show where the items belong.
							MsgNotify mn = this.createAddInstanceMsgNotify(null, seat.getId(), wo.getMemo(), wo.getId(), MsgNotify.OPTYPE_SEAT_ADD_INSTANCE_CHECK);
							if (mn != null) {
								newMsgNotifyIds.add(mn.getId());
							}
						} else {
							// A null result from opening the order is reported as a failed
							// message, and in that case no waiting instances are saved for this
							// detail.
							Order existOrder = orderService.createOrderFromWaitingOrder(wo, seat.getId(), platform.getOpUserId(), null);
							if (existOrder != null) {
								List<WaitingInstance> wis = waitingOrderDetail.getWaitingInstances();
								innerAgreeAddInstances(existOrder, wis, platform.getOpUserId());
								Double totalFee = addWaitingInstance(waitingOrderDetail);
								wo.setTotalPrice(totalFee);
								wo.setRealPrice(totalFee);
								wo.save(this.platform);
								MsgNotify mn = this.createAddInstanceMsgNotify(existOrder.getId(), existOrder.getSeatId(), existOrder.getMemo(), wo.getId(), MsgNotify.OPTYPE_SEAT_ADD_INSTANCE_INFO);
								if (mn != null) {
									newMsgNotifyIds.add(mn.getId());
								}
								// The new order's id is requested directly here. The pass after
								// the loop only reads the order id stored on each incoming waiting
								// order.
								reserveMessageService.getScanCodeMessageWithOrderId(existOrder.getId());
							} else {
								message.setStatus(WaitingMessage.STATUS_FAILURE);
								message.setErrorMessage("空桌开单失败");
							}
						}
					} else {
						// If several open orders exist on the seat, the first one in the query
						// result receives the items. The query sets no ordering, so which one is
						// first depends on baseService.
						Order existOrder = existOrders.listIterator().next();
						if (configService.getConfigBoolean("IS_ADD_REVIEW")) {
							existOrder.setCustomerRegisterId(wo.getCustomerRegisterId());
							addWaitingInstance(waitingOrderDetail);
							MsgNotify mn = this.createAddInstanceMsgNotify(existOrder.getId(), existOrder.getSeatId(), existOrder.getMemo(), wo.getId(), MsgNotify.OPTYPE_ADD_INSTANCE_CHECK);
							if (mn != null) {
								newMsgNotifyIds.add(mn.getId());
							}
						} else {
							List<WaitingInstance> wis = waitingOrderDetail.getWaitingInstances();
							innerAgreeAddInstances(existOrder, wis, platform.getOpUserId());
							Double totalFee = addWaitingInstance(waitingOrderDetail);
							wo.setTotalPrice(totalFee);
							wo.setRealPrice(totalFee);
							wo.save(this.platform);
							MsgNotify mn = this.createAddInstanceMsgNotify(existOrder.getId(), existOrder.getSeatId(), existOrder.getMemo(), wo.getId(), MsgNotify.OPTYPE_ADD_INSTANCE_INFO);
							if (mn != null) {
								newMsgNotifyIds.add(mn.getId());
							}
						}
					}
				}
			} catch (Exception e) {
				message.setStatus(WaitingMessage.STATUS_FAILURE);
				message.setErrorMessage("服务器端数据保存异常：" + e.getMessage());
				e.printStackTrace();
			}
			// Only details that passed both duplicate guards reach this save, whether they
			// succeeded or failed.
			message.saveProtocol(this.platform);
			waitingMessages.add(message);
		}
		// 向Pos发送外卖消息
		this.sendTakeoutOrderChangeMsg();
		// 向Pos发送预订单消息
		this.sendReserveChangeMsg();
		// 向Pos发送新的更新消息
		if (newMsgNotifyIds.size() > 0) {
			this.sendNewMsgNotify();
		}
		// This second pass covers every detail, including skipped and failed ones, and requests
		// scan-code messages for each non-blank order id.
		for (int i = 0; i < waitingOrderDetails.length; i++) {
			String orderId = waitingOrderDetails[i].getWaitingOrder().getOrderId();
			if (StringUtils.isNotBlank(orderId)) {
				reserveMessageService.getScanCodeMessageWithOrderId(orderId);
			}
		}
		return waitingMessages;
	}

	/**
	 * Builds an add-instance notification from the card order source with status not processed and
	 * empty customer and operator ids. It saves the notification and always returns that saved
	 * object.
	 */
	private MsgNotify createAddInstanceMsgNotify(String orderId, String seatId, String memo, String waitingOrderId, Short operType) {
		MsgNotify msgNotify = new MsgNotify();
		msgNotify.setOpType(operType);
		msgNotify.setOrderFrom(MsgNotify.ORDER_FROM_CARD);
		msgNotify.setKind(MsgNotify.KIND_ADD_INSTANCE);
		msgNotify.setWaitingOrderId(waitingOrderId);
		msgNotify.setOrderId(orderId);
		msgNotify.setCustomerRegisterId("");
		msgNotify.setStatus(MsgNotify.STATUS_NOT_PROCESS);
		msgNotify.setOpUserId("");
		msgNotify.setSeatId(seatId);
		msgNotify.setMemo(memo);
		msgNotify.save(this.platform);
		return msgNotify;
	}

	/**
	 * 发送新的信息
	 */
	private void sendNewMsgNotify() {
		Message msg = new Message();
		msg.what = IMessageKey.KEY_NEW_MSG_NOTIFY;
		this.listenerRegister.dispatchMessage(msg);
	}

	/**
	 * 发送外卖单变化消息
	 */
	private void sendTakeoutOrderChangeMsg() {
		Message msg = new Message();
		msg.what = IMessageKey.KEY_TAKEOUT_ORDER_CHANGE;
		this.listenerRegister.dispatchMessage(msg);
	}

	/**
	 * 发送预订单变化消息
	 */
	private void sendReserveChangeMsg() {
		Message msg = new Message();
		msg.what = IMessageKey.KEY_RESERVE_CHANGE;
		this.listenerRegister.dispatchMessage(msg);
	}

	/**
	 * Saves through saveProtocol rather than save, and returns the same object it was given.
	 */
	private WaitingOrder addWaitingOrder(WaitingOrder wo) {
		wo.saveProtocol(this.platform);
		return wo;
	}

	/**
	 * Saves each waiting instance and sums the fees, returning 0.0 for a null or empty list. Each
	 * fee is unboxed into the running total, so an instance without a fee throws here, and
	 * saveWaitingOrderDetails turns that into a failed message.
	 */
	private Double addWaitingInstance(WaitingOrderDetail waitingOrderDetail) {
		List<WaitingInstance> wis = waitingOrderDetail.getWaitingInstances();
		Double totalFee = 0d;
		if (wis == null || wis.isEmpty()) {
			return totalFee;
		}
		for (WaitingInstance wi : wis) {
			wi.saveProtocol(this.platform);
			totalFee += wi.getFee();
		}
		return totalFee;
	}

	/**
	 * Returns null when the waiting order is unknown. Otherwise it saves and returns a new failure
	 * message whose order id is the waiting order's id.
	 */
	@Override
	public WaitingMessage confirmWaitingOrderFailed(String waitingOrderId, String errorMsg) {
		WaitingOrder waitingOrder = this.baseService.get(WaitingOrder.class, waitingOrderId);
		if (waitingOrder == null) {
			return null;
		} else {
			WaitingMessage wm = new WaitingMessage();
			wm.setOrderId(waitingOrder.getId());
			wm.setStatus(WaitingMessage.STATUS_FAILURE);
			wm.setErrorMessage(errorMsg);
			wm.save(this.platform);
			return wm;
		}
	}

	/**
	 * The kind filter is always applied, while the status filter is applied only when status is
	 * given. Newest reserve dates come first, and an empty list is returned when the query yields
	 * no page.
	 */
	@Override
	public List<WaitingOrder> getNormalWaitingOrders(Short kind, Short status, int pageNum, int pageSize) {
		List<WaitingOrder> waitingOrders = new ArrayList<>();
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("KIND", kind);
		if (status != null) {
			qb.eq("STATUS", status);
		}
		qb.orderByDesc("RESERVEDATE");
		Page<WaitingOrder> page = baseService.query(WaitingOrder.class, qb, pageNum, pageSize);
		if (page != null) {
			waitingOrders = page.getRecords();
		}
		return waitingOrders;

	}

	/**
	 * Only accepts waiting orders without an id, so an existing one cannot be re-created. The
	 * operator id is checked but not stored, the status starts as waiting for confirmation, and
	 * the advance payment is reset to 0.
	 */
	@Override
	public WaitingOrder createWaitingOrder(WaitingOrder waitingOrder, Short kind, String operatorId) {
		if (StringUtils.isNotBlank(waitingOrder.getId())) {
			throw new BizException("您要新建的预订单已经存在,新建预订失败!");
		}
		Assert.hasLength(operatorId, "操作员不能为空!");

		waitingOrder.setStatus(WaitingOrder.STATUS_WAIT_CONFIRM);
		waitingOrder.setKind(kind);
		waitingOrder.setAdvancePay(0d);
		waitingOrder.save(this.platform);

		return waitingOrder;
	}

	@Override
	public WaitingOrder getWaitingOrderById(String waitingOrderId) {
		return this.baseService.get(WaitingOrder.class, waitingOrderId);
	}

	/**
	 * When several waiting orders share the order id, the first one returned by the query is used.
	 */
	@Override
	public WaitingOrder getWaitingOrderByOrderId(String orderId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		List<WaitingOrder> wos = this.baseService.query(WaitingOrder.class, qb);
		return (wos == null || wos.isEmpty()) ? null : wos.iterator().next();
	}

	@Override
	public List<WaitingInstance> getWaitingInstanceByOrderId(String orderId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		return baseService.query(WaitingInstance.class, qb);
	}

	/**
	 * The customer is messaged first, then the waiting order is cancelled with audit status NO.
	 * Finally every notification linked to it is processed, so no check for it stays pending.
	 */
	@Override
	public void refuseWaitingOrder(String waitingOrderId, String message) {
		Assert.notNull(waitingOrderId, "订单Id不能为空! ");

		WaitingOrder waitingOrder = baseService.get(WaitingOrder.class, waitingOrderId);
		if (waitingOrder == null) {
			throw new BizException("订单不存在！");
		}

		// 通知留言
		reserveMessageService.createMessage(waitingOrder.getId(), waitingOrder.getCustomerRegisterId(), WaitingMessage.OPTYPE_CANCEL, message);

		waitingOrder.setAuditStatus(WaitingOrder.AUDIT_STATUS_NO);
		waitingOrder.setStatus(WaitingOrder.STATUS_CANCEL);
		waitingOrder.save(this.platform);

		this.processMsgNotifyByOrderId(waitingOrderId);
	}

	/**
	 * 处理拒绝加菜对应的更新消息
	 * 
	 * @param orderId
	 */
	private void processMsgNotifyByOrderId(String orderId) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("WAITINGORDERID", orderId);
		List<MsgNotify> msgNotifies = baseService.query(MsgNotify.class, qb);

		if (msgNotifies == null || msgNotifies.isEmpty()) {
			return;
		}
		for (MsgNotify msgNotify : msgNotifies) {
			this.msgNotifyService.processMsgNotify(msgNotify);
		}
		return;
	}

	/**
	 * Customer details come from the waiting order named by the first waiting instance's orderId,
	 * so every instance passed in should belong to one waiting order. An empty list makes next()
	 * throw; innerAgreeAddInstances never calls this with one.
	 */
	@Override
	public List<Instance> buildInstanceFromWaitingInstance(Order order, List<WaitingInstance> waitingInstances, Short status) {
		List<Instance> instances = new ArrayList<>();
		StringBuilder unsuccessInsts = new StringBuilder();
		String customerRegisterId = null;
		WaitingOrder wo = this.baseService.get(WaitingOrder.class, waitingInstances.iterator().next().getOrderId());
		if (wo != null) {
			customerRegisterId = wo.getCustomerRegisterId();
		}
		for (WaitingInstance waitingInstance : waitingInstances) {
			try {
				// A waiting instance that fails the balance check is not turned into an instance:
				// its name is collected, it is deleted and the loop moves on. For example,
				// failures on A and B produce one push message starting with "A,B".
				instanceChangeService.processMenuBalance(waitingInstance.getMenuId(), status, waitingInstance.getNum(), waitingInstance.getAccountNum(), true);
			} catch (Throwable e) {
				if (unsuccessInsts.length() > 0) {
					unsuccessInsts.append(",").append(waitingInstance.getName());
				} else {
					unsuccessInsts.append(waitingInstance.getName());
				}
				waitingInstance.delete(this.platform);
				continue;
			}

			Instance instance = new Instance();
			instance.initDefault();
			instance.setOrderId(order.getId());
			instance.setAccountNum(waitingInstance.getAccountNum());
			instance.setAccountUnit(waitingInstance.getAccountUnit());
			instance.setChildId(waitingInstance.getChildId());
			instance.setFee(waitingInstance.getFee());
			instance.setRatioFee(waitingInstance.getRatioFee());
			instance.setIsRatio(waitingInstance.getIsRatio());
			instance.setKind(waitingInstance.getKind());
			instance.setKindMenuId(waitingInstance.getKindMenuId());
			instance.setMakeId(StringUtils.trimToNull(waitingInstance.getMakeId()));
			instance.setMakeName(StringUtils.trimToNull(waitingInstance.getMakeName()));
			instance.setMakePrice(waitingInstance.getMakePrice());
			instance.setMakePriceMode(waitingInstance.getMakePriceMode());
			instance.setMemo(waitingInstance.getMemo());
			instance.setMenuId(waitingInstance.getMenuId());
			instance.setName(waitingInstance.getName());
			instance.setNum(waitingInstance.getNum());
			instance.setPrice(waitingInstance.getPrice());
			instance.setPriceMode(waitingInstance.getPriceMode());
			instance.setSpecDetailId(StringUtils.trimToNull(waitingInstance.getSpecDetailId()));
			instance.setSpecDetailName(StringUtils.trimToNull(waitingInstance.getSpecDetailName()));
			instance.setSpecDetailPrice(NumberUtils.nullToZero(waitingInstance.getSpecDetailPrice()));
			instance.setSpecPriceMode(waitingInstance.getSpecPriceMode());
			instance.setTaste(StringUtils.trimToNull(waitingInstance.getTaste()));
			instance.setUnit(waitingInstance.getUnit());
			// The original price is copied from the waiting instance's price before any later
			// pricing changes.
			instance.setOriginalPrice(instance.getPrice());
			instance.setWorkerId(order.getWorkerId());

			// 初始化会员价格，菜品无会员价时使用原价
			Menu menu = cacheService.getMenuById(instance.getMenuId());
			if (menu.getMemberPrice() == null) {
				instance.setMemberPrice(menu.getPrice());
			} else {
				instance.setMemberPrice(menu.getMemberPrice());
			}
			instance.setStatus(status);
			// The produce plan is updated before the instance is saved, so the saved row already
			// carries it.
			instanceInternalService.updateInstanceProducePlan(instance);
			instance.save(this.platform);
			instances.add(instance);
		}
		String unsuccessInstsStr = unsuccessInsts.toString();
		if (StringUtils.isNotBlank(unsuccessInstsStr)) {
			reserveMessageService.createPushMessage(customerRegisterId, new StringBuilder(unsuccessInstsStr).append("菜品剩余不足，加菜失败").toString());
		}
		return instances;
	}

	/**
	 * Waiting instances are found by matching their ORDERID column against the waiting order id.
	 */
	@Override
	public void agreeAddInstances(Order order, String waitingOrderId, String operatorId) {
		List<WaitingInstance> instances = getWaitingInstanceByOrderId(waitingOrderId);
		innerAgreeAddInstances(order, instances, operatorId);

	}

	/**
	 * The instances are affirmed on the order before KEY_ORDER is dispatched, so listeners see
	 * them. The scan-code message is requested even when the list is null or empty.
	 */
	private void innerAgreeAddInstances(Order order, List<WaitingInstance> instances, String operatorId) {
		if (instances != null && !instances.isEmpty()) {
			// 保存到菜品表
			List<Instance> insts = buildInstanceFromWaitingInstance(order, instances, Instance.STATUS_WAIT_SEND);
			instanceService.affirmProcess(order.getId(), insts, operatorId);

			// 发送事件通知账单变化
			Message msg = new Message();
			msg.what = IMessageKey.KEY_ORDER;
			listenerRegister.dispatchMessage(msg);
		}
		reserveMessageService.getScanCodeMessageWithOrderId(order.getId());
	}

	/**
	 * A blank customer id throws before anything changes. Otherwise the customer is told this item
	 * was refused, the waiting instance is deleted, and false is always returned.
	 */
	@Override
	public boolean rejectAddInstance(String customerRegisterId, WaitingInstance waitingInstance) {
		if (StringUtils.isBlank(customerRegisterId)) {
			throw new BizException("客户ID不能为空");
		}
		StringBuilder sb = new StringBuilder();
		sb.append(waitingInstance.getName()).append("加菜被拒绝");
		reserveMessageService.createPushMessage(customerRegisterId, sb.toString());
		waitingInstance.delete(this.platform);
		return false;
	}

	/**
	 * Text inputs are trimmed to empty, so null and blank compare the same as stored empty values.
	 * When the quantities, make, taste and spec all match, the method returns without saving,
	 * except when makeId is blank and makeName changed. After any change, updateFee recomputes the
	 * fee before the save.
	 */
	@Override
	public void updateInstanceWithDetail(String instanceId, Double number, Double accountNumber, String makeId, String makeName, String specId, String taste, boolean isLimit, String operatorId) {
		makeId = StringUtils.trimToEmpty(makeId);
		makeName = StringUtils.trimToEmpty(makeName);
		specId = StringUtils.trimToEmpty(specId);
		taste = StringUtils.trimToEmpty(taste);

		Assert.hasLength(instanceId, "菜目ID不能为空!");
		Assert.notNull(number, "点菜数量不能为空!");
		Assert.notNull(accountNumber, "结账数量不能为空!");

		WaitingInstance waitingInstance = baseService.get(WaitingInstance.class, instanceId);
		if (waitingInstance == null) {
			throw new BizException("菜目不存在!");
		}

		// 没有任何变化时不保存
		if (accountNumber.equals(waitingInstance.getAccountNum()) && number.equals(waitingInstance.getNum())
				&& StringUtils.equals(makeId, waitingInstance.getMakeId()) && StringUtils.equals(taste, waitingInstance.getTaste()) && StringUtils.equals(specId, waitingInstance.getSpecDetailId())) {
			if (StringUtils.isBlank(makeId) && !StringUtils.equals(makeName, waitingInstance.getMakeName())) {
			} else {
				return;
			}
		}

		waitingInstance.setAccountNum(accountNumber);
		waitingInstance.setNum(number);
		waitingInstance.setMakeId(makeId);
		waitingInstance.setMakeName(makeName);
		waitingInstance.setSpecDetailId(specId);
		waitingInstance.setTaste(StringUtils.trimToEmpty(taste));

		waitingInstance.updateFee();
		waitingInstance.save(this.platform);

	}

	/**
	 * Does nothing when the id is unknown.
	 */
	@Override
	public void deleteWaitingInstance(String waitingInstId) {
		WaitingInstance wi = baseService.get(WaitingInstance.class, waitingInstId);
		if (wi != null) {
			wi.delete(this.platform);
		}
	}

	/**
	 * Uses the same filters as getNormalWaitingOrders, so the count matches the records that
	 * method pages through.
	 */
	@Override
	public int getWaitingOrdersCount(Short kind, Short status) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("KIND", kind);
		if (status != null) {
			qb.eq("STATUS", status);
		}
		return baseService.count(WaitingOrder.class, qb);
	}
}
