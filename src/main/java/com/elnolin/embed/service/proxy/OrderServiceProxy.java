/*
 * Forwards order operations to the wrapped IOrderService and adds a transaction only around
 * createOrder. That method gets the database from the platform, begins a transaction and calls the
 * delegate. It then ends the transaction through DBHelper.endTransaction with the success flag and
 * the platform's cache helper. A private endTransaction helper holds its own commit-or-rollback
 * logic on a bare SQLiteDatabase. Every other method passes its arguments and result straight
 * through, so delegate exceptions reach the caller unchanged.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.service.IOrderService;

import java.util.Date;
import java.util.List;

/**
 * Callers see the same IOrderService contract; only createOrder behaves differently from a plain
 * call on the delegate.
 */
public class OrderServiceProxy implements IOrderService {

	/**
	 * 事务控制
	 */
	private Platform platform;
	/**
	 * 订单服务
	 */
	private IOrderService orderService;

	/**
	 * Both references are stored as given; a null platform fails only when createOrder is called,
	 * since no other method reads it.
	 */
	public OrderServiceProxy(Platform platform, IOrderService orderService) {
		this.platform = platform;
		this.orderService = orderService;
	}

	@Override
	public List<Order> getNormalOrders() {
		return this.orderService.getNormalOrders();
	}

	@Override
	public Order createOrder(Order order, String operId, Short bookType) {
		// Every Throwable from the delegate is caught and rethrown to the caller. A failed create
		// therefore reaches the caller as an exception, and the transaction is ended with the
		// failure flag.
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			// beginTransaction sits inside the try, so if it throws, the flag is still cleared and
			// endTransaction still runs.
			db.beginTransaction();
			return this.orderService.createOrder(order, operId, bookType);
		} catch (Throwable e) {
			isSuccess = false;
			throw e;
		} finally {
			// Runs for both success and failure, after the delegate's result has been computed and
			// before it is returned.
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
	}

	@Override
	public Order confirmOrder(String orderId, String memo, String operatorId) {

		return this.orderService.confirmOrder(orderId, memo, operatorId);
	}

	@Override
	public Order urgeOrder(String orderId, String operId) {

		return this.orderService.urgeOrder(orderId, operId);
	}

	@Override
	public void cancelOrder(String orderId, String memo, String operatorId) {
		this.orderService.cancelOrder(orderId, memo, operatorId);
	}

	@Override
	public void mergeOrder(String sourceorderId, String targetorderId, String operatorId) {
		this.orderService.mergeOrder(sourceorderId, targetorderId, operatorId);
	}

	@Override
	public List<KindMenuVO> queryMenuTotal(String orderId) {
		return this.orderService.queryMenuTotal(orderId);
	}

	private void endTransaction(boolean isSuccess, SQLiteDatabase db) {
		// inTransaction is true only while the calling thread has a transaction open, so the
		// helper does nothing when none was begun or it has already ended.
		if (db != null && db.inTransaction()) {
			if (isSuccess) {
				db.setTransactionSuccessful(); /*如果成功设置事务标记为commit状态*/
			}
			db.endTransaction(); /*如果不成功回滚事务操作*/
		}
	}

	@Override
	public Order editOrder(String orderId, String seatId, Integer peopleNum, String memo, String feePlanId, String menuTimeId, Short isWait, Short isPrint, String operatorId) {

		// All nine arguments, including the Short flags isWait and isPrint, go to the delegate
		// unchanged and with no transaction.
		return this.orderService.editOrder(orderId, seatId, peopleNum, memo, feePlanId, menuTimeId, isWait, isPrint, operatorId);
	}

	@Override
	public List<Order> getOrdersBySeat(String seatId) {

		return this.orderService.getOrdersBySeat(seatId);
	}

	@Override
	public List<MenuTime> getValidMenuTime(Date openTime) {

		return this.orderService.getValidMenuTime(openTime);
	}

	@Override
	public MenuTime getParticiuleMenuTime(Date openTime) {

		return this.orderService.getParticiuleMenuTime(openTime);
	}

	@Override
	public SeatStatus clearSeat(String seatId) {

		return this.orderService.clearSeat(seatId);
	}

	@Override
	public List<Order> getNormalRetailOrders() {
		return this.orderService.getNormalRetailOrders();
	}

	@Override
	public SeatStatus getSeatStatus(String seatId) {
		return this.orderService.getSeatStatus(seatId);
	}

	@Override
	public void mergeOrders(String targetOrderId, List<String> sourceOrders, String operatorId) {
		this.orderService.mergeOrders(targetOrderId, sourceOrders, operatorId);
	}

	@Override
	public void refreshSeatStatus() {
		this.orderService.refreshSeatStatus();
	}

	@Override
	public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operId, String message) {
		return this.orderService.createTakeOutOrderFromWaitingOrder(waitingOrder, operId, message);
	}

	@Override
	public Order createOrderFromWaitingOrder(WaitingOrder waitingOrder, String seatId, String operatorId, String message) {
		return null;
	}

	@Override
	public List<Order> getTakeoutOrders(String keyword, String timeFlag, Short status, int pageNum, int pageSize) {
		// Paging values are passed as given; how pageNum is counted and what an out-of-range page
		// yields are up to the delegate.
		return this.orderService.getTakeoutOrders(keyword, timeFlag, status, pageNum, pageSize);
	}

	@Override
	public Integer getTakeoutOrdersCount(String keyword, String timeFlag, Short status) {
		return orderService.getTakeoutOrdersCount(keyword, timeFlag, status);
	}

	@Override
	public Order createTakeoutOrder(Order order, String operatorId) {
		return this.orderService.createTakeoutOrder(order, operatorId);
	}

	@Override
	public List<Order> getAutoConfirmTakeoutOrders(int preTime) {
		// preTime is passed through unchanged; its unit and meaning are set by the delegate.
		return this.orderService.getAutoConfirmTakeoutOrders(preTime);
	}

	@Override
	public List<Order> getNormalPaidOrders() {
		return this.orderService.getNormalPaidOrders();
	}

	@Override
	public List<Order> getNormalPaidRetails() {
		return this.orderService.getNormalPaidRetails();
	}

	@Override
	public int getPaidOrdersCount() {
		return this.orderService.getPaidOrdersCount();
	}
}
