/*
 * Reads account figures from the local database through the IBaseService passed to the
 * constructor.
 */
package com.elnolin.embed.service.dao.impl;

import android.database.Cursor;

import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.dao.IAccountDAO;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;

public class AccountDAOImpl implements IAccountDAO {

	@Override
	public ServiceBill getServiceBillByOrderId(String orderId) {
		// Sums fee and ratioFee over valid instances with status 2 and no parentId. The two sums
		// come back as columns 0 and 1, which the callback reads.
		SqlQueryBuilder sqb = new SqlQueryBuilder("select sum(fee) as ORIGINAMOUNT, sum(ratioFee) as AGIOAMOUNT from instance where isvalid=1 and status=2 and parentId is null");
		sqb.addSql("and orderid=?", new String[]{orderId});
		// selectOne hands the single aggregate row to the callback, which maps column 0 to the
		// origin amount and column 1 to the agio amount.
		return baseService.selectOne(ServiceBill.class, sqb.getSql(), sqb.getParams(), new IExecuteCallback() {
			@Override
			public Object execute(Cursor cursor) {
				ServiceBill serviceBill = new ServiceBill();
				serviceBill.setOriginAmount(cursor.getDouble(0));
				serviceBill.setAgioAmount(cursor.getDouble(1));
				return serviceBill;
			}
		});
	}


	@Override
	public Double getReservePayAmount(String totalPayId) {
		return 0D;
	}

	private IBaseService baseService;

	public AccountDAOImpl(IBaseService baseService) {
		this.baseService = baseService;
	}
}
