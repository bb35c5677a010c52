/*
 * Wraps one account report so that, when the base provider writes, the report is put into the
 * print data under the key bill.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.AccountBill;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class AccountBillDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor and written as given.
	 */
	private AccountBill accountBill;

	public AccountBillDataProvider(AccountBill accountBill) {
		this.accountBill = accountBill;
	}

	/**
	 * The shift_bill and account_bill templates read the report under "bill".
	 */
	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		printBuilder.put("bill", accountBill);
	}

}
