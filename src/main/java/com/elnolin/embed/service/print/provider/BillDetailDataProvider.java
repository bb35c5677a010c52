/*
 * Holds one BillDetailTotal and writes it into a PrintBuilder under the key "bill". The value
 * comes from the one-argument constructor, or from the no-arg constructor followed by
 * setBillDetailTotal.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.BillDetailTotal;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class BillDetailDataProvider extends AbstractPrintDataProvider {
	
	private static final long serialVersionUID = 1L;

	private BillDetailTotal billDetailTotal;

	public BillDetailDataProvider() {
		
	}
	
	public BillDetailDataProvider(BillDetailTotal billDetailTotal) {
		this.billDetailTotal = billDetailTotal;
	}

	public BillDetailTotal getBillDetailTotal() {
		return billDetailTotal;
	}

	public void setBillDetailTotal(BillDetailTotal billDetailTotal) {
		this.billDetailTotal = billDetailTotal;
	}

	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		// There is no null check here: if the total was never set, null is put under "bill".
		printBuilder.put("bill", billDetailTotal);
	}

}
