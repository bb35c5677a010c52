/*
 * Query contract for bill reporting. It returns bill details (paged or whole), unshifted,
 * shift-end and current totals, per-kind totals, shift total payments, and per-user or
 * per-payment-kind statistics. TotalParams feed the two shift total-amount calls, and BillParams
 * filter the other queries.
 */
package com.elnolin.embed.service.dao;

import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.Page;
import com.elnolin.embed.internal.vo.BillParams;
import com.elnolin.embed.internal.vo.TotalAmount;
import com.elnolin.embed.internal.vo.TotalParams;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.KindPayUserStat;
import com.elnolin.embed.vo.KindTotal;

import java.util.List;

public interface IBillDAO {

	/**
	 * curPage and pageSize choose one page; the overload below returns every match for the same
	 * filter.
	 */
	Page<BillDetail> findBillDetails(BillParams params, int curPage, int pageSize);

	List<BillDetail> findBillDetails(BillParams params);

    TotalAmount getUnshiftTotalAmount(TotalParams params);

	TotalAmount getEndTotalAmount(TotalParams params);

	List<KindTotal> getKindTotal(BillParams billParams);

	List<TotalPay> queryShiftTotalPays(BillParams params);

	List<KindPayUserStat> queryKindPayUserStats(BillParams params);

	List<KindPayUserStat> queryUserStats(BillParams params);

	/**
	 * 查询当前营业额
	 */
	TotalAmount getActiveTotalAmount();

}
