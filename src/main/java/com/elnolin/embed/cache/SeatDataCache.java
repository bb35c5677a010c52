/*
 * Loads every area and every seat through the base service, sorted ascending by SORTCODE, and
 * keeps each set both as the list the query returned and in lookup maps keyed by id, by seat code
 * and by area id. The constructor calls reload, so the cache is filled as soon as it is built.
 * reload clears the maps and queries areas before seats. The getters hand out the stored lists and
 * map entries directly, and a lookup that finds nothing returns null.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 桌位数据缓存
 */
public class SeatDataCache {


    /**
     * 区域缓存
     */
    private Map<String, Area> areasMap = new HashMap<String, Area>();

    /**
     * 所有区域
     */
    private List<Area> areas;
    /**
     * 座位缓存
     */
    private Map<String, Seat> seatsMap = new HashMap<String, Seat>();

    /**
     * 所有座位
     */
    private List<Seat> seats;

    /**
     * 区域座位缓存
     */
    private Map<String, List<Seat>> areaSeatsMap = new HashMap<String, List<Seat>>();

    /**
     * 桌位号座位缓存
     */
    private Map<String, Seat> seatCodeMap = new HashMap<String, Seat>();

    private IBaseService baseService;


    /**
     * Package-private, so only code in this package can build the cache; the database is queried
     * here, before any getter can run.
     */
    SeatDataCache(IBaseService baseService) {
        this.baseService=baseService;
        this.reload();
    }

    /**
     * Only the four maps are cleared; the areas and seats lists are replaced by the new query
     * results. Without the clear, entries deleted from the database would still be found by id or
     * code.
     */
    public void reload() {
        this.areasMap.clear();
        this.seatsMap.clear();
        this.seatCodeMap.clear();
        this.areaSeatsMap.clear();
        this.initCache();
    }


    private void initCache() {
        this.initAreas();
        this.initSeats();
    }

    private void initAreas() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.orderByAsc("SORTCODE");
        this.areas = this.baseService.query(Area.class, qb);
        // A null or empty result leaves areasMap empty, and a null result also makes getAreas
        // return null.
        if (areas == null || areas.isEmpty()) {
            return;
        }
        for (Area area : areas) {
            this.areasMap.put(area.getId(), area);
        }
    }

    private void initSeats() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.orderByAsc("SORTCODE");
        this.seats = this.baseService.query(Seat.class, qb);
        if (seats == null || seats.isEmpty()) {
            return;
        }
        // If two seats share a code, the later one in SORTCODE order wins in seatCodeMap. Each
        // per-area list is created the first time its area id appears and keeps SORTCODE order.
        for (Seat seat : seats) {
            this.seatsMap.put(seat.getId(), seat);
            this.seatCodeMap.put(seat.getCode(), seat);
            if (!this.areaSeatsMap.containsKey(seat.getAreaId())) {
                this.areaSeatsMap.put(seat.getAreaId(), new ArrayList<Seat>());
            }
            this.areaSeatsMap.get(seat.getAreaId()).add(seat);
        }
    }

    public List<Area> getAreas() {
        return areas;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    /**
     * 根据座位Id获取座位信息
     *
     * @param seatId
     * @return
     */
    public Seat getSeatById(String seatId) {
        return seatsMap.get(seatId);
    }


    /**
     * 根据座位号获取座位信息
     * @param code
     * @return
     */
    public Seat getSeatByCode(String code) {
        return seatCodeMap.get(code);
    }

    /**
     * 根据区域Id获取区域信息
     *
     * @param areaId
     * @return
     */
    public Area getAreaById(String areaId) {
        return areasMap.get(areaId);
    }

    /**
     * 根据区域Id获取区域内所有座位信息
     *
     * @param areaId
     * @return
     */
    public List<Seat> getSeatsByAreaId(String areaId) {
        // An area with no seats gives null, not an empty list.
        return areaSeatsMap.get(areaId);
    }

}
