/*
 * Declares reservation operations: listing and counting reservations by filters, per-date counts,
 * creating and updating a Reserve with seats, and looking up seats, orders and reserve times by
 * time or date.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.reserve.bo.ReserveOrder;
import com.elnolin.eatery.reserve.bo.ReserveSeat;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.reserve.bo.ReserveVO;
import com.elnolin.embed.vo.ReserveCountResult;

import java.util.Date;
import java.util.List;

/**
 * 预订服务
 */
public interface IReserveService {

    List<ReserveInstance> getReserveInstances(String reserveId);

    void updateReserveTaste(String reserveId, String taste);

    /**
     * Dates arrive here as strings, while other methods take Date; getReserveVOsCount takes the
     * same four filters without paging.
     */
    List<ReserveVO> getReserveVOs(String keyword, Short status, String startDateStr, String endDateStr, int pageNum, int pageSize);

    Integer getReserveVOsCount(String keyword, Short status, String startDateStr, String endDateStr);

    List<ReserveCountResult> getReservesCountPerDate();

    Reserve createReserve(Reserve reserve, String seatId, String seatKindId, String operatorId);

    List<ReserveSeat> getReserveSeatsByTime(String time);

    List<ReserveOrder> getReserveOrdersByReserveTime(Date reserveDate, String reservetimeId);

    ReserveTime getReserveTimeByReserveDate(Date reserveDate);

    /**
     * Update takes an array of seat ids, where create takes a single seat id.
     */
    void updateReserve(Reserve reserve, String[] seatIds, String seatKindId);
}
