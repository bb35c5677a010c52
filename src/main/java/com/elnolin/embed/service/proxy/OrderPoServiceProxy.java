/*
 * Forwards every order, pay and seat query to the wrapped IOrderPoService with no transaction,
 * lock or exception handling, so results and exceptions pass through unchanged.
 */
package com.elnolin.embed.service.proxy;

import android.graphics.Bitmap;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.vo.TbttServiceBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IOrderPoService;

import java.util.List;

/**
 * 订单服务
 */
public class OrderPoServiceProxy implements IOrderPoService {

	/**
	 * 事务控制
	 */
	private Platform platform;
	/**
	 * 订单服务
	 */
	private IOrderPoService orderPoService;
	/**
	 * 错误处理类
	 */
	private IExceptionHandler exceptionHandler;

	/**
	 * 依赖注入
	 * @param platform
	 * @param orderPoService
	 * @param exceptionHandler
	 */
	public OrderPoServiceProxy(Platform platform, IOrderPoService orderPoService, IExceptionHandler exceptionHandler) {
		this.platform = platform;
		this.orderPoService = orderPoService;
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public List<Instance> getInstancesByOrderId(String orderId) {
		return orderPoService.getInstancesByOrderId(orderId);
	}

	@Override
	public TotalPay getTotalPayById(String totalPayId) {
		return orderPoService.getTotalPayById(totalPayId);
	}

	@Override
	public List<SeatStatus> getSeatStatus() {
		return orderPoService.getSeatStatus();
	}

	@Override
	public boolean reloadTotalPay(String totalPayId) {
		// The boolean from the reload is returned exactly as the delegate gives it.
		return orderPoService.reloadTotalPay(totalPayId);
	}

	@Override
	public boolean reloadInstances(String totalPayId) {
		// reloadInstances is keyed by a totalPayId, the same key that reloadTotalPay uses, not by
		// an order id.
		return orderPoService.reloadInstances(totalPayId);
	}

	@Override
	public Order getOrderByTotalPayId(String totalPayId) {
		return orderPoService.getOrderByTotalPayId(totalPayId);
	}

	@Override
	public Order getOrderById(String orderId) {
		return orderPoService.getOrderById(orderId);
	}

	@Override
	public TbttServiceBill getTBServiceBill(String totalpayId) {
		return orderPoService.getTBServiceBill(totalpayId);
	}

	@Override
	public Bitmap get2DCodeImg(String urlPath) {
		// Building the Bitmap from urlPath is left entirely to the delegate.
		return orderPoService.get2DCodeImg(urlPath);
	}

	@Override
	public List<Pay> getPays(String totalPayId) {
		return orderPoService.getPays(totalPayId);
	}

	@Override
	public Order createOrderFromReserve(Order order, String operatorId, Short bookType) {
		// bookType and operatorId pass through as given; unlike OrderServiceProxy.createOrder, no
		// transaction surrounds this create.
		return orderPoService.createOrderFromReserve(order, operatorId, bookType);
	}

	@Override
	public List<Order> getOrdersByIds(String[] orderIds) {
		// The array of ids is handed over as is, so the caller gets whatever the delegate returns
		// for an empty or null array.
		return this.orderPoService.getOrdersByIds(orderIds);
	}

}
