package com.elnolin.eatery.cash.print;

import com.elnolin.eatery.menu.bo.MenuTime;

import java.util.Comparator;

/**
 * <P/>
 * 功能描述: 营业时间降序排列
 */
public class MenuTimeComparator2 implements Comparator<MenuTime> {
    public int compare(MenuTime menuTime1, MenuTime menuTime2) {
    	// Entries without a start time sort after those with one; two such entries compare equal.
    	int flag = 0;
    	if (menuTime1.getStarttime()!=null && menuTime2.getStarttime()!=null) {
    		// Descending by start time, then descending by create time.
    		flag = menuTime2.getStarttime().compareTo(menuTime1.getStarttime());
    		if (flag==0) {
    			flag = menuTime2.getCreateTime().compareTo(menuTime1.getCreateTime());
    		}
    	} else if (menuTime1.getStarttime()!=null) {
    		flag = -1;
    	} else if (menuTime2.getStarttime()!=null) {
    		flag = 1;
    	}
    	return flag;
    }
}
