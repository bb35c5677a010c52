/*
 * Handles reservation and waiting-order requests mostly by forwarding them to a remote service
 * through IRemoteCall, each call carrying an operation code and named parameters. Replies that
 * carry data are parsed with the shared ObjectMapper, and arrays are turned into lists with
 * ArrayUtils. Any parsing failure is rethrown through RemoteExceptionHandler, and calls whose
 * reply is not needed ignore it. Reservation rows are the exception: they are read from local
 * storage.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IReserveOrderService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.vo.ReserveCountResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReserveOrderServiceImpl implements IReserveOrderService {

	private Platform platform;
	private IBaseService baseService;
	private ICacheService cacheService;
	private IRemoteCall remoteCall;
	private ObjectMapper objectMapper;

	public ReserveOrderServiceImpl(Platform platform, IBaseService baseService,
			ICacheService cacheService, IRemoteCall remoteCall,
			ObjectMapper objectMapper) {
		this.platform = platform;
		this.baseService = baseService;
		this.cacheService = cacheService;
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	@Override
	public Reserve approveReserve(String reserveId, String seatId,
			String memo, String operatorId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The remote reply is discarded, so the caller learns of a failure only if the call itself
	 * throws.
	 */
	public void cancelReserve(String reserveId, String operatorId) {
		remoteCall.callParamsByPost("2410", new Param("reserveId", reserveId),
				new Param("operatorId", operatorId));
	}

	/**
	 * Sends no parameters; the JSON array reply is mapped to ReserveCountResult objects and
	 * returned as a list.
	 */
	public List<ReserveCountResult> getReservesCountPerDate() {
		String result = remoteCall.callParamsByPost("2411");
		try {
			ReserveCountResult[] rcrs = objectMapper.readValue(result,
					ReserveCountResult[].class);
			return ArrayUtils.arrayToList(rcrs);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void agreeCreateReserve(WaitingOrder waitingOrder, String seatId,
			String message) {
		// The call carries the waiting order, the seat and the message; its response is not read.
		remoteCall.callParamsByPost("2405", new Param("waitingOrder",
				waitingOrder), new Param("seatId", seatId), new Param("message", message));
	}

	@Override
	public List<ReserveInstance> getReserveInstances(String reserveId) {
		// A blank id returns a new empty list without querying. Otherwise all rows of the
		// reservation are returned, cancelled ones included, in whatever order the query yields.
		if (StringUtils.isBlank(reserveId)) {
			return new ArrayList<ReserveInstance>();
		}
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("RESERVEID", reserveId);
		return baseService.query(ReserveInstance.class, queryBuilder);
	}

	@Override
	public List<WaitingOrder> getWaitingOrders(Short kind, String keyword,
			String timeFlag, String startDateStr, String endDateStr,
			int pageNum, int pageSize) {
		// Passes the filters and paging values through unchanged, so paging is applied by the
		// remote side; the JSON array reply becomes a list of WaitingOrder.
		String result = remoteCall.callParamsByPost("2401", new Param(
				"keyword", keyword), new Param("kind", kind), new Param(
				"timeFlag", timeFlag), new Param(
				"startDateStr", startDateStr), new Param("endDateStr",
				endDateStr), new Param("pageNum", pageNum), new Param(
				"pageSize", pageSize));
		try {
			WaitingOrder[] waitingOrders = objectMapper.readValue(result,
					WaitingOrder[].class);
			return ArrayUtils.arrayToList(waitingOrders);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void refuseWaitingOrder(String waitingOrderId, String message) {
		// As in cancelReserve, the reply is not read.
		remoteCall.callParamsByPost("2407", new Param("waitingOrderId",
				waitingOrderId), new Param("message", message));
	}

	@Override
	public Integer getWaitingOrdersCount(Short kind, String keyword,
			String timeFlag, String startDateStr, String endDateStr) {
		// Sends the same filter parameters as getWaitingOrders, without paging, and parses the
		// reply as a single Integer.
		String result = remoteCall.callParamsByPost("2402", new Param(
				"keyword", keyword), new Param("kind", kind), new Param(
				"timeFlag", timeFlag), new Param("startDateStr", startDateStr),
				new Param("endDateStr", endDateStr));
		try {
			return objectMapper.readValue(result, Integer.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

}
