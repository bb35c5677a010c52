/*
 * Loads the members with an empty QueryBuilder, whose where clause is only ISVALID=1, once at
 * construction and again on each reload, and hands out the loaded list.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.security.bo.Member;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.List;

/**
 * Caches the valid members.
 */
public class CardDataCache {

	private IBaseService baseService;

	private List<Member> members;

	CardDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		members = baseService.query(Member.class, QueryBuilder.newInstance());
	}

	public List<Member> getMembers(){
		return members;
	}

}
