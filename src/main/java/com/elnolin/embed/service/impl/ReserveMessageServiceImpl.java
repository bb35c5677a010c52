/*
 * Creates WaitingMessage records addressed to the customer, stamps them with the platform entity
 * id and saves them through the shared Platform; it also reads back the unprocessed ones a page at
 * a time. getScanCodeMessageWithOrderId first looks for an unprocessed scan-code message for the
 * order and reuses it, creating one only when none exists. The total-pay and instance entry points
 * only resolve an order id and delegate to that method.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IReserveMessageService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReserveMessageServiceImpl implements IReserveMessageService {

	private Platform platform;
	private IBaseService baseService;
	private ListenerRegister listenerRegister;

	public ReserveMessageServiceImpl(Platform platform,
			IBaseService baseService, ListenerRegister listenerRegister) {
		this.platform = platform;
		this.baseService = baseService;
		this.listenerRegister = listenerRegister;
	}

	/**
	 * A blank customer register id creates nothing and returns null; otherwise the new message
	 * starts in the not-operated status.
	 */
	@Override
	public WaitingMessage createMessage(String waitingOrderId,
			String customerRegisterId, Short opType, String memo) {
		if (StringUtils.isBlank(customerRegisterId)) {
			return null;
		}
		WaitingMessage waitingMessage = new WaitingMessage();
		waitingMessage.setOrderId(waitingOrderId);
		waitingMessage.setMemo(memo);
		waitingMessage.setCustomerRegisterId(customerRegisterId);
		waitingMessage.setMsgDirection(WaitingMessage.MSGDIRECTION_TO_CUSTOMER);
		waitingMessage.setOpType(opType);
		waitingMessage.setStatus(WaitingMessage.STATUS_NO_OPERATE);
		waitingMessage.setEntityId(platform.getEntityId());
		waitingMessage.save(platform);
		return waitingMessage;
	}

	/**
	 * Reads only the first page, of pageSize rows, of unprocessed customer-bound messages, and
	 * leaves out the scan-code, pay and push types. It returns null rather than an empty list when
	 * nothing matches.
	 */
	@Override
	public List<WaitingMessage> listWaitingMessages(int pageSize) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("STATUS", WaitingMessage.STATUS_NO_OPERATE);
		queryBuilder.eq("MSGDIRECTION",
				WaitingMessage.MSGDIRECTION_TO_CUSTOMER);
		queryBuilder.ne("OPTYPE", WaitingMessage.OPTYPE_SCAN_CODE);
		queryBuilder.ne("OPTYPE", WaitingMessage.OPTYPE_PAY);
		queryBuilder.ne("OPTYPE", WaitingMessage.OPTYPE_PUSH_MESSAGE);
		Page<WaitingMessage> page = baseService.query(WaitingMessage.class,
				queryBuilder, 1, pageSize);
		if (page == null || page.getRecordCount() == 0) {
			return null;
		} else {
			return page.getRecords();
		}
	}

	@Override
	public List<WaitingMessage> listWaitingMessages(Short opType, int pageSize) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("STATUS", WaitingMessage.STATUS_NO_OPERATE);
		queryBuilder.eq("MSGDIRECTION",
				WaitingMessage.MSGDIRECTION_TO_CUSTOMER);
		queryBuilder.eq("OPTYPE", opType);
		Page<WaitingMessage> page = baseService.query(WaitingMessage.class,
				queryBuilder, 1, pageSize);
		if (page == null || page.getRecordCount() == 0) {
			return null;
		} else {
			return page.getRecords();
		}
	}

	@Override
	public WaitingMessage getScanCodeMessageWithOrderId(String orderId) {
		WaitingMessage wm = new WaitingMessage();
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ORDERID", orderId);
		qb.eq("OPTYPE", WaitingMessage.OPTYPE_SCAN_CODE);
		qb.eq("STATUS", WaitingMessage.STATUS_NO_OPERATE);
		List<WaitingMessage> wms = baseService.query(WaitingMessage.class, qb);
		// The register id "0" is non-blank, so createMessage always saves a message here. When
		// several unprocessed scan-code messages exist, the first one the query returns is reused.
		if (wms == null || wms.isEmpty()) {
			wm = createMessage(orderId, "0", WaitingMessage.OPTYPE_SCAN_CODE,
					null);
		} else {
			wm = wms.listIterator().next();
		}
		return wm;
	}

	@Override
	public void createScanCodeMessageWithTotalPayId(String totalPayId,
			Short orderStatus) {
		QueryBuilder qb2 = QueryBuilder.newInstance();
		qb2.eq("TOTALPAYID", totalPayId);
		// A null orderStatus matches orders of any status.
		if (orderStatus != null) {
			qb2.eq("STATUS", orderStatus);
		}
		List<Order> orderList = baseService.query(Order.class, qb2);
		if (orderList == null || orderList.isEmpty()) {
			return;
		}
		// Only the first matching order is considered, and only if it has a non-blank global code.
		Order order = orderList.iterator().next();
		if (!StringUtils.isBlank(order.getGlobalCode())) {
			getScanCodeMessageWithOrderId(order.getId());
		}

	}

	@Override
	public void createPushMessage(String customerRegisterId, String msg) {
		if (StringUtils.isBlank(customerRegisterId)) {
			return;
		}
		WaitingMessage waitingMessage = new WaitingMessage();
		waitingMessage.setOrderId("0");
		waitingMessage.setMemo(msg);
		waitingMessage.setCustomerRegisterId(customerRegisterId);
		waitingMessage.setMsgDirection(WaitingMessage.MSGDIRECTION_TO_CUSTOMER);
		waitingMessage.setOpType(WaitingMessage.OPTYPE_PUSH_MESSAGE);
		waitingMessage.setStatus(WaitingMessage.STATUS_NO_OPERATE);
		waitingMessage.setEntityId(platform.getEntityId());
		waitingMessage.save(platform);
	}

	@Override
	public void createScanCodeMessageWithInstanceId(String instanceId) {
		// Resolves the order through the instance row, then reuses or creates that order's
		// scan-code message.
		Instance instance = baseService.get(Instance.class, instanceId);
		getScanCodeMessageWithOrderId(instance.getOrderId());
	}

}
