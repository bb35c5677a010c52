/*
 * Holds one application identifier string per desk app, with V and H variants for the order, draw
 * and deliver desks and single entries for the cash desk, desk book and card.
 */
package com.elnolin.embed.constants;

public interface UpdateConstants {
    public static final String APP_CASH_DESK = "YOUR_APP_CASH_DESK_ID";
    public static final String APP_ORDER_DESK_V = "YOUR_APP_ORDER_DESK_V_ID";
    public static final String APP_ORDER_DESK_H = "YOUR_APP_ORDER_DESK_H_ID";
    public static final String APP_DRAW_DESK_V = "YOUR_APP_DRAW_DESK_V_ID";
    public static final String APP_DRAW_DESK_H = "YOUR_APP_DRAW_DESK_H_ID";
    public static final String APP_DELIVER_DESK_V = "YOUR_APP_DELIVER_DESK_V_ID";
    public static final String APP_DELIVER_DESK_H = "YOUR_APP_DELIVER_DESK_H_ID";
    public static final String APP_DESK_BOOK = "YOUR_APP_DESK_BOOK_ID";
    public static final String APP_CARD = "YOUR_APP_CARD_ID";
}
