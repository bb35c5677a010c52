/*
 * Answers printer and printer model look-ups from the cache service. Each method passes its
 * argument on and returns the cache's result unchanged, so nothing here reads the database.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IPrinterService;

import java.util.List;

/**
 * 打印机服务, 数据取自缓存
 */
public class PrinterServiceImpl implements IPrinterService {
	/**
	 * The only data source; all three look-ups read from it.
	 */
	private ICacheService cacheService;

	public PrinterServiceImpl(ICacheService cacheService) {
		this.cacheService = cacheService;
	}

	@Override
	public List<Printer> getAllPrinters() {
		return cacheService.getAllPrinters();
	}

	@Override
	public PrinterModel getPrinterModelById(String printerModelId) {
		return cacheService.getPrinterModelById(printerModelId);
	}

	@Override
	public Printer getPrinterById(String printerId) {
		return cacheService.getPrinterById(printerId);
	}
}
