/*
 * Declares order lifecycle operations: creating dine-in, takeout and waiting-order-based orders;
 * editing, urging, confirming, merging and cancelling them; and reading order lists, seat status
 * and valid menu times. Takeout orders are filtered by status, kindPayName and wo_id_operator and
 * paged with first and max. A count method with the same filters pairs with that list.
 */
package com.elnolin.embed.service;

import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;

import java.util.Date;
import java.util.List;

public interface IOrderService {
    Order editOrder(String orderId, String customerMobile,Integer customerNum, String seatName, String seatId, String name, Short customerId, Short customerSex, String programmerId);

    Order urgeOrder(String id,String userId);
    Order confirmOrder(String appId,String entity,String operatorId);

    Order createTakeoutOrder(Order orderItem,String processMealsId);

    int getPaidOrdersCount();
    List<Order> getNormalOrders();
    List<Order> getNormalPaidOrders();

    Order createOrder(Order orderItem,String processMealsId,Short customerNum);

    /**
     * 根据微信预订单创建微信外卖订单
     * @param wxoOrder
     * @param orderName
     * @param userId
     * @return
     */
    Order createTakeOutOrderFromWaitingOrder(WaitingOrder wxoOrder,String orderName,String userId);
    Order createOrderFromWaitingOrder(WaitingOrder waitingOrder, String appId, String orderName, String orderSeatIds);
    List<Order> getOrdersBySeat(String seatId);
    void refreshSeatStatus();
    SeatStatus getSeatStatus(String seatId);
    /**
     * Joins one source order into one destination order; mergeOrders instead takes a list of order
     * ids under an entity.
     */
    void mergeOrder(String sourceOrderId, String desOrderId, String programmerId);
    /**
     * Returns one MenuTime for a Date, while getValidMenuTime returns a list of them.
     */
    MenuTime getParticiuleMenuTime(Date orderTime);

    Integer getTakeoutOrdersCount(String status,String kindPayName,Short wo_id_operator);
    List<Order> getTakeoutOrders(String status,String kindPayName,Short wo_id_operator,int first,int max);

    void mergeOrders(String entity,List<String> orderIds,String operatorId);
    void cancelOrder(String orderId,String operatorId,String remark);

    /**
     * Keyed by a treePath string rather than a seat id, and returns the resulting SeatStatus.
     */
    SeatStatus clearSeat(String treePath);
    List<Order> getNormalRetailOrders();
    List<Order> getNormalPaidRetails();
    List<Order> getAutoConfirmTakeoutOrders(int minSeconds);
    public List<MenuTime> getValidMenuTime(Date currentDate);

    List<KindMenuVO> queryMenuTotal(String fromTime);


}
