/*
 * Print data for a printer test page: the shared base entries plus the PrinterTestObject given at
 * construction, put under "test". Title, shop and the other shared values still come from the base
 * class setters.
 */
package com.elnolin.embed.service.share.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.share.print.vo.PrinterTestObject;

public class PrinterTestPrintDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 1L;

	private PrinterTestObject printerTestObject;

	public PrinterTestPrintDataProvider(PrinterTestObject printerTestObject) {
		this.printerTestObject = printerTestObject;
	}

	/**
	 * The printer test template reads the sample texts under "test".
	 */
	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		printBuilder.put("test", printerTestObject);
	}

}
