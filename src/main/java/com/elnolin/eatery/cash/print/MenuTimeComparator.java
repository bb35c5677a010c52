/*
 * Orders MenuTime entries by creation time, earliest first, using the create time's own compareTo.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.eatery.menu.bo.MenuTime;

import java.util.Comparator;

/**
 * <P/>
 * 功能描述: 营业时间核对升序排列
 */
public class MenuTimeComparator implements Comparator<MenuTime> {
    public int compare(MenuTime menuTime1, MenuTime menuTime2) {
        return menuTime1.getCreateTime().compareTo(menuTime2.getCreateTime());
    }

}
