/*
 * Serves the cash register's remote calls. process takes a command code and a set of named
 * properties, decodes each property as JSON with the shared ObjectMapper, and calls one of the
 * order, instance, kitchen, account, printer, suit, menu balance, system or offline services. It
 * wraps the result as JSON in a 200 response, or an error text in a 500 response. The service
 * fields are filled by reload, which the bean factory calls back because the constructor registers
 * this object; until a reload has finished, process answers every command with a not-ready
 * failure. The operating orders list is cached as a JSON string under key 1 of cacheMap and
 * dropped when onMessageReceive gets a change message. Requests, reloads and messages share state
 * through the volatile isInited flag and through cacheMap, whose lock also guards cacheVersion.
 */
package com.elnolin.embed.cash.remote.server;

import android.os.Message;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.kitchen.vo.KitchenIncrementWaitOrders;
import com.elnolin.eatery.kitchen.vo.KitchenMessageResult;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.SendResult;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.IInternalMessageListener;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IKitchenService;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.service.IOfflineService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IPrinterService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.vo.InstanceGetBillVO;
import com.elnolin.embed.vo.KitchenMessage;
import com.elnolin.embed.vo.KitchenResult;
import com.elnolin.embed.vo.KitchenWaitOrders;
import com.elnolin.embed.vo.LoginResult;
import com.elnolin.embed.vo.ServiceBillVO;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.InstanceGetOp;
import com.elnolin.kitchen.bo.Pantry;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Implements IReloadable so the bean factory can hand it fresh service references, and
 * IInternalMessageListener so change messages can evict the cached orders JSON.
 */
public class CashRegisterServlet implements IReloadable, IInternalMessageListener {
	private Platform platform;
	/**
	 * Decodes every request property and encodes every successful result, so its settings decide
	 * the wire format in both directions.
	 */
	private ObjectMapper objectMapper;
	private ListenerRegister listenerRegister;
	/**
	 * Turns any exception that is not a Jackson processing error into the reason text placed in
	 * the failure response.
	 */
	private IExceptionHandler exceptionHandler;
	/**
	 * Taken from the platform in the constructor; reload asks it for every service reference.
	 */
	private BeanFactory beanFactory;

	/**
	 * These references stay null until reload runs, and each reload replaces all of them. process
	 * reads them only after it has seen isInited set to true.
	 */
	private IOrderService orderService;
	private IKitchenService kitchenService;
	private ISystemService systemService;
	private IBaseService baseService;
	private IAccountService accountService;
	private IPrinterService printerService;
	private IInstanceService instanceService;
	private ISuitInstanceService suitInstanceService;
	private IMenuBalanceService menuBalanceService;
	private IOfflineService offlineService;

	/**
	 * Starts false, so requests that arrive before the first reload get the not-ready failure.
	 * Because the field is volatile, a request that reads true also sees the service fields that
	 * reload wrote before setting it.
	 */
	private volatile boolean isInited;
	/**
	 * Looked up by validateUserKeyIsOk; a user with no entry here never validates.
	 */
	private Map<String, String> userKeys = new HashMap<>();
	/**
	 * Keyed by the what code of a change message; this class reads only key 1, the operating
	 * orders JSON. Every access holds this map's own lock, which also guards cacheVersion.
	 */
	private Map<Integer, String> cacheMap = new HashMap<>();
	// Counts the changes that cleared the cache, so a list read before a change is not cached.
	private int cacheVersion;

	/**
	 * Takes the bean factory from the platform and registers for reloads, but fetches no services
	 * itself. The object cannot serve requests until the factory calls reload.
	 */
	public CashRegisterServlet(Platform platform, ListenerRegister listenerRegister,
			IExceptionHandler exceptionHandler, ObjectMapper objectMapper) {
		this.platform = platform;
		this.objectMapper = objectMapper;
		this.listenerRegister = listenerRegister;
		this.exceptionHandler = exceptionHandler;
		this.beanFactory = this.platform.getBeanFactory();
		this.beanFactory.addReload(this);

		// Hands this object to the listener register so that change messages reach
		// onMessageReceive and can evict cached entries.
		this.listenerRegister.registOnceInternalListener(this);
	}

	@Override
	public void onMessageReceive(Message msg) {
		// Removes the entry whose key equals msg.what and raises cacheVersion in one locked step.
		// A message with what equal to 1 drops the orders JSON. Any message, whatever its code,
		// also stops an orders load already in progress from storing its result.
		synchronized (cacheMap) {
			cacheMap.remove(msg.what);
			cacheVersion++;
		}
	}

	/**
	 * The operating orders as JSON, kept until a change message clears the cache. They are read
	 * outside the lock: a change message can come while the cash lock is held.
	 */
	private String getNormalOrdersJson() throws IOException {
		String orderStr;
		int version;
		// Reads the cached string and the version together under the lock, so the later comparison
		// refers to the state this read saw.
		synchronized (cacheMap) {
			orderStr = cacheMap.get(1);
			version = cacheVersion;
		}
		// On a miss the orders are fetched and serialized without holding the lock, so a change
		// message that arrives during this slow step is not blocked.
		if (null == orderStr) {
			List<Order> onwerList = orderService.getNormalOrders();
			orderStr = objectMapper.writeValueAsString(onwerList);
			synchronized (cacheMap) {
				// Stores the result only if no change message came in between. Example: version 5
				// is read, and a message raises it to 6 during the fetch. Since 5 differs from 6,
				// the string is returned to this caller but not cached, and the next call loads
				// the orders again.
				if (version == cacheVersion) {
					cacheMap.put(1, orderStr);
				}
			}
		}
		return orderStr;
	}

	/**
	 * Returns true only when the user has a stored key equal to the given key. An unknown user, or
	 * a key that differs even in letter case, gives false; a null key also gives false when a key
	 * is stored.
	 */
	public boolean validateUserKeyIsOk(String user, String key) {
		if (userKeys.containsKey(user)) {
			String uKey = userKeys.get(user);
			if (uKey.equals(key)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Dispatches on the exact command string, so codes are case and whitespace sensitive. Each
	 * property value is JSON text: a string parameter must be sent quoted, for example "abc" with
	 * its quotes, because readValue with String.class fails on a bare abc. The returned response
	 * is never null: every branch assigns one, unknown codes get a failure, and both catch blocks
	 * build a failure.
	 */
	public Response process(String command, String params, Properties properties) {
		Response retValue = null;

		// Checked before any property is read. While a reload runs, it clears the flag first, so
		// callers get the not-ready failure instead of reaching services that are being swapped.
		if (!isInited) {
			retValue = toFailedResponse(String.format("收银服务器尚未准备好，请等待！可能的原因是：收银尚未初始化或收银尚未完全启动。"));
			return retValue;
		}

		try {
			// Query
			if ("1309".equals(command)) {
				// Get operating orders without params
				retValue = toSuccessResponseStr(getNormalOrdersJson());
			} else if ("1001".equals(command)) {
				// Get operating orders without params
				retValue = toSuccessResponseStr(getNormalOrdersJson());
			} else if ("1002".equals(command)) {
				/*
				 * Create order
				 */
				String inParamsJson = properties.getProperty("order");
				String inParamsJson2 = properties.getProperty("bookType");
				String inParamsJson3 = properties.getProperty("operatorId");

				Order p = objectMapper.readValue(inParamsJson, Order.class);
				// bookType is parsed with new Short on the raw text, not as JSON, so it must be
				// plain decimal digits such as 1. Text that does not parse throws
				// NumberFormatException, which the Throwable handler turns into a failure
				// response.
				Short t = new Short(inParamsJson2);
				String op = objectMapper.readValue(inParamsJson3, String.class);
				// The created order returned by the service is serialized as the response body.
				Order outParams = orderService.createOrder(p, op, t);

				retValue = toSuccessResponse(outParams);
			} else if ("1003".equals(command)) {
				/*
				 * Confirm instances
				 */
				String inParamsJson = properties.getProperty("order");
				String inParamsJson2 = properties.getProperty("totalPay");
				String inParamsJson3 = properties.getProperty("instanceList");
				String inParamsJson4 = properties.getProperty("operatorId");
				Order p = objectMapper.readValue(inParamsJson, Order.class);
				TotalPay p2 = objectMapper.readValue(inParamsJson2, TotalPay.class);
				Instance[] p3 = objectMapper.readValue(inParamsJson3, Instance[].class);
				String p4 = objectMapper.readValue(inParamsJson4, String.class);
				// Saves the order, then the total pay from the request through saveProtocol before
				// the instances are confirmed. An exception in either save ends the branch, so the
				// confirm never runs; only the confirm result is returned.
				p.saveProtocol(platform);
				p2.saveProtocol(platform);
				Boolean outParams = instanceService.confirmInstances(p3, p4);
				retValue = toSuccessResponse(outParams);
			} else if ("1004".equals(command)) {
				/*
				 * Order urge
				 */
				String inParamsJson = properties.getProperty("orderId");
				String inParamsJson2 = properties.getProperty("operatorId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				String p2 = objectMapper.readValue(inParamsJson2, String.class);
				Order outParams = orderService.urgeOrder(p, p2);
				retValue = toSuccessResponse(outParams);
			} else if ("1005".equals(command)) {
				/*
				 * cancle order
				 */
				String inParamsJson = properties.getProperty("orderId");
				String inParamsJson2 = properties.getProperty("operatorId");
				String inParamsJson3 = properties.getProperty("memo");
				String orderId = objectMapper.readValue(inParamsJson, String.class);
				String operatorId = objectMapper.readValue(inParamsJson2, String.class);
				String memo = objectMapper.readValue(inParamsJson3, String.class);
				// Cancel returns nothing, so the body is the JSON string "TRUE" with its quotes,
				// since toSuccessResponse serializes the Java string.
				orderService.cancelOrder(orderId, memo, operatorId);
				retValue = toSuccessResponse("TRUE");
			} else if ("1006".equals(command)) {
				/*
				 * marge order
				 */
				String inParamsJson = properties.getProperty("soruceOrderId");
				String inParamsJson2 = properties.getProperty("targetOrderId");
				String inParamsJson3 = properties.getProperty("operatorId");
				String p0 = objectMapper.readValue(inParamsJson, String.class);
				String p = objectMapper.readValue(inParamsJson2, String.class);
				String p3 = objectMapper.readValue(inParamsJson3, String.class);
				// The first argument of mergeOrder is the source order id read from soruceOrderId,
				// the second is the target order id, and the operator comes last.
				orderService.mergeOrder(p0, p, p3);
				retValue = toSuccessResponse("TRUE");
			} else if ("1010".equals(command)) {
				String inParamsJson = properties.getProperty("sourceOrders");
				String inParamsJson2 = properties.getProperty("targetOrderId");
				String inParamsJson3 = properties.getProperty("operatorId");
				String[] p0 = objectMapper.readValue(inParamsJson, String[].class);
				String p = objectMapper.readValue(inParamsJson2, String.class);
				String p3 = objectMapper.readValue(inParamsJson3, String.class);
				// mergeOrders takes the target id first and the source list second, the reverse of
				// the single mergeOrder call above. The decoded array is turned into a list by
				// ArrayUtils.arrayToList.
				orderService.mergeOrders(p, ArrayUtils.arrayToList(p0), p3);
				retValue = toSuccessResponse("TRUE");
			} else if ("1007".equals(command)) {
				/*
				 * Edit order
				 */
				String inParamsJson = properties.getProperty("orderId");
				String inParamsJson2 = properties.getProperty("seatId");

				String inParamsJson3 = properties.getProperty("peopleNum");
				String inParamsJson4 = properties.getProperty("memo");
				String inParamsJson5 = properties.getProperty("feePlanId");
				String inParamsJson6 = properties.getProperty("menuTimeId");
				String inParamsJson7 = properties.getProperty("isWait");
				String inParamsJson11 = properties.getProperty("isPrint");
				String inParamsJson8 = properties.getProperty("operatorId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				String p2 = objectMapper.readValue(inParamsJson2, String.class);

				// peopleNum is decoded as JSON, so a JSON null passes a null Integer on to
				// editOrder.
				Integer p3 = objectMapper.readValue(inParamsJson3, Integer.class);
				String p4 = objectMapper.readValue(inParamsJson4, String.class);
				String p5 = objectMapper.readValue(inParamsJson5, String.class);
				String p6 = objectMapper.readValue(inParamsJson6, String.class);
				// isWait and isPrint are parsed with new Short on the raw text, unlike the other
				// fields of this command, so they take plain digits such as 0 or 1 and not JSON.
				Short p7 = new Short(inParamsJson7);
				Short p11 = new Short(inParamsJson11);
				String p8 = objectMapper.readValue(inParamsJson8, String.class);
				// The arguments go to editOrder in this order: order, seat, people, memo, fee
				// plan, menu time, isWait, isPrint, operator.
				Order outParams = orderService.editOrder(p, p2, p3, p4, p5, p6, p7, p11, p8);
				retValue = toSuccessResponse(outParams);
			} else if ("1009".equals(command)) {
				String inParamsJson = properties.getProperty("seatId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Clears the given seat and returns its resulting SeatStatus as the body.
				SeatStatus outParams = orderService.clearSeat(p);
				retValue = toSuccessResponse(outParams);
			} else if ("1008".equals(command)) {
				String inParamsJson = properties.getProperty("seatId");
				String p = objectMapper.readValue(inParamsJson, String.class);

				// Returns every order the service finds for the seat as a JSON array; an empty
				// list gives the text [].
				List<Order> outParams = orderService.getOrdersBySeat(p);
				retValue = toSuccessResponse(outParams);
			} else if ("1302".equals(command)) {
				/*
				 * Get TotalPay
				 */
				String inParamsJson = properties.getProperty("totalPayId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Codes 1302 and 1308 are handled identically: both read the total pay by id
				// through baseService.
				TotalPay outParams = baseService.get(TotalPay.class, p);
				retValue = toSuccessResponse(outParams);
			} else if ("1307".equals(command)) {
				/*
				 * Get SeatStatus
				 */
				QueryBuilder querybuilder = QueryBuilder.newInstance();
				List<SeatStatus> outParams = baseService.query(SeatStatus.class, querybuilder);
				retValue = toSuccessResponse(outParams);
			} else if ("1308".equals(command)) {
				/*
				 * Get TotalPay
				 */
				String inParamsJson = properties.getProperty("totalPayId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Same lookup as 1302.
				TotalPay outParams = baseService.get(TotalPay.class, p);
				retValue = toSuccessResponse(outParams);
			} else if ("1301".equals(command)) {
				/*
				 * Get order
				 */
				String inParamsJson = properties.getProperty("orderId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Reads one order by id through baseService; if the service returns null, the body
				// is the JSON text null.
				Order outParams = baseService.get(Order.class, p);
				retValue = toSuccessResponse(outParams);
			} else if ("1101".equals(command)) {
				/*
				 * Confirm instances
				 */
				String inParamsJson = properties.getProperty("instanceList");
				String inParamsJson2 = properties.getProperty("operatorId");
				Instance[] p = objectMapper.readValue(inParamsJson, Instance[].class);
				String p2 = objectMapper.readValue(inParamsJson2, String.class);
				// Same confirm call as 1003, but without saving an order or a total pay first.
				Boolean outParams = instanceService.confirmInstances(p, p2);
				retValue = toSuccessResponse(outParams);
			} else if ("1102".equals(command)) {
				/*
				 * Cancel Instance
				 */
				String inParamsJson = properties.getProperty("instanceId");
				String inParamsJson2 = properties.getProperty("buyNumber");
				String inParamsJson3 = properties.getProperty("accountNumber");
				String inParamsJson4 = properties.getProperty("memo");
				String inParamsJson5 = properties.getProperty("operatorId");

				String p1 = objectMapper.readValue(inParamsJson, String.class);
				// buyNumber and accountNumber decode as Double, so JSON such as 2 or 2.5 are both
				// accepted.
				Double p2 = objectMapper.readValue(inParamsJson2, Double.class);
				Double p3 = objectMapper.readValue(inParamsJson3, Double.class);
				String p4 = objectMapper.readValue(inParamsJson4, String.class);
				String p5 = objectMapper.readValue(inParamsJson5, String.class);
				Boolean outParams = instanceService.cancelInstance(p1, p2, p3, p4, p5);
				retValue = toSuccessResponse(outParams);
			} else if ("1103".equals(command)) {
				/*
				 * update Instance number
				 */
				String inParamsJson = properties.getProperty("instanceId");
				String inParamsJson2 = properties.getProperty("buyNumber");
				String inParamsJson3 = properties.getProperty("accountNumber");
				String inParamsJson4 = properties.getProperty("operatorId");
				String p1 = objectMapper.readValue(inParamsJson, String.class);
				Double p2 = objectMapper.readValue(inParamsJson2, Double.class);
				Double p3 = objectMapper.readValue(inParamsJson3, Double.class);
				String p5 = objectMapper.readValue(inParamsJson4, String.class);
				// editInstaceNumber returns nothing, so the body is the quoted "TRUE".
				instanceService.editInstaceNumber(p1, p2, p3, p5);
				retValue = toSuccessResponse("TRUE");
			} else if ("1104".equals(command)) {
				/*
				 * update Instance with detail
				 */
				String inParamsJson = properties.getProperty("instanceId");
				String inParamsJson2 = properties.getProperty("number");
				String inParamsJson3 = properties.getProperty("accountNumber");

				String inParamsJson4 = properties.getProperty("makeId");
				String inParamsJson5 = properties.getProperty("makeName");
				String inParamsJson6 = properties.getProperty("specId");
				String inParamsJson7 = properties.getProperty("taste");
				String inParamsJson8 = properties.getProperty("isLimit");
				String inParamsJson9 = properties.getProperty("isGiving");
				String inParamsJson10 = properties.getProperty("operatorId");
				String inParamsJson11 = properties.getProperty("isWait");

				String p1 = objectMapper.readValue(inParamsJson, String.class);
				Double p2 = objectMapper.readValue(inParamsJson2, Double.class);
				Double p3 = objectMapper.readValue(inParamsJson3, Double.class);

				String p4 = objectMapper.readValue(inParamsJson4, String.class);
				String p5 = objectMapper.readValue(inParamsJson5, String.class);
				String p6 = objectMapper.readValue(inParamsJson6, String.class);
				String p7 = objectMapper.readValue(inParamsJson7, String.class);
				// isLimit and isGiving must be JSON true or false; a JSON null gives a null
				// Boolean that is passed on as is.
				Boolean p8 = objectMapper.readValue(inParamsJson8, Boolean.class);
				Boolean p9 = objectMapper.readValue(inParamsJson9, Boolean.class);
				String p10 = objectMapper.readValue(inParamsJson10, String.class);
				// Here isWait is decoded as JSON into a Short, unlike code 1007 which uses new
				// Short. Both accept plain 1, but only this one also accepts a JSON null.
				Short p11 = objectMapper.readValue(inParamsJson11, Short.class);

				// Arguments follow the read order: id, number, account number, make id, make name,
				// spec, taste, isLimit, isGiving, operator, isWait.
				instanceService.updateInstanceWithDetail(p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
				retValue = toSuccessResponse("TRUE");
			} else if ("1105".equals(command)) {
				/*
				 * Urge instances
				 */
				String inParamsJson = properties.getProperty("instanceIds");
				String inParamsJson10 = properties.getProperty("operatorId");
				String[] p1 = objectMapper.readValue(inParamsJson, String[].class);
				String p10 = objectMapper.readValue(inParamsJson10, String.class);
				// Urges every id in the decoded array with one service call; the body is the
				// quoted "TRUE".
				instanceService.urgeInstances(p1, p10);
				retValue = toSuccessResponse("TRUE");
			} else if ("1106".equals(command)) {
				String inParamsJson = properties.getProperty("instanceId");
				String inParamsJson1_2 = properties.getProperty("newPrice");
				String inParamsJson1_3 = properties.getProperty("memo");
				String inParamsJson1_4 = properties.getProperty("operatorId");
				String p1_1 = objectMapper.readValue(inParamsJson, String.class);
				Double p1_2 = objectMapper.readValue(inParamsJson1_2, Double.class);
				String p1_3 = objectMapper.readValue(inParamsJson1_3, String.class);
				String p1_4 = objectMapper.readValue(inParamsJson1_4, String.class);
				// Sets a new price on one instance with a memo and operator; newPrice decodes as
				// Double.
				instanceService.editInstancePrice(p1_1, p1_2, p1_3, p1_4);
				retValue = toSuccessResponse("TRUE");
			} else if ("1107".equals(command)) {
				String inParamsJson = properties.getProperty("orderId");
				String inParamsJson2 = properties.getProperty("name");
				String inParamsJson3 = properties.getProperty("buyNum");
				String inParamsJson4 = properties.getProperty("buyUnit");
				String inParamsJson5 = properties.getProperty("accountNum");
				String inParamsJson6 = properties.getProperty("accountUnit");
				String inParamsJson7 = properties.getProperty("price");
				String inParamsJson8 = properties.getProperty("isRatio");
				String inParamsJson9 = properties.getProperty("kindMenuId");
				String inParamsJson10 = properties.getProperty("taste");
				String inParamsJson11 = properties.getProperty("memo");
				String inParamsJson12 = properties.getProperty("producePlanId");
				String inParamsJson13 = properties.getProperty("workerId");
				String inParamsJson14 = properties.getProperty("operatorId");

				String p1_1 = objectMapper.readValue(inParamsJson, String.class);
				String p1_2 = objectMapper.readValue(inParamsJson2, String.class);

				Double p1_3 = objectMapper.readValue(inParamsJson3, Double.class);

				String p1_4 = objectMapper.readValue(inParamsJson4, String.class);

				Double p1_5 = objectMapper.readValue(inParamsJson5, Double.class);

				String p1_6 = objectMapper.readValue(inParamsJson6, String.class);

				Double p1_7 = objectMapper.readValue(inParamsJson7, Double.class);

				// isRatio decodes as a JSON number into a Short.
				Short p1_8 = objectMapper.readValue(inParamsJson8, Short.class);

				String p1_9 = objectMapper.readValue(inParamsJson9, String.class);

				String p1_10 = objectMapper.readValue(inParamsJson10, String.class);

				String p1_11 = objectMapper.readValue(inParamsJson11, String.class);

				String p1_12 = objectMapper.readValue(inParamsJson12, String.class);

				String p1_13 = objectMapper.readValue(inParamsJson13, String.class);

				String p1_14 = objectMapper.readValue(inParamsJson14, String.class);

				// Fourteen values are passed in the same order as they were read, ending with the
				// worker id and the operator id.
				Instance outParams = instanceService.addSelfInstance(p1_1, p1_2, p1_3, p1_4, p1_5, p1_6, p1_7, p1_8,
						p1_9, p1_10, p1_11, p1_12, p1_13, p1_14);
				retValue = toSuccessResponse(outParams);
			} else if ("1108".equals(command)) {
				String inParamsJson = properties.getProperty("instanceId");
				String inParamsJson2 = properties.getProperty("name");
				String inParamsJson3 = properties.getProperty("buyNum");
				String inParamsJson4 = properties.getProperty("buyUnit");
				String inParamsJson5 = properties.getProperty("accountNum");
				String inParamsJson6 = properties.getProperty("accountUnit");
				String inParamsJson7 = properties.getProperty("price");
				String inParamsJson8 = properties.getProperty("isRatio");
				String inParamsJson9 = properties.getProperty("kindMenuId");
				String inParamsJson10 = properties.getProperty("taste");
				String inParamsJson11 = properties.getProperty("memo");
				String inParamsJson12 = properties.getProperty("producePlanId");
				String inParamsJson13 = properties.getProperty("lastVer");
				String inParamsJson14 = properties.getProperty("workerId");
				String inParamsJson15 = properties.getProperty("operatorId");

				String p1_1 = objectMapper.readValue(inParamsJson, String.class);
				String p1_2 = objectMapper.readValue(inParamsJson2, String.class);

				Double p1_3 = objectMapper.readValue(inParamsJson3, Double.class);

				String p1_4 = objectMapper.readValue(inParamsJson4, String.class);

				Double p1_5 = objectMapper.readValue(inParamsJson5, Double.class);

				String p1_6 = objectMapper.readValue(inParamsJson6, String.class);

				Double p1_7 = objectMapper.readValue(inParamsJson7, Double.class);

				Short p1_8 = objectMapper.readValue(inParamsJson8, Short.class);

				String p1_9 = objectMapper.readValue(inParamsJson9, String.class);

				String p1_10 = objectMapper.readValue(inParamsJson10, String.class);

				String p1_11 = objectMapper.readValue(inParamsJson11, String.class);

				String p1_12 = objectMapper.readValue(inParamsJson12, String.class);

				// lastVer is the only Integer among this command's fields; a JSON null passes on
				// as null.
				Integer p1_13 = objectMapper.readValue(inParamsJson13, Integer.class);

				String p1_14 = objectMapper.readValue(inParamsJson14, String.class);

				String p1_15 = objectMapper.readValue(inParamsJson15, String.class);

				// Same order as 1107 with lastVer inserted before the worker id, fifteen values in
				// all.
				Instance outParams = instanceService.updateSelfInstance(p1_1, p1_2, p1_3, p1_4, p1_5, p1_6, p1_7, p1_8,
						p1_9, p1_10, p1_11, p1_12, p1_13, p1_14, p1_15);
				retValue = toSuccessResponse(outParams);
			} else if ("1109".equals(command)) {
				String instanceId = objectMapper.readValue(properties.getProperty("instanceId"), String.class);
				String operatorId = objectMapper.readValue(properties.getProperty("operatorId"), String.class);
				// Unlike 1105, this urges a single instance and returns the updated instance
				// instead of "TRUE".
				Instance outParams = instanceService.urgeInstance(instanceId, operatorId);
				retValue = toSuccessResponse(outParams);
			} else if ("1303".equals(command)) {
				/*
				 * Get Instances
				 */
				String inParamsJson = properties.getProperty("orderId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Returns the order's instances as given by getConfirmInstances with Base.TRUE as
				// the second argument.
				List<Instance> outParams = instanceService.getConfirmInstances(p, Base.TRUE);
				retValue = toSuccessResponse(outParams);
			} else if ("1201".equals(command)) {
				/*
				 * Get KitchenOrders
				 */
				String inParamsJson = properties.getProperty("pantryPointId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Brackets the kitchen query with two debug log entries, so the time spent in
				// queryKitchOrders shows between them in the log.
				Log.d("SJQ", "CashRegisterServlet-queryKitchOrders-Start");
				KitchenWaitOrders outParams = kitchenService.queryKitchOrders(p);
				Log.d("SJQ", "CashRegisterServlet-queryKitchOrders-End");
				retValue = toSuccessResponse(outParams);
			} else if ("1202".equals(command)) {
				/*
				 * Get KitchenMesages
				 */
				String inParamsJson = properties.getProperty("pantryPointId");
				String p = objectMapper.readValue(inParamsJson, String.class);
				// Returns the kitchen messages for the pantry point as a JSON array.
				List<KitchenMessage> outParams = kitchenService.queryKitchMessages(p);
				retValue = toSuccessResponse(outParams);
			} else if ("1203".equals(command)) {
				/*
				 * Get Pantrys
				 */
				List<Pantry> outParams = kitchenService.getPantrys();
				retValue = toSuccessResponse(outParams);
			} else if ("1204".equals(command)) {
				/*
				 * Get InstanceGetBills
				 */
				String orderId = objectMapper.readValue(properties.getProperty("orderId"), String.class);
				// The order id is read and decoded in one step, as in the other kitchen branches
				// below.
				List<InstanceGetBill> outParams = kitchenService.getOrderInstanceGetBills(orderId);
				retValue = toSuccessResponse(outParams);
			} else if ("1206".equals(command)) {
				/*
				 * Get InstanceGetBills
				 */
				String pantryPointId = objectMapper.readValue(properties.getProperty("pantryPointId"), String.class);
				String keyword = objectMapper.readValue(properties.getProperty("keyword"), String.class);
				String opUserId = objectMapper.readValue(properties.getProperty("opUserId"), String.class);
				// pageNum and pageSize are unboxed into int; a JSON null decodes to a null
				// Integer, and unboxing it throws NullPointerException, which ends in the
				// Throwable handler.
				int pageNum = objectMapper.readValue(properties.getProperty("pageNum"), Integer.class);
				int pageSize = objectMapper.readValue(properties.getProperty("pageSize"), Integer.class);

				// opUserId is read third but passed last, after the paging values.
				Page<InstanceGetBill> outParams = kitchenService.queryOperatedInstanceGetBill(pantryPointId, keyword,
						pageNum, pageSize, opUserId);
				retValue = toSuccessResponse(outParams);
			} else if ("1205".equals(command)) {
				/*
				 * Get PageInstanceGetBills
				 */
				String pantryPointId = objectMapper.readValue(properties.getProperty("pantryPointId"), String.class);
				int time = objectMapper.readValue(properties.getProperty("time"), Integer.class);
				int pageNum = objectMapper.readValue(properties.getProperty("pageNum"), Integer.class);
				int pageSize = objectMapper.readValue(properties.getProperty("pageSize"), Integer.class);
				// time is an int like the paging values, so it also cannot be null.
				Page<InstanceGetBill> outParams = kitchenService.getPageInstanceGetBills(pantryPointId, time, pageNum,
						pageSize);
				retValue = toSuccessResponse(outParams);
			} else if ("1207".equals(command)) {
				/*
				 * Relate InstanceGetBill with card
				 */

				String instanceGetBillId = objectMapper.readValue(properties.getProperty("instanceGetBillId"),
						String.class);
				String cardNo = objectMapper.readValue(properties.getProperty("cardNo"), String.class);
				// isForce is unboxed into a boolean, so it must be JSON true or false.
				boolean isForce = objectMapper.readValue(properties.getProperty("isForce"), Boolean.class);
				KitchenResult outParams = kitchenService.relateInstanceGetBill(instanceGetBillId, cardNo, isForce);
				retValue = toSuccessResponse(outParams);
			} else if ("1208".equals(command)) {
				/*
				 * Relate InstanceGetBill
				 */

				String instanceGetBillId = objectMapper.readValue(properties.getProperty("instanceGetBillId"),
						String.class);
				boolean isForce = objectMapper.readValue(properties.getProperty("isForce"), Boolean.class);
				// Same service method name as 1207, called without a card number.
				KitchenResult outParams = kitchenService.relateInstanceGetBill(instanceGetBillId, isForce);
				retValue = toSuccessResponse(outParams);
			} else if ("1211".equals(command)) {
				/*
				 * Relate InstanceGetBills
				 */
				String[] instanceGetBillIds = objectMapper.readValue(properties.getProperty("instanceGetBillIds"),
						String[].class);
				boolean isForce = objectMapper.readValue(properties.getProperty("isForce"), Boolean.class);
				// Takes a JSON array of bill ids and relates them all in one service call.
				KitchenResult outParams = kitchenService.relateInstanceGetBills(instanceGetBillIds, isForce);
				retValue = toSuccessResponse(outParams);
			} else if ("1209".equals(command)) {
				/*
				 * Change InstanceGetBill status by card
				 */

				String cardNo = objectMapper.readValue(properties.getProperty("cardNo"), String.class);
				Short status = objectMapper.readValue(properties.getProperty("status"), Short.class);
				// status decodes as a JSON number into a Short and is passed with the card number.
				InstanceGetBillVO outParams = kitchenService.changeInstanceGetBill(cardNo, status);
				retValue = toSuccessResponse(outParams);
			} else if ("1210".equals(command)) {
				/*
				 * Get InstanceGetOps
				 */
				String instanceGetBillId = objectMapper.readValue(properties.getProperty("instanceGetBillId"),
						String.class);
				// Returns the operations recorded for one bill as a JSON array.
				List<InstanceGetOp> outParams = kitchenService.getInstanceGetOps(instanceGetBillId);
				retValue = toSuccessResponse(outParams);
			} else if ("1212".equals(command)) {

				String pantryPointId = objectMapper.readValue(properties.getProperty("pantryPointId"), String.class);
				// Jackson accepts the primitive long type and returns a boxed Long, which is
				// unboxed here; a JSON null would throw NullPointerException.
				long lastMsgVersion = objectMapper.readValue(properties.getProperty("lastMsgVersion"), long.class);
				KitchenMessageResult outParam = kitchenService.queryIncrementKitchenMessages(pantryPointId,
						lastMsgVersion);
				retValue = toSuccessResponse(outParam);
			} else if ("1213".equals(command)) {

				String pantryPointId = objectMapper.readValue(properties.getProperty("pantryPointId"), String.class);
				// Same decoding as lastMsgVersion in 1212, passed to the incremental order query.
				long lastBillVersion = objectMapper.readValue(properties.getProperty("lastBillVersion"), long.class);
				KitchenIncrementWaitOrders outParam = kitchenService.queryIncrementKitchOrders(pantryPointId,
						lastBillVersion);
				retValue = toSuccessResponse(outParam);
			} else if ("1401".equals(command)) {

				/*
				 * Login
				 */
				String username = objectMapper.readValue(properties.getProperty("username"), String.class);
				// The password arrives as a quoted JSON string, like the user name; the
				// LoginResult from the service is the body.
				String password = objectMapper.readValue(properties.getProperty("password"), String.class);
				LoginResult outParam = systemService.login(username, password);
				retValue = toSuccessResponse(outParam);
			} else if ("1501".equals(command)) {
				String p = objectMapper.readValue(properties.getProperty("totalPayId"), String.class);
				// Returns the service bill view for one total pay id.
				ServiceBillVO outParam = accountService.getServiceBillVO(p);
				retValue = toSuccessResponse(outParam);
			} else if ("1502".equals(command)) {
				String p = objectMapper.readValue(properties.getProperty("totalPayId"), String.class);
				Double p2_1 = objectMapper.readValue(properties.getProperty("ratio"), Double.class);
				Boolean p2_2 = objectMapper.readValue(properties.getProperty("isForce"), Boolean.class);
				String p2_3 = objectMapper.readValue(properties.getProperty("agioReason"), String.class);
				String p2_4 = objectMapper.readValue(properties.getProperty("operatorId"), String.class);
				// Applies the ratio to the whole total pay and returns the quoted "TRUE"; isForce
				// decodes as a Boolean and may be null.
				accountService.calculateAll(p, p2_1, p2_2, p2_3, p2_4);
				retValue = toSuccessResponse("TRUE");
			} else if ("1503".equals(command)) {
				String p = objectMapper.readValue(properties.getProperty("totalPayId"), String.class);
				String[] p2_1 = objectMapper.readValue(properties.getProperty("instanceIds"), String[].class);
				Double p2_2 = objectMapper.readValue(properties.getProperty("ratio"), Double.class);
				Boolean p2_3 = objectMapper.readValue(properties.getProperty("isForce"), Boolean.class);
				String p2_4 = objectMapper.readValue(properties.getProperty("agioReason"), String.class);
				String p2_5 = objectMapper.readValue(properties.getProperty("operatorId"), String.class);
				// Like 1502, but limited to the instance ids given as a JSON array.
				accountService.calculateInstances(p, p2_1, p2_2, p2_3, p2_4, p2_5);
				retValue = toSuccessResponse("TRUE");
			} else if ("1504".equals(command)) {
				String p = objectMapper.readValue(properties.getProperty("totalPayId"), String.class);
				String p2_1 = objectMapper.readValue(properties.getProperty("discountPlanId"), String.class);
				Boolean p2_2 = objectMapper.readValue(properties.getProperty("isForce"), Boolean.class);
				String p2_3 = objectMapper.readValue(properties.getProperty("agioReason"), String.class);
				String p2_4 = objectMapper.readValue(properties.getProperty("operatorId"), String.class);
				// Applies a discount plan by id instead of a ratio.
				accountService.calculateByDiscountPlan(p, p2_1, p2_2, p2_3, p2_4);
				retValue = toSuccessResponse("TRUE");
			} else if ("1505".equals(command)) {
				String p = objectMapper.readValue(properties.getProperty("totalPayId"), String.class);
				// cardDetail is a JSON object decoded into CardDetail before the card-based
				// calculation.
				CardDetail p2_1 = objectMapper.readValue(properties.getProperty("cardDetail"), CardDetail.class);
				String p2_2 = objectMapper.readValue(properties.getProperty("cardEntityId"), String.class);
				String p2_3 = objectMapper.readValue(properties.getProperty("operatorId"), String.class);
				accountService.calculateByCard(p, p2_1, p2_2, p2_3);
				retValue = toSuccessResponse("TRUE");
			} else if ("1506".equals(command)) {
				String p = objectMapper.readValue(properties.getProperty("totalPayId"), String.class);
				// Takes only the total pay id.
				accountService.clearRatio(p);
				retValue = toSuccessResponse("TRUE");
			} else if ("1601".equals(command)) {
				/*
				 * Get printer
				 */
				List<Printer> outParam = printerService.getAllPrinters();
				retValue = toSuccessResponse(outParam);
			} else if ("1602".equals(command)) {
				/*
				 * Get printer
				 */
				String p = objectMapper.readValue(properties.getProperty("printerId"), String.class);
				// Looks up one printer by id.
				Printer outParam = printerService.getPrinterById(p);
				retValue = toSuccessResponse(outParam);
			} else if ("1701".equals(command)) {
				/*
				 * Add suit menu
				 */
				String orderId = objectMapper.readValue(properties.getProperty("orderId"), String.class);
				String suitMenuId = objectMapper.readValue(properties.getProperty("suitMenuId"), String.class);
				Double buyNum = objectMapper.readValue(properties.getProperty("buyNum"), Double.class);
				String taste = objectMapper.readValue(properties.getProperty("taste"), String.class);
				Boolean isGive = objectMapper.readValue(properties.getProperty("isGive"), Boolean.class);
				Boolean isLimit = objectMapper.readValue(properties.getProperty("isLimit"), Boolean.class);
				String workerId = objectMapper.readValue(properties.getProperty("workerId"), String.class);
				String operatorId = objectMapper.readValue(properties.getProperty("operatorId"), String.class);

				// Eight values are passed in read order, ending with worker and operator.
				Instance outParam = suitInstanceService.addSuit(orderId, suitMenuId, buyNum, taste, isGive, isLimit,
						workerId, operatorId);
				retValue = toSuccessResponse(outParam);
			} else if ("1702".equals(command)) {
				/*
				 * Update suit menu
				 */
				String suitInstanceId = objectMapper.readValue(properties.getProperty("suitInstanceId"), String.class);
				String name = objectMapper.readValue(properties.getProperty("name"), String.class);
				Double buyNum = objectMapper.readValue(properties.getProperty("buyNum"), Double.class);
				Double price = objectMapper.readValue(properties.getProperty("price"), Double.class);
				String taste = objectMapper.readValue(properties.getProperty("taste"), String.class);
				String memo = objectMapper.readValue(properties.getProperty("memo"), String.class);
				Boolean isLimit = objectMapper.readValue(properties.getProperty("isLimit"), Boolean.class);
				String workerId = objectMapper.readValue(properties.getProperty("workerId"), String.class);
				String operatorId = objectMapper.readValue(properties.getProperty("operatorId"), String.class);
				// The child instances arrive as a JSON array and are passed with the other suit
				// fields.
				Instance[] instances = objectMapper.readValue(properties.getProperty("instances"), Instance[].class);

				Instance outParam = suitInstanceService.updateSuitWithName(suitInstanceId, name, buyNum, price, taste,
						memo, isLimit, instances, workerId, operatorId);
				retValue = toSuccessResponse(outParam);
			} else if ("1703".equals(command)) {
				/*
				 * Remove child instance
				 */
				String instanceId = objectMapper.readValue(properties.getProperty("instanceId"), String.class);
				Double number = objectMapper.readValue(properties.getProperty("number"), Double.class);
				Double buyNumber = objectMapper.readValue(properties.getProperty("buyNumber"), Double.class);
				String opUserId = objectMapper.readValue(properties.getProperty("opUserId"), String.class);
				// Returns nothing, so the body is the quoted "TRUE".
				suitInstanceService.removeChildInstance(instanceId, number, buyNumber, opUserId);
				retValue = toSuccessResponse("TRUE");
			} else if ("test_connection".equals(command)) {
				// Needs no properties; the body is the JSON string "connection_success" with its
				// quotes. It still passes the isInited check first, so before a reload it returns
				// the not-ready failure.
				retValue = toSuccessResponse("connection_success");
			} else if ("1801".equals(command)) {
				// Needs no properties.
				List<MenuBalance> outParam = menuBalanceService.getAllMenuBalances();
				retValue = toSuccessResponse(outParam);
			}

			else if ("2103".equals(command)) {

				String offlineDeviceId = objectMapper.readValue(properties.getProperty("offlineDeviceId"), String.class);

				String orderId = objectMapper.readValue(properties.getProperty("orderId"), String.class);
				String opUserId = objectMapper.readValue(properties.getProperty("opUserId"), String.class);
				boolean isWait = objectMapper.readValue(properties.getProperty("isWait"), Boolean.class);
				// isPrint defaults to true when the property is absent; when present, it must be
				// JSON true or false.
				boolean isPrint = (properties.getProperty("isPrint") == null) ? true
						: objectMapper.readValue(properties.getProperty("isPrint"), Boolean.class);

				Instance[] instances = objectMapper.readValue(properties.getProperty("instances"), Instance[].class);
				// Arrays.asList wraps the decoded array as a fixed-size list without copying it. A
				// JSON null for instances decodes to a null array, and Arrays.asList then throws
				// NullPointerException.
				List<Instance> ins = Arrays.asList(instances);

				// This variant identifies the user by opUserId; 2104 sends a user name and
				// password instead.
				SendResult sendResult = offlineService.sendAddInstancesWithOpUserId(offlineDeviceId, orderId, ins, isWait,
						isPrint, opUserId);
				retValue = toSuccessResponse(sendResult);

			} else if ("2104".equals(command)) {

				String offlineDeviceId1 = objectMapper.readValue(properties.getProperty("offlineDeviceId"),
						String.class);

				String orderId = objectMapper.readValue(properties.getProperty("orderId"), String.class);
				String username1 = objectMapper.readValue(properties.getProperty("username"), String.class);
				String password1 = objectMapper.readValue(properties.getProperty("password"), String.class);
				boolean isWait = objectMapper.readValue(properties.getProperty("isWait"), Boolean.class);
				boolean isPrint = (properties.getProperty("isPrint") == null) ? true
						: objectMapper.readValue(properties.getProperty("isPrint"), Boolean.class);

				Instance[] instances = objectMapper.readValue(properties.getProperty("instances"), Instance[].class);
				List<Instance> ins = Arrays.asList(instances);

				// The credentials are passed last, after isWait and isPrint.
				SendResult sendResult = offlineService.sendAddInstances(offlineDeviceId1, orderId, ins, isWait, isPrint,
						username1, password1);
				retValue = toSuccessResponse(sendResult);

			} else if ("2101".equals(command)) {

				String offlineDeviceId = objectMapper.readValue(properties.getProperty("offlineDeviceId"), String.class);
				String seatId = objectMapper.readValue(properties.getProperty("seatId"), String.class);
				String opUserId = objectMapper.readValue(properties.getProperty("opUserId"), String.class);
				String orderId = objectMapper.readValue(properties.getProperty("orderId"), String.class);
				String menuTimeId = objectMapper.readValue(properties.getProperty("menuTimeId"), String.class);
				int peopleCount = objectMapper.readValue(properties.getProperty("peopleCount"), Integer.class);
				boolean isWait = objectMapper.readValue(properties.getProperty("isWait"), Boolean.class);
				boolean isPrint = (properties.getProperty("isPrint") == null) ? true
						: objectMapper.readValue(properties.getProperty("isPrint"), Boolean.class);
				String memo = objectMapper.readValue(properties.getProperty("memo"), String.class);
				Instance[] instances = objectMapper.readValue(properties.getProperty("instances"), Instance[].class);
				List<Instance> ins = Arrays.asList(instances);

				// The order id is passed before the seat id even though the seat id is read first;
				// the argument order is device, order, seat, instances, menu time, people, isWait,
				// isPrint, memo, operator.
				SendResult sendResult = offlineService.sendInstancesWithOpUserId(offlineDeviceId, orderId, seatId, ins,
						menuTimeId, peopleCount, isWait, isPrint, memo, opUserId);
				retValue = toSuccessResponse(sendResult);

			} else if ("2102".equals(command)) {
				String offlineDeviceId1 = objectMapper.readValue(properties.getProperty("offlineDeviceId"),
						String.class);
				String orderId = objectMapper.readValue(properties.getProperty("orderId"), String.class);
				String seatId = objectMapper.readValue(properties.getProperty("seatId"), String.class);
				String username1 = objectMapper.readValue(properties.getProperty("username"), String.class);
				String password1 = objectMapper.readValue(properties.getProperty("password"), String.class);
				String menuTimeId = objectMapper.readValue(properties.getProperty("menuTimeId"), String.class);
				int peopleCount = objectMapper.readValue(properties.getProperty("peopleCount"), Integer.class);
				boolean isWait = objectMapper.readValue(properties.getProperty("isWait"), Boolean.class);
				boolean isPrint = (properties.getProperty("isPrint") == null) ? true
						: objectMapper.readValue(properties.getProperty("isPrint"), Boolean.class);
				String memo = objectMapper.readValue(properties.getProperty("memo"), String.class);
				Instance[] instances = objectMapper.readValue(properties.getProperty("instances"), Instance[].class);
				List<Instance> ins = Arrays.asList(instances);

				// Same argument order as 2101, with the user name and password in place of the
				// operator id.
				SendResult sendResult = offlineService.sendInstances(offlineDeviceId1, orderId, seatId, ins, menuTimeId,
						peopleCount, isWait, isPrint, memo, username1, password1);
				retValue = toSuccessResponse(sendResult);

			} else if ("2201".equals(command)) {
				// Codes 2201 and 2202 are recognized but always fail with a not-supported message,
				// which differs from the message for unknown codes.
				retValue = toFailedResponse("安卓收银服务器暂不支持此功能！");
			} else if ("2202".equals(command)) {
				retValue = toFailedResponse("安卓收银服务器暂不支持此功能！");
			} else {
				// Any other code, including an empty string, gets a failure that points to an
				// outdated cash server.
				retValue = toFailedResponse("远程调用出错，不支持的操作，可能的原因是：您的收银服务器不是最新的！");
				// handle the unsupported command
			}

		} catch (JsonProcessingException e) {
			String msg = "生成数据流出错";
			retValue = toFailedResponse(String.format("服务器端出错, 出错原因：%s", msg));
		} catch (Throwable e) {
			// Everything else ends here, including service exceptions, NumberFormatException from
			// new Short and NullPointerException from unboxing. Its reason text is whatever
			// exceptionHandler returns.
			String msg = exceptionHandler.handlerException(e);
			retValue = toFailedResponse(String.format("服务器端出错, 出错原因：%s", msg));
		}

		return retValue;
	}

	/**
	 * Every failure, including the not-ready and unsupported cases, uses this status line, so
	 * clients see 500 whatever the cause.
	 */
	private Response toFailedResponse(String message) {
		return new Response("500 Internal Server Error", "text/plain", message);
	}

	private Response toSuccessResponse(Object result) throws JsonProcessingException {
		// A null result serializes to the text null. A serialization error propagates as
		// JsonProcessingException to process, which turns it into a failure.
		String str = objectMapper.writeValueAsString(result);
		return new Response("200 OK", "text/plain", str);
	}

	/**
	 * Only for text that is already JSON; it is sent unchanged.
	 */
	private Response toSuccessResponseStr(String source) {

		return new Response("200 OK", "text/plain", source);
	}

	@Override
	public void reload() {
		// Clears isInited first so process rejects requests while the references are swapped, then
		// fetches each service from the bean factory. The flag is set again only after the last
		// fetch; if any getBean call throws, it stays false and every request gets the not-ready
		// failure until a later reload completes.
		isInited = false;
		orderService = beanFactory.getBean(IOrderService.class);
		kitchenService = beanFactory.getBean(IKitchenService.class);
		systemService = beanFactory.getBean(ISystemService.class);
		baseService = beanFactory.getBean(IBaseService.class);
		accountService = beanFactory.getBean(IAccountService.class);
		printerService = beanFactory.getBean(IPrinterService.class);
		instanceService = beanFactory.getBean(IInstanceService.class);
		suitInstanceService = beanFactory.getBean(ISuitInstanceService.class);
		menuBalanceService = beanFactory.getBean(IMenuBalanceService.class);
		offlineService = beanFactory.getBean(IOfflineService.class);

		isInited = true;
	}
}
