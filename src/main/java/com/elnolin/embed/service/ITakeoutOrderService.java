package com.elnolin.embed.service;

import com.elnolin.card.vo.CardResult;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.work.bo.Order;

import java.util.Date;
import java.util.List;

/**
 * Takeout orders. Shop ids are Strings in stopTakeOut, but Longs in checkIfStopTakeout and
 * getReserveTime, so callers convert between the two. The batch calls take Order lists.
 */
public interface ITakeoutOrderService {
	
	/**
	 * 根据第三方预定接口的数据新建外卖单，pos内新建外卖单有专门的controller处理
	 * 
	 * @param waitingOrder
	 * @param remark
	 * @param source
	 * @return
	 */
	public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String remark, String source);

	/**
	 * 
	 * 停止接收新的外卖单（暂时停止接单，然后需要手动修改为接收，防止在停止接单的情况下有外卖单进来）
	 * 
	 * @param whenStop
	 * @param shopId
	 * @param source
	 * @return
	 */
	public CardResult stopTakeOut(Date whenStop, String shopId, Short source);

	/**
	 * 检查当前点单类型是否是接受外单
	 * 
	 * @param shopId
	 */
	public void checkIfStopTakeout(Long shopId);
	
	/**
	 * 确认接单
	 * 
	 * @param orderId
	 * @param remark
	 * @param source
	 */
	public void confirmTakeout(String orderId, String remark, String source);
	
	/**
	 * 安排配送
	 * 
	 * @param orderId
	 * @param remark
	 * @param source
	 */
	public Order arrangeDelivery(String orderId, String remark, String source);

	/**
	 * Takes only the order and a source, with no remark.
	 */
	public Order createTakeout(	Order order, String source);


	/**
	 * 更新外卖单信息
	 * 
	 * @param type
	 * @param orderId
	 * @param takeoutAddress
	 * @param takeoutMobile
	 * @param takeoutBookTime
	 * @param source
	 * @return
	 */
	Order editTakeout(String type, String orderId,
			String takeoutAddress, String takeoutMobile, Date takeoutBookTime,String source);

	/**
	 * Shop id is a Long here.
	 */
	ReserveTime getReserveTime(Long shopId);

	/**
	 * 根据id批量确认接单
	 * 
	 * @param orders
	 */
	void confirmTakeouts(List<Order> orders, String source);
	
	/**
	 * 根据id批量安排配送
	 * 
	 * @param orders
	 */
	void arrangeDeliverys(List<Order> orders, String source, String remark);


}
