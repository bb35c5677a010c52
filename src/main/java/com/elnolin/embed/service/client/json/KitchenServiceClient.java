/*
 * Implements the kitchen service as a JSON client. Each remote method posts a fixed method code
 * from 1201 to 1213 with named Param values through IRemoteCall, receives a JSON string and binds
 * it with the shared ObjectMapper to the return type. Array responses are read as Java arrays and
 * turned into lists with ArrayUtils.arrayToList, while paged responses are read as
 * InstanceGetBillPage and copied into Page by convertToPage. Any Throwable from the call or the
 * binding goes to RemoteExceptionHandler.processException, and whatever that returns is thrown, so
 * network and parse failures share one path.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.kitchen.vo.KitchenIncrementWaitOrders;
import com.elnolin.eatery.kitchen.vo.KitchenMessageResult;
import com.elnolin.embed.Page;
import com.elnolin.embed.service.IKitchenService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.vo.InstanceGetBillPage;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.vo.InstanceGetBillVO;
import com.elnolin.embed.vo.KitchenMessage;
import com.elnolin.embed.vo.KitchenResult;
import com.elnolin.embed.vo.KitchenWaitOrders;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.InstanceGetOp;
import com.elnolin.kitchen.bo.Pantry;

import java.util.List;

public class KitchenServiceClient implements IKitchenService {
	/**
	 * Returns each response body as a String, which the ObjectMapper then parses.
	 */
	private IRemoteCall remoteCall;
	/**
	 * Shared Jackson mapper; its configuration, such as how it treats unknown properties, decides
	 * whether a response with extra fields binds or fails.
	 */
	private ObjectMapper objectMapper;

	public KitchenServiceClient(IRemoteCall remoteCall,
			ObjectMapper objectMapper) {
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	@Override
	public int countInstanceGetBill(String pantryPointId) {
		return 0;
	}

	@Override
	public KitchenWaitOrders queryKitchOrders(String pantryPointId) {
		try {
			// Code 1201 asks for the wait orders of one pantry point, and the whole JSON document
			// must map onto KitchenWaitOrders.
			String result = this.remoteCall.callParamsByPost("1201",
					new Param("pantryPointId", pantryPointId));
			return this.objectMapper.readValue(
					result, KitchenWaitOrders.class);
		} catch (Throwable e) {
			// Catching Throwable also sends Jackson parse errors and runtime failures through the
			// handler, so a malformed body surfaces the same way as a failed call.
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
    public KitchenResult relateInstanceGetBill(String instanceGetBillId, String cardNo,
			boolean isForce) {
		try {
			// The overload that takes a card number uses code 1207, while the two-argument
			// overload uses 1208.
			String result = this.remoteCall.callParamsByPost("1207",
					new Param("instanceGetBillId", instanceGetBillId),
					new Param("cardNo", cardNo), new Param("isForce", isForce));
			return this.objectMapper.readValue(result,
					KitchenResult.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public InstanceGetBillVO changeInstanceGetBill(String cardNo, Short status) {
		try {
			// status is a boxed Short, so null is a possible value and is handed to the remote
			// call unchanged.
			String result = this.remoteCall.callParamsByPost("1209",
					new Param("cardNo", cardNo), new Param("status", status));
			return this.objectMapper.readValue(
					result, InstanceGetBillVO.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public KitchenResult relateInstanceGetBill(String instanceGetBillId,
			boolean isForce) {
		try {
			String result = this.remoteCall.callParamsByPost("1208",
					new Param("instanceGetBillId", instanceGetBillId),
					new Param("isForce", isForce));
			return this.objectMapper.readValue(result,
					KitchenResult.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public KitchenResult relateInstanceGetBills(String[] instanceGetBillIds,boolean isForce) {
		try {
			// Batch form of relateInstanceGetBill: the id array goes in one Param, and one
			// KitchenResult comes back for the whole batch.
			String result = this.remoteCall.callParamsByPost("1211",new Param("instanceGetBillIds", instanceGetBillIds),new Param("isForce", isForce));
			return this.objectMapper.readValue(result,KitchenResult.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<KitchenMessage> queryKitchMessages(String pantryPointId) {
		try {
			String result = this.remoteCall.callParamsByPost("1202",
					new Param("pantryPointId", pantryPointId));
			// Reading into an array avoids a generic type reference. A JSON null body yields a
			// null array, and how that is handled is left to ArrayUtils.arrayToList.
			KitchenMessage[] kitchenMessages = this.objectMapper.readValue(
					result, KitchenMessage[].class);
			return ArrayUtils.arrayToList(kitchenMessages);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<Pantry> getPantrys() {
		try {
			// A bare null in the varargs position is passed as a null Param array, not as an array
			// holding one null element, so the remote call receives params equal to null.
			String result = this.remoteCall.callParamsByPost("1203", null);

			Pantry[] pantries = this.objectMapper.readValue(result,
					Pantry[].class);
			return ArrayUtils.arrayToList(pantries);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void changeInstanceGetBillSeat(String orderId, String targetSeat) {
	}

	@Override
	public void mergeOrder(String sourceId, String targetId) {
	}

	@Override
	public List<InstanceGetBill> getOrderInstanceGetBills(String orderId) {
		try {
			String result = this.remoteCall.callParamsByPost("1204",
					new Param("orderId", orderId));

			InstanceGetBill[] instanceGetBills = this.objectMapper.readValue(
					result, InstanceGetBill[].class);
			return ArrayUtils.arrayToList(instanceGetBills);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
    public Page<InstanceGetBill> queryOperatedInstanceGetBill(String pantryId, String keyword, int pageNum, int pageSize,
			String opUserId) {
		try {
			// The pantryId argument is sent under the key pantryPointId, the same key the other
			// pantry queries use.
			String result = this.remoteCall.callParamsByPost("1206",
					new Param("pantryPointId", pantryId), new Param("keyword",
							keyword), new Param("pageNum", pageNum),
					new Param("pageSize", pageSize), new Param("opUserId",
							opUserId));

			InstanceGetBillPage instanceGetBills = this.objectMapper
					.readValue(result, InstanceGetBillPage.class);
			// Turns the bound page object into the service's Page type; a null body gives a null
			// Page, as convertToPage shows.
			return this.convertToPage(instanceGetBills);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<InstanceGetOp> getInstanceGetOps(String instanceGetBillId) {
		try {
			String result = this.remoteCall.callParamsByPost("1210",
					new Param("instanceGetBillId", instanceGetBillId));

			InstanceGetOp[] instanceGetOps = this.objectMapper.readValue(
					result, InstanceGetOp[].class);
			return ArrayUtils.arrayToList(instanceGetOps);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void endOrder(String orderId) {
	}

	@Override
	public Page<InstanceGetBill> getPageInstanceGetBills(String pantryPointId,
                                                         int time, int pageNum, int pageSize) {
		try {
			// time is sent as an int alongside the paging values; pageNum and pageSize are
			// forwarded without range checks.
			String result = this.remoteCall
					.callParamsByPost("1205", new Param("pantryPointId",
							pantryPointId), new Param("time", time), new Param(
							"pageNum", pageNum), new Param("pageSize", pageSize));

			InstanceGetBillPage instanceGetBills = this.objectMapper
					.readValue(result, InstanceGetBillPage.class);
			return this.convertToPage(instanceGetBills);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * Copies each paging field of the bound object into a new Page and turns its records array
	 * into a list. A null input, for example from a response body of JSON null, gives a null Page
	 * rather than an empty one.
	 */
	private Page<InstanceGetBill> convertToPage(
			InstanceGetBillPage instanceGetBillPage) {
		Page<InstanceGetBill> page = null;
		if (instanceGetBillPage != null) {
			page = new Page<InstanceGetBill>();
			page.setPageCount(instanceGetBillPage.getPageCount());
			page.setPageSize(instanceGetBillPage.getPageSize());
			page.setRecordCount(instanceGetBillPage.getRecordCount());
			page.setRecords(ArrayUtils.arrayToList(instanceGetBillPage
					.getRecords()));
			page.setShowPage(instanceGetBillPage.getShowPage());
			page.setShowPageNum(instanceGetBillPage.getShowPageNum());
		}
		return page;
	}

	@Override
	public String getPrintMessage(String instanceGetBillId) {
	   return null;
	}
	
	@Override
	public List<InstanceGetBill> queryInstanceGetBills(String pantryCardCode){
		return null;
	}

	@Override
	public KitchenMessageResult queryIncrementKitchenMessages(String pantryPointId, long lastMsgVersion){
		try {
			// Sends the caller's last message version as a long with the pantry point; unlike
			// queryKitchMessages, the result binds to KitchenMessageResult instead of a list.
			String result = this.remoteCall.callParamsByPost("1212",
					new Param("pantryPointId", pantryPointId),
					new Param("lastMsgVersion", lastMsgVersion));
			return this.objectMapper.readValue(result,KitchenMessageResult.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public KitchenIncrementWaitOrders queryIncrementKitchOrders(String pantryPointId, long lastBillVersion){
		try {
			// Counterpart of queryKitchOrders that also sends lastBillVersion, with the response
			// bound to KitchenIncrementWaitOrders instead of KitchenWaitOrders.
			String result = this.remoteCall.callParamsByPost("1213",
					new Param("pantryPointId", pantryPointId),
					new Param("lastBillVersion", lastBillVersion));
			return this.objectMapper.readValue(result, KitchenIncrementWaitOrders.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

}
