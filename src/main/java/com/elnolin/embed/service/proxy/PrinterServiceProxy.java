/*
 * Wraps another printer service and passes each look-up straight through, returning its result
 * unchanged. No transaction is opened, and no method catches anything, so an exception from the
 * wrapped service reaches the caller as thrown.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IPrinterService;

import java.util.List;

/**
 * Forwards printer look-ups to the wrapped service; they only read, so no transaction is opened.
 */
public class PrinterServiceProxy implements IPrinterService {
	private IPrinterService printerService;
	private IExceptionHandler exceptionHandler;
	private Platform platform;
	/**
	 * Stores the platform and exception handler next to the wrapped service; the three look-ups
	 * read only the wrapped service.
	 */
	public PrinterServiceProxy(Platform platform,IPrinterService printerService,IExceptionHandler exceptionHandler){
		this.platform = platform;
		this.printerService = printerService;
		this.exceptionHandler = exceptionHandler;
	}
	@Override
	public List<Printer> getAllPrinters() {
		return printerService.getAllPrinters();
	}
	@Override
	public PrinterModel getPrinterModelById(String printerModelId) {
		return printerService.getPrinterModelById(printerModelId);
	}
	@Override
	public Printer getPrinterById(String printerId) {
		return printerService.getPrinterById(printerId);
	}
}
