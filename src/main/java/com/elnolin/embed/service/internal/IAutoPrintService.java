/*
 * Lists the operations for automatic bill printing: fetching bills waiting to print, marking a
 * print as done, clearing bills per eatery, writing bills or messages from a BillStoreHelper into
 * a file, listing pantries, and paging through bills per eatery.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.eatery.cash.print.BillStoreHelper;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.embed.Page;
import com.elnolin.kitchen.bo.Pantry;

import java.io.File;
import java.util.List;

public interface IAutoPrintService {
	
	/**
	 * Two fixed pantry ids, "1" and "2", are shared with implementations and callers as constants.
	 */
	public static final String DRAW_PANTRY_ID = "1";
	public static final String CONSUMER_PANTRY_ID = "2";

	public List<AutoPrintBill> getWaitAutoPrintBills();

	public void printSuccess(AutoPrintBill autoPrintBill);

	public void clearAutoPrintBills(String eateryId);

	public void generatorPrintBills(BillStoreHelper billStoreHelper,
                                    File file);

	public void generatorPrintMsgs(BillStoreHelper billStoreHelper, File file);

	public List<Pantry> getAutoPrintPantrys();
	
	public Page<AutoPrintBill> queryAutoPrintBills(String eateryId, int pageNo,
			int pageSize);

	
}
