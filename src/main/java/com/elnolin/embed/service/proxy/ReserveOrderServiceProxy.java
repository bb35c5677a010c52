/*
 * Passes every reservation and waiting-order call directly to the IReserveOrderService given at
 * construction and returns its results unchanged. No method here opens a transaction, takes the
 * cash lock or catches exceptions, so failures reach the caller exactly as the delegate throws
 * them.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.service.IReserveOrderService;
import com.elnolin.embed.vo.ReserveCountResult;

import java.util.List;

public class ReserveOrderServiceProxy  implements IReserveOrderService {
	/**
	 * Target of every call; it is set once in the constructor.
	 */
	private IReserveOrderService reserveOrderService;
    private SimpleObjectChangedRegist socr=null;
    private CashLock cashLock;
    private Platform platform;
	public ReserveOrderServiceProxy(Platform platform,IReserveOrderService reserveOrderService, CashLock cashLock) {
        this.platform = platform;
		this.reserveOrderService = reserveOrderService;
        this.cashLock = cashLock;
        socr = this.platform.getSimpleObjectChangedRegist();
	}

	/**
	 * The delegate's Reserve is returned without change.
	 */
	@Override
	public Reserve approveReserve(String reservationOrderId,String seatId,String shopId,String oprUserId){
		return reserveOrderService.approveReserve(reservationOrderId, seatId, shopId, oprUserId);
	}

	@Override
	public void cancelReserve(String reserveId,String oprUserId){
		this.reserveOrderService.cancelReserve(reserveId,oprUserId);
	}

	@Override
	public List<ReserveCountResult> getReservesCountPerDate(){
		return reserveOrderService.getReservesCountPerDate();
	}

	@Override
	public void agreeCreateReserve(WaitingOrder waitingOrder,String seatId,String oprUserId) {
		reserveOrderService.agreeCreateReserve(waitingOrder, seatId, oprUserId);
	}

	@Override
	public List<ReserveInstance> getReserveInstances(String reserveId){
		return reserveOrderService.getReserveInstances(reserveId);
	}

	/**
	 * kindStatus, keyword, timeFlag and the two date strings form the filter, and page and
	 * pageSize select the window; all reach the delegate as given, with no bounds check here.
	 */
	@Override
	public List<WaitingOrder> getWaitingOrders(Short kindStatus,
			final String keyword, final String timeFlag, final String startDateStr,
			final String endDateStr, int page,
			int pageSize) {
		return this.reserveOrderService.getWaitingOrders(kindStatus,keyword,timeFlag,startDateStr,endDateStr, page, pageSize);
	}

	/**
	 * Takes the same filter arguments as getWaitingOrders without paging, so a caller building a
	 * paged view can pass identical filter values to both.
	 */
	@Override
	public Integer getWaitingOrdersCount(Short kindStatus,
			final String keyword, final String timeFlag, final String startDateStr,
			final String endDateStr) {
		return this.reserveOrderService.getWaitingOrdersCount(kindStatus,keyword,timeFlag,startDateStr,endDateStr);
	}

	@Override
	public void refuseWaitingOrder(
			String waitingOrderId, String oprUserId) {
		this.reserveOrderService.refuseWaitingOrder(waitingOrderId, oprUserId);
	}
}
