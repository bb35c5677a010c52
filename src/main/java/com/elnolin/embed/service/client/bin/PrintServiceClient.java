/*
 * Adapts the print service interface onto a remote call that returns bytes. Each method that does
 * remote work picks a fixed method code from 1901 to 1913 and passes its arguments as named Param
 * objects to callParamsByPost, returning whatever bytes that call yields. The only state is the
 * injected remote call, and the methods never call one another, so they can be used in any order.
 * The two success notifications use their own codes and drop the returned bytes.
 */
package com.elnolin.embed.service.client.bin;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.client.IBytesRemoteCall;
import com.elnolin.embed.service.client.Param;

import java.util.List;

public class PrintServiceClient implements IPrintService {
	/**
	 * Every remote method goes through this collaborator; only the constructor assigns it.
	 */
	private IBytesRemoteCall remoteCall;

	public PrintServiceClient(IBytesRemoteCall remoteCall) {
		this.remoteCall = remoteCall;
	}
	@Override
	public void reload() {
	}

	@Override
	public byte[] printOrder(String orderId, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		// The Param key strings are what the request carries, so renaming a key changes the
		// request even if the Java parameter keeps its name.
		return this.remoteCall.callParamsByPost("1901", new Param("orderId", orderId), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}
	
	@Override
	public byte[] printOrder(List<Instance> instances, Order order, int charNum,
			String userId) {
		return null;
	}

	@Override
	public byte[] printAccount(String totalPayId, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		// Shares the charNum, printerType, printerIp, printerPort and userId tail used by most
		// print calls; only the leading id and the method code differ.
		return this.remoteCall.callParamsByPost("1902", new Param("totalPayId", totalPayId), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}

	@Override
	public byte[] printFinance(String totalPayId, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		// Same request shape as printAccount, so only the code 1903 tells the two requests apart;
		// swapping the codes would send the other request.
		return this.remoteCall.callParamsByPost("1903", new Param("totalPayId", totalPayId), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}

	@Override
	public byte[] printInstanceGetBill(String instanceGetBillId, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		return this.remoteCall.callParamsByPost("1904", new Param("instanceGetBillId", instanceGetBillId), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}
	@Override
	public byte[] printInstanceGetBills(String[] instanceGetBillIds, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		// The whole id array travels as one Param value; its encoding is left to the remote call,
		// and PrintRemoteCall, for example, turns it into a single JSON array string.
		return this.remoteCall.callParamsByPost("1912", new Param("instanceGetBillIds", instanceGetBillIds), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}
	@Override
	public byte[] printInstanceGetBillsWithOneInstanceOnePaper(String[] instanceGetBillIds, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		// Same arguments as printInstanceGetBills, so code 1913 is the only thing separating the
		// two requests.
		return this.remoteCall.callParamsByPost("1913", new Param("instanceGetBillIds", instanceGetBillIds), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}
	
	@Override
	public void printAccountSuccess(String totalPayId,String userId,boolean isRefreshSeatStatus) {
		// The returned bytes are ignored; the boolean is sent as a value, which PrintRemoteCall
		// serializes to the JSON text true or false.
		this.remoteCall.callParamsByPost("1910", new Param("totalPayId", totalPayId), new Param("userId", userId),new Param("isRefreshSeatStatus", isRefreshSeatStatus));
	}

	@Override
	public void printFinanceSuccess(String totalPayId,String userId) {
		this.remoteCall.callParamsByPost("1911", new Param("totalPayId", totalPayId), new Param("userId", userId));
	}

	@Override
	public byte[] printShiftStat(String areaId, String casherId, int charNum,
			int printerType, String printerIp, int printerPort, String userId) {
		// The key keeps the casherId spelling, so a caller-side rename of the key would alter what
		// the remote side receives.
		return this.remoteCall.callParamsByPost("1905", new Param("areaId", areaId), new Param("casherId", casherId), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}

	@Override
    public byte[] printBillStat(String areaId, String kindPayId, int dateType, Short shiftStatus, String fromTimeStr, String endTimeStr, String casherId, int charNum, int printerType, String printerIp,
                                int printerPort, String userId) {
		// The Params are in a different order from the signature, with casherId second. Through
		// PrintRemoteCall they land in a HashMap, so only the keys matter. shiftStatus is a boxed
		// Short and may be null, which Jackson writes as null.
		return this.remoteCall.callParamsByPost("1906", new Param("areaId", areaId),new Param("casherId", casherId), new Param("kindPayId", kindPayId), new Param("dateType", dateType),new Param("shiftStatus", shiftStatus),new Param("fromTimeStr", fromTimeStr),new Param("endTimeStr", endTimeStr), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}

	@Override
    public byte[] printBillDetail(String areaId, String kindPayId, int dateType, Short shiftStatus, String fromTimeStr, String endTimeStr, String casherId, int charNum, int printerType, String printerIp,
                                  int printerPort, String userId) {
		return this.remoteCall.callParamsByPost("1907", new Param("areaId", areaId),new Param("casherId", casherId), new Param("kindPayId", kindPayId),new Param("dateType", dateType), new Param("shiftStatus", shiftStatus), new Param("fromTimeStr", fromTimeStr), new Param("endTimeStr", endTimeStr), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}

	@Override
	public byte[] printShiftDetail(String areaId, String casherId, int charNum,
			int printerType, String printerIp, int printerPort, String userId) {
		return this.remoteCall.callParamsByPost("1908", new Param("areaId", areaId), new Param("casherId", casherId), new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort), new Param("userId", userId));
	}

	@Override
	public byte[] printTest(int charNum, int printerType, String printerIp, int printerPort) {
		// Sends printer settings only: no userId and no record id.
		return this.remoteCall.callParamsByPost("1909", new Param("charNum", charNum), new Param("printerType", printerType), new Param("printerIp", printerIp), new Param("printerPort", printerPort));
	}
	
	@Override
	public byte[] printKindMenuStat(String kindMenuId,short dateType, Short shiftStatus, int charNum, int printerType,
			String printerIp, int printerPort, String userId) {
		return null;
	}


}
