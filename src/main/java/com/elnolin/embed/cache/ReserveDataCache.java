/*
 * Loads reserve time slots, seats and settings at construction and on each reload. Each query uses
 * a fresh QueryBuilder whose only filter is ISVALID=1.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.reserve.bo.ReserveSeat;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the reserve time slots (by begin time), the reserve seats with a map by id, and the
 * reserve settings (the first valid row, or null).
 */
public class ReserveDataCache {

	private IBaseService baseService;

	private List<ReserveTime> reserveTimes;

	private List<ReserveSeat> reserveSeats;

	private Map<String,ReserveSeat> reserveSeatMap = new HashMap<String,ReserveSeat>();

	private ReserveSet reserveSet;

	ReserveDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		// Emptied before the seats are queried, so removed seats do not linger. A null seat list
		// leaves it empty, and duplicate ids keep the later row.
		reserveSeatMap.clear();
		QueryBuilder qb = QueryBuilder.newInstance();
		// Slots come back in ascending BEGINTIME order, so getReserveTimes lists the earliest
		// first.
		qb.orderByAsc("BEGINTIME");
		reserveTimes = baseService.query(ReserveTime.class, qb);
		reserveSeats = baseService.query(ReserveSeat.class, QueryBuilder.newInstance());
		if(reserveSeats!=null){
			for(ReserveSeat reserveSeat : reserveSeats){
				reserveSeatMap.put(reserveSeat.getId(), reserveSeat);
			}
		}
		List<ReserveSet> reserveSets = baseService.query(ReserveSet.class, QueryBuilder.newInstance());
		// No ordering is requested, so which row counts as first depends on the query's own order.
		// No rows gives null.
		reserveSet = reserveSets!=null && !reserveSets.isEmpty() ? reserveSets.get(0) : null;
	}

	public List<ReserveTime> getReserveTimes(){
		return reserveTimes;
	}

	public ReserveSet getReserveSet(){
		return reserveSet;
	}

	public List<ReserveSeat> getReserveSeats(){
		return reserveSeats;
	}

	public ReserveSeat getReserveSeatById(String reserveSeatId){
		return reserveSeatMap.get(reserveSeatId);
	}

}
