/*
 * Declares lookups of Printer records, all at once or by id, and of a PrinterModel by id.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;

import java.util.List;

/**
 * 打印机服务
 */
public interface IPrinterService {

    List<Printer> getAllPrinters();

    PrinterModel getPrinterModelById(String printerModelId);

    Printer getPrinterById(String printerId);
}
