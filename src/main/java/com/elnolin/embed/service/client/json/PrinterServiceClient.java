/*
 * Fetches printer records from the cash-register server through an IRemoteCall and maps the JSON
 * replies with Jackson. Each call posts a method code and parses the returned string into Printer
 * objects. Any failure, including a remote validation error, is turned into a BizValidateException
 * by RemoteExceptionHandler.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.embed.service.IPrinterService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.ArrayUtils;

import java.util.List;

public class PrinterServiceClient implements IPrinterService {

	private IRemoteCall remoteCall;
	private ObjectMapper objectMapper;

	public PrinterServiceClient(IRemoteCall remoteCall,
			ObjectMapper objectMapper) {
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	@Override
	public List<Printer> getAllPrinters() {

		try {
			// No parameters are sent, and the reply must be a JSON array, which readValue maps to
			// Printer[].
			String result = remoteCall.callParamsByPost(
					"1601", null);

			Printer[] printers = objectMapper.readValue(result,
					Printer[].class);
			return ArrayUtils.arrayToList(printers);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public PrinterModel getPrinterModelById(String printerModelId) {
		return null;
	}

	@Override
	public Printer getPrinterById(String printerId) {
		try {
			// RemoteCall serializes printerId to JSON before posting, so an id P1 travels as the
			// quoted text "P1".
			String result = remoteCall.callParamsByPost(
					"1602", new Param("printerId",
							printerId));

			return objectMapper
					.readValue(result,Printer.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}
}
