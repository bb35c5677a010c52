/*
 * Sends order and payment details for a total pay to a remote cash service and, from its reply,
 * records a global code and updates a waiting message. The entry points by order, instance or
 * total-pay id gather the Order rows, their instances outside the wait-send status, the Pay rows
 * and a seat code from the cache. They wrap these in OrderInfoVo and TotalPayInfoVo and post them
 * as JSON under method scanCode, together with the entity id and a waiting message built for the
 * first order. A reply with code 1 carries pipe-separated data: the first field is the global
 * code, and the second and third fields name a WaitingMessage and its new status. The boolean send
 * path prints failures and returns false, while recreateGlobalCode throws BizException and saves
 * the code on the order.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.card.vo.RemoteResult;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.eatery.work.vo.OrderInfoVo;
import com.elnolin.eatery.work.vo.TotalPayInfoVo;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReserveMessageService;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SendOrder2ZmServiceImpl implements ISendOrder2ZmService {

	private IBaseService baseService;

	private ObjectMapper objectMapper;

	private Platform platform;

	private IAccountService accountService;

	private IConfigService configService;

	private ICacheService cacheService;

	private IReserveMessageService reserveMessageService;

	private static final String PATH = "%s/Cash";

	public SendOrder2ZmServiceImpl(Platform platform,
								   IBaseService baseService, IAccountService accountService,
								   IConfigService configService, ICacheService cacheService,
								   IReserveMessageService reserveMessageService,
								   ObjectMapper objectMapper) {
		this.baseService = baseService;
		this.objectMapper = objectMapper;
		this.platform = platform;
		this.accountService = accountService;
		this.configService = configService;
		this.cacheService = cacheService;
		this.reserveMessageService = reserveMessageService;
	}

	@Override
	public void sendOrderInfo2ZmWithOrderId(String orderId) {
		// A null orderId, a missing order, or an order without a global code is skipped silently,
		// and nothing is sent.
		if (orderId != null) {
			Order order = baseService.get(Order.class, orderId);
			if (order != null && !StringUtils.isBlank(order.getGlobalCode())) {
				ServiceBillVO serviceBillVO = accountService.getServiceBillVO(order.getTotalpayId());
				List<Instance> instances = getSendInstances(order.getId());
				String totalPayId = order.getTotalpayId();
				QueryBuilder qb = QueryBuilder.newInstance();
				qb.eq("TOTALPAYID", totalPayId);
				List<Pay> pays = baseService.query(Pay.class, qb);

				String seatId = order.getSeatId();
				String seatCode = null;
				if (StringUtils.isNotBlank(seatId)) {
					Seat seat = cacheService.getSeatById(seatId);
					if (seat != null) {
						seatCode = seat.getCode();
					}
				}

				List<OrderInfoVo> orderInfoVos = new ArrayList<OrderInfoVo>();
				// Only this one order is sent, even when other orders share the same total pay.
				orderInfoVos.add(new OrderInfoVo(order, instances, seatCode));

				sendOrderInfo2Zm(totalPayId, serviceBillVO, pays, orderInfoVos);
			}
		}
	}

	private List<Instance> getSendInstances(String orderId) {
		QueryBuilder qb1 = QueryBuilder.newInstance();
		qb1.eq("ORDERID", orderId);
		// Instances still in STATUS_WAIT_SEND are left out, so only items past that status are
		// reported.
		qb1.ne("STATUS", Instance.STATUS_WAIT_SEND);
		return baseService.query(Instance.class, qb1);
	}

	@Override
	public void sendOrderInfo2ZmWithInstanceId(String instanceId) {
		// instanceId must refer to an existing instance; its order id then drives the normal
		// order-based send.
		Instance instance = baseService.get(Instance.class, instanceId);
		sendOrderInfo2ZmWithOrderId(instance.getOrderId());
	}

	@Override
	public boolean sendOrderInfo2ZmWithTotalPayId(String totalPayId,
												  boolean isSendedOrderInfo, Short orderStatus) {
		QueryBuilder qb2 = QueryBuilder.newInstance();
		qb2.eq("TOTALPAYID", totalPayId);
		// A null orderStatus leaves status unfiltered, so every order of the total pay is loaded.
		if (orderStatus != null) {
			qb2.eq("STATUS", orderStatus);
		}
		List<Order> orderList = baseService.query(Order.class, qb2);
		if (orderList == null) {
			return false;
		}
		if (!orderList.isEmpty()) {
			// 如果无globalCode，无须发送，需要先创建globalCode；
			if (StringUtils.isBlank(orderList.iterator().next().getGlobalCode())) {
				return false;
			}

			// Only the first order's global code is checked above; later orders without one are
			// skipped in the loop below.
			ServiceBillVO serviceBillVO = accountService.getServiceBillVO(totalPayId);

			QueryBuilder qb1 = new QueryBuilder();
			qb1.eq("TOTALPAYID", totalPayId);
			List<Pay> pays = baseService.query(Pay.class, qb1);

			List<OrderInfoVo> orderInfoVos = new ArrayList<OrderInfoVo>();
			// When isSendedOrderInfo is false, no OrderInfoVo is added and the list handed on is
			// empty.
			if (isSendedOrderInfo) {
				for (Order order : orderList) {
					if (!StringUtils.isBlank(order.getGlobalCode())) {
						List<Instance> instances = getSendInstances(order.getId());
						String seatId = order.getSeatId();
						String seatCode = null;
						if (StringUtils.isNotBlank(seatId)) {
							Seat seat = cacheService.getSeatById(seatId);
							if (seat != null) {
								seatCode = seat.getCode();
							}
						}

						orderInfoVos.add(new OrderInfoVo(order, instances,
								seatCode));
					}
				}
			}

			return sendOrderInfo2Zm(totalPayId, serviceBillVO, pays,
					orderInfoVos);
		}

		return false;
	}

	private boolean sendOrderInfo2Zm(String totalPayId,
									 ServiceBillVO serviceBillVO, List<Pay> pays,
									 List<OrderInfoVo> orderInfoVos) {
		// Returns true only when the reply parses and its code is 1; any exception, including a
		// serialization or network failure, is printed and yields false.
		boolean result = false;
		try {
			TotalPay totalPay = baseService
					.get(TotalPay.class, totalPayId);
			TotalPayInfoVo totalPayInfoVo = new TotalPayInfoVo();
			totalPayInfoVo.setServiceBillVO(serviceBillVO);
			totalPayInfoVo.setTotalPay(totalPay);
			totalPayInfoVo.setPays(pays);
			totalPayInfoVo.setOrderInfoVos(orderInfoVos);

			String URL = String.format(PATH, "http://" + Hosts.get("zm.example") + "/zm4");

			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("method", "scanCode");
			paramsMap.put("totalPayInfoVo",
					objectMapper.writeValueAsString(totalPayInfoVo));
			paramsMap.put("entityId", platform.getEntityId());
			// The waiting message is built for the first order in the list only.
			Order order = orderInfoVos.listIterator().next().getOrder();
			WaitingMessage wm = reserveMessageService.getScanCodeMessageWithOrderId(order.getId());
			paramsMap.put("waitingMessage",
					objectMapper.writeValueAsString(wm));
			String resultString = MobileUtils.post(URL, paramsMap);
			RemoteResult remoteResult = objectMapper.readValue(resultString,
					RemoteResult.class);

			// processRemoteResult also saves the waiting message status before success is
			// reported.
			if (remoteResult != null && 1 == remoteResult.getCode()) {
				processRemoteResult(remoteResult);
				result = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	// 加菜或者退菜被店家拒绝时，推送消息给客户。
	@Override
	public boolean sendInstanceProcessInfo(String customerRegisterId,
			List<String> names, Short operType) {

		// A blank customer id raises BizException before any text is built.
		if (StringUtils.isBlank(customerRegisterId)) {
			throw new BizException("客户ID不能为空");
		}

		StringBuilder sb = new StringBuilder();// 拼接的内容
		// Each name is followed by the enumeration separator and then the refusal text for the
		// operation type is appended; names A and B with OPTYPE_ADD_INSTANCE_CHECK give "A、B、"
		// followed by the add-refusal sentence. Any other type leaves only the names.
		for (String name : names) {
			sb.append(name).append("、");
		}
		if (MsgNotify.OPTYPE_ADD_INSTANCE_CHECK.equals(operType)) {
			sb.append("加菜被店家拒绝，请与店家沟通");
		} else if (MsgNotify.OPTYPE_CANCEL_INSTANCE.equals(operType)) {
			sb.append("退菜被店家拒绝，请与店家沟通");
		}

		reserveMessageService.createPushMessage(customerRegisterId, sb.toString());

		// The result is true whenever the push message call returns normally.
		return true;
	}

	// recreate globalCode
	@Override
	public String recreateGlobalCode(String orderId) {

		// Unlike the other entry points, this one does not require an existing global code; the
		// order itself must exist.
		Order order = baseService.get(Order.class, orderId);
		String totalPayId = order.getTotalpayId();
		ServiceBillVO serviceBillVO = accountService
				.getServiceBillVO(totalPayId);

		QueryBuilder qb1 = QueryBuilder.newInstance();
		qb1.eq("TOTALPAYID", totalPayId);
		List<Pay> pays = baseService.query(Pay.class, qb1);

		List<OrderInfoVo> orderInfoVos = new ArrayList<OrderInfoVo>();
		List<Instance> instances = getSendInstances(order.getId());

		String seatId = order.getSeatId();
		String seatCode = null;
		if (StringUtils.isNotBlank(seatId)) {
			Seat seat = cacheService.getSeatById(seatId);
			if (seat != null) {
				seatCode = seat.getCode();
			}
		}
		orderInfoVos.add(new OrderInfoVo(order, instances, seatCode));

		String globalCode = sendOrderInfo2ZmThrowException(totalPayId, serviceBillVO,
				pays, orderInfoVos);
		// Only codes longer than six characters are stored, and the last six become the simple
		// code; a 10-character code keeps characters at indices 4 to 9. A blank or shorter code is
		// returned to the caller without saving.
		if (StringUtils.isNotBlank(globalCode) && globalCode.length() > 6) {
			int length = globalCode.length();
			order.setGlobalCode(globalCode);
			order.setSimpleCode(globalCode.substring(length - 6, length));
			order.save(platform);
		}
		return globalCode;
	}

	private String sendOrderInfo2ZmThrowException(String totalPayId,
			ServiceBillVO serviceBillVO, List<Pay> pays,
			List<OrderInfoVo> orderInfoVos) {
		try {
			TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
			TotalPayInfoVo totalPayInfoVo = new TotalPayInfoVo();
			totalPayInfoVo.setServiceBillVO(serviceBillVO);
			totalPayInfoVo.setTotalPay(totalPay);
			totalPayInfoVo.setPays(pays);
			totalPayInfoVo.setOrderInfoVos(orderInfoVos);

			String URL = String.format(PATH, "http://" + Hosts.get("zm.example") + "/zm4");

			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("method", "scanCode");
			paramsMap.put("totalPayInfoVo",
					objectMapper.writeValueAsString(totalPayInfoVo));
			paramsMap.put("entityId", platform.getEntityId());
			Order order = orderInfoVos.listIterator().next().getOrder();
			WaitingMessage wm = reserveMessageService.getScanCodeMessageWithOrderId(order.getId());
			paramsMap.put("waitingMessage",
					objectMapper.writeValueAsString(wm));
			String resultString = MobileUtils.post(URL, paramsMap);
			RemoteResult remoteResult = objectMapper.readValue(resultString,
					RemoteResult.class);
			// Unlike the boolean send path, the reply code is not checked here; the data field is
			// parsed whatever the code is.
			return processRemoteResult(remoteResult);
		} catch (Throwable e) {
			// Every failure, from serialization to the post or parsing, becomes a BizException
			// with the original cause kept.
			throw new BizException("生成二维码失败", e);
		}
	}

	private String processRemoteResult(RemoteResult remoteResult) {
		// The data must split on "|" into exactly four fields, or null is returned and no message
		// is updated; "G|W|2|x" gives global code G, waiting message W and status 2, and the
		// fourth field is never read. The status must parse as a Short.
		String[] splits = remoteResult.getData().split("\\|");
		String globalCode = null;
		if (splits != null && splits.length == 4) {
			globalCode = splits[0];
			String waitingMessageId = splits[1];
			String status = splits[2];

			WaitingMessage wm = baseService.get(WaitingMessage.class,
					waitingMessageId);
			if (wm != null) {
				wm.setStatus(Short.valueOf(status));
				wm.save(platform);
			}
		}
		return globalCode;
	}

	@Override
	public List<String> getGlobalCodeCache(int num) {
		// Starts empty, so a reply whose code is not 1 returns an empty list, while thrown
		// failures go through RemoteExceptionHandler.
		List<String> globalCodeCache = new ArrayList<String>();
		String URL = String.format(PATH, "http://" + Hosts.get("zm.example") + "/zm4");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("method", "getGlobalCodeCache");
		paramsMap.put("num", num);
		try {
			String resultString = MobileUtils.post(URL, paramsMap);
			RemoteResult remoteResult = objectMapper.readValue(resultString,
					RemoteResult.class);
			if (remoteResult != null && 1 == remoteResult.getCode()) {
				// The data field is itself a JSON array of strings, parsed in a second pass after
				// the outer RemoteResult.
				String[] globalCodes = objectMapper.readValue(
						remoteResult.getData(), String[].class);
				globalCodeCache = ArrayUtils.arrayToList(globalCodes);
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
		return globalCodeCache;
	}

}
