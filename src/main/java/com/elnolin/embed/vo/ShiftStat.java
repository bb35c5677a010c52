/*
 * Bundles a shift's cashier list, per-payment-kind statistics and kind totals for one report. The
 * constructor stores the three lists as passed and only getters follow, so the contents change
 * only through the lists themselves.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.security.bo.User;

import java.io.Serializable;
import java.util.List;

/**
 * 交班统计: 收银员(最后一项为合计), 付款方式统计, 菜类合计
 */
public class ShiftStat implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<User> users;

	private List<KindPayStat> kindPayStats;

	private List<KindTotal> kindTotals;

	public ShiftStat(List<User> users, List<KindPayStat> kindPayStats, List<KindTotal> kindTotals) {
		this.users = users;
		this.kindPayStats = kindPayStats;
		this.kindTotals = kindTotals;
	}

	public List<User> getUsers() {
		return users;
	}

	public List<KindPayStat> getKindPayStats() {
		return kindPayStats;
	}

	public List<KindTotal> getKindTotals() {
		return kindTotals;
	}
}
