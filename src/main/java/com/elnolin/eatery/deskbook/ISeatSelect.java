package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.deskbook.menu.item.SeatItem;

/**
 * 座位选择
 *
 */
public interface ISeatSelect {

    /**
     * Called with the seat the user picked.
     */
    void selectSeat(SeatItem seatItem);
}
