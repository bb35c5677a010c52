/*
 * Gathers per-cashier rows for one payment kind and then adds a summary row. Rows enter through
 * addKindPayStat in any order, and calculateAll appends a total row built from them, so after that
 * call the list ends with the total.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.pay.bo.KindPay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一种付款方式按收银员的统计
 */
public class KindPayStat implements Serializable {

	private static final long serialVersionUID = 1L;

	private KindPay kindPay;

	private List<KindPayUserStat> kindPayUserStats = new ArrayList<KindPayUserStat>();

	public KindPayStat(KindPay kindPay) {
		this.kindPay = kindPay;
	}

	public KindPay getKindPay() {
		return kindPay;
	}

	public List<KindPayUserStat> getKindPayUserStats() {
		return kindPayUserStats;
	}

	public void addKindPayStat(KindPayUserStat kindPayUserStat) {
		kindPayUserStats.add(kindPayUserStat);
	}

	/**
	 * Appends the column total as a row with user id KindPayUserStat.USER_TOTAL. Call once, after
	 * every row is added.
	 */
	public void calculateAll() {
		KindPayUserStat total = new KindPayUserStat();
		total.setKindPayId(kindPay.getId());
		total.setUserId(KindPayUserStat.USER_TOTAL);
		// Each row is folded in with KindPayUserStat.add: rows of 10 and 20 give 30. A second call
		// would also count that 30 and give 60, and kindPay must be non-null because its id is
		// read.
		for (KindPayUserStat kindPayUserStat : kindPayUserStats) {
			total.add(kindPayUserStat);
		}
		kindPayUserStats.add(total);
	}
}
