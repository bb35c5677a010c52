/*
 * Queries the users with an empty QueryBuilder, so only ISVALID=1 rows, at construction and on
 * reload, and indexes them by id.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the valid users, with a map by id.
 */
public class UserDataCache {

	private IBaseService baseService;

	private List<User> users;

	private Map<String,User> userMap = new HashMap<String,User>();

	UserDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		// Cleared before the query, so users that vanished or became invalid drop out. Duplicate
		// ids keep the later row, and a null result leaves users null.
		userMap.clear();
		users = baseService.query(User.class, QueryBuilder.newInstance());
		if(users!=null){
			for(User user : users){
				userMap.put(user.getId(), user);
			}
		}
	}

	public List<User> getUsers(){
		return users;
	}

	/**
	 * Null for an unknown or invalid user.
	 */
	public User getUserById(String id){
		return userMap.get(id);
	}

}
