/*
 * At construction and on each reload, builds a map from dictionary code to that dictionary's
 * items. Items are matched to dictionaries by id, and both come from queries limited to ISVALID=1.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.system.bo.Dic;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the items of every dictionary (Dic), grouped by the dictionary's CODE, e.g. the reasons
 * offered for an operation.
 */
public class ReasonDataCache {

	private IBaseService baseService;

	private Map<String,List<DicItem>> dicItemsMap = new HashMap<String,List<DicItem>>();

	ReasonDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		dicItemsMap.clear();
		List<Dic> dics = baseService.query(Dic.class, QueryBuilder.newInstance());
		if(dics==null || dics.isEmpty()){
			return;
		}
		// The same list object goes into both maps, so items filed by dictionary id show up under
		// the code. A dictionary without items maps to an empty list, not null.
		Map<String,List<DicItem>> itemsByDicId = new HashMap<String,List<DicItem>>();
		for(Dic dic : dics){
			List<DicItem> items = new ArrayList<DicItem>();
			itemsByDicId.put(dic.getId(), items);
			// When two dictionaries share a code, the later one's list replaces the earlier one
			// under that code.
			dicItemsMap.put(dic.getCode(), items);
		}
		List<DicItem> dicItems = baseService.query(DicItem.class, QueryBuilder.newInstance());
		if(dicItems!=null){
			for(DicItem dicItem : dicItems){
				List<DicItem> items = itemsByDicId.get(dicItem.getDicId());
				// Items whose dictionary id names no loaded dictionary are dropped.
				if(items!=null){
					items.add(dicItem);
				}
			}
		}
	}

	/**
	 * Null when no dictionary has the code.
	 */
	public List<DicItem> getReasonsByCode(String code){
		return dicItemsMap.get(code);
	}

}
