/*
 * Pairs an Area with its list of Seat rows. The list is stored and returned by reference, and both
 * fields start null until they are set.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Seat;

import java.util.List;

/**
 * 区域和它的座位
 */
public class AreaSeatVO {

    private Area area;
    private List<Seat> seats;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public void setSeats(List<Seat> seats) {
        this.seats = seats;
    }

}
