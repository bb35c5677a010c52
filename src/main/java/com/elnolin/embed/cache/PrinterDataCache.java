/*
 * Loads printers and printer models with empty QueryBuilders, which filter on ISVALID=1, at
 * construction and on each reload. Lookups by id are served from maps that are rebuilt each time.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the valid printers and printer models, each with a map by id.
 */
public class PrinterDataCache {

	private IBaseService baseService;

	private List<Printer> printers;

	private Map<String,Printer> printerMap = new HashMap<String,Printer>();

	private Map<String,PrinterModel> printerModelMap = new HashMap<String,PrinterModel>();

	PrinterDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		// Both maps are emptied first, so entries the query no longer returns do not survive a
		// reload.
		printerMap.clear();
		printerModelMap.clear();
		printers = baseService.query(Printer.class, QueryBuilder.newInstance());
		// A null result leaves printers null and the map empty. With duplicate ids, the later row
		// wins.
		if(printers!=null){
			for(Printer printer : printers){
				printerMap.put(printer.getId(), printer);
			}
		}
		// For models only the map is kept; no list of them is exposed.
		List<PrinterModel> printerModels = baseService.query(PrinterModel.class, QueryBuilder.newInstance());
		if(printerModels!=null){
			for(PrinterModel printerModel : printerModels){
				printerModelMap.put(printerModel.getId(), printerModel);
			}
		}
	}

	public List<Printer> getAllPrinters(){
		return printers;
	}

	public Printer getPrinterById(String printerId){
		return printerMap.get(printerId);
	}

	public PrinterModel getPrinterModelById(String printerModelId){
		return printerModelMap.get(printerModelId);
	}

}
