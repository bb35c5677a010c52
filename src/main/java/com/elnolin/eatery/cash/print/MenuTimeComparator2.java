package com.elnolin.eatery.cash.print;

import com.elnolin.eatery.menu.bo.MenuTime;

import java.util.Comparator;

/**
 * <P/>
 * 功能描述: 营业时间降序排列
 */
public class MenuTimeComparator2 implements Comparator<MenuTime> {
    public int compare(MenuTime menuTime1, MenuTime menuTime2) {
    	// If either start time is null, menuTime1 sorts after menuTime2 whatever the order of the
    	// arguments.
    	int flag = 1;
    	if (menuTime1.getStarttime()!=null && menuTime2.getStarttime()!=null) {
    		// Descending by start time, then descending by create time.
    		flag = menuTime2.getStarttime().compareTo(menuTime1.getStarttime());
    		if (flag==0) {
    			flag = menuTime2.getCreateTime().compareTo(menuTime1.getCreateTime());
    		}
    	}
    	return flag;
    }
}
