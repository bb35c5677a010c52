/*
 * Implements the order service over a JSON remote call. getNormalOrders issues a GET with code
 * 1001 and createOrder a POST with code 1002; each binds the returned JSON string through the
 * shared ObjectMapper and routes any Throwable through RemoteExceptionHandler. The remaining
 * methods make no remote call. They return null or 0, do nothing, or throw
 * UnsupportedOperationException for the takeout operations.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.ArrayUtils;

import java.util.Date;
import java.util.List;

public class OrderServiceClient implements IOrderService {
	/**
	 * Returns response bodies as Strings; only getNormalOrders and createOrder use it.
	 */
	private IRemoteCall remoteCall;
	private ObjectMapper objectMapper;

	public OrderServiceClient(IRemoteCall remoteCall, ObjectMapper objectMapper) {
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	@Override
	public List<Order> getNormalOrders() {
		try {
			// No params are passed, so the varargs array is empty; the JSON body is read as an
			// Order array and then converted to a list.
			String result = this.remoteCall.callParamsByGet("1001");
			Order[] orders = this.objectMapper.readValue(result, Order[].class);
			return ArrayUtils.arrayToList(orders);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}
	
	@Override
	public List<Order> getNormalRetailOrders() {
		return null;
	}

	@Override
	public Order createOrder(Order order, String operatorId, Short bookType) {
		try {
			// The whole Order object is sent as one Param value, so its serialization is up to the
			// remote call; bookType is a boxed Short and may be null.
			String result = this.remoteCall.callParamsByPost("1002", new Param(
					"order", order), new Param("bookType", bookType),
					new Param("operatorId", operatorId));
			// readValue builds a fresh Order rather than filling in the argument, so callers must
			// use the returned instance to see server-side values.
			return this.objectMapper.readValue(result, Order.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}

	}


	@Override
	public Order confirmOrder(String orderId, String memo, String operatorId) {
		return null;
	}

	@Override
	public Order urgeOrder(String orderId, String operatorId) {
		return null;
	}

	@Override
	public void cancelOrder(String orderId, String memo, String operatorId) {
	}

	@Override
	public void mergeOrder(String soruceOrderId, String targetOrderId,
                           String operatorId) {
	}

	@Override
	public Order editOrder(String orderId, String seatId, Integer peopleNum,
						   String memo, String feePlanId, String menuTimeId, Short isWait, Short isPrint,
						   String operatorId) {
		return null;
	}

	@Override
	public List<KindMenuVO> queryMenuTotal(String orderId) {
		return null;
	}

	@Override
	public List<Order> getOrdersBySeat(String seatId) {
		return null;
	}

	@Override
	public List<MenuTime> getValidMenuTime(Date openTime) {
		return null;
	}

	@Override
	public MenuTime getParticiuleMenuTime(Date openTime) {
		return null;
	}

	@Override
	public SeatStatus clearSeat(String seatId) {
		return null;
	}

	@Override
	public SeatStatus getSeatStatus(String seatId) {
		return null;
	}

	@Override
	public void mergeOrders(String targetOrderId, List<String> sourceOrders,
                            String operatorId) {
	}

	@Override
	public void refreshSeatStatus() {
	}

	@Override
	public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operatorId, String message) {
		// Throws at once rather than returning null, so the caller sees the failure at the call
		// site.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Order> getTakeoutOrders(String keyword, String timeFlag, Short status, int pageNum, int pageSize) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer getTakeoutOrdersCount(String keyword, String timeFlag, Short status) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Order createTakeoutOrder(Order order, String operatorId) {
		throw new UnsupportedOperationException();
	}


	@Override
	public List<Order> getAutoConfirmTakeoutOrders(int preTime) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Order> getNormalPaidOrders() {
		return null;
	}

	@Override
	public List<Order> getNormalPaidRetails() {
		return null;
	}

	@Override
	public int getPaidOrdersCount() {
		return 0;
	}

	@Override
	public Order createOrderFromWaitingOrder(WaitingOrder waitingOrder, String seatId, String operatorId, String message) {
		return null;
	}
}
