/*
 * Loads the takeout senders with an empty QueryBuilder, so only ISVALID=1 rows, at construction
 * and on each reload, and hands out that list.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.security.bo.Sender;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.List;

/**
 * Caches the valid takeout senders.
 */
public class TakeoutDataCache {

	private IBaseService baseService;

	private List<Sender> senders;

	TakeoutDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		senders = baseService.query(Sender.class, QueryBuilder.newInstance());
	}

	public List<Sender> getSenders(){
		return senders;
	}

}
