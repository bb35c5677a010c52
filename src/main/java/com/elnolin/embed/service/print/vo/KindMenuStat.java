/*
 * Holds one menu kind's sales statistics for printing: its name, the covered time range and the
 * per-dish figures. All of them are fixed by the constructor and exposed only through getters.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.embed.vo.MenuStat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 菜类菜品统计: 菜类名称, 营业时间段, 各菜品销量. Print templates read the getters.
 */
public class KindMenuStat implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	private String name;

	private Date beginTime;

	private Date endTime;

	/**
	 * The caller's list is kept as given, so later changes to that list show up in the print.
	 */
	private List<MenuStat> menuStats;

	public KindMenuStat(String name, Date beginTime, Date endTime, List<MenuStat> menuStats) {
		this.name = name;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.menuStats = menuStats;
	}

	public String getName() {
		return name;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public List<MenuStat> getMenuStats() {
		return menuStats;
	}
}
