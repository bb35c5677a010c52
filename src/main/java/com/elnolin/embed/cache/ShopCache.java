/*
 * Reads the shop table and the shop detail table at construction and on reload, and keeps one row
 * of each.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.List;

/**
 * Caches the current shop and its detail: the first valid row of each table, or null.
 */
public class ShopCache {

	private IBaseService baseService;

	private Shop shop;

	private ShopDetail shopDetail;

	ShopCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		List<Shop> shops = baseService.query(Shop.class, QueryBuilder.newInstance());
		// No order by is set, so the row kept is whatever the query returns first. An empty or
		// null result sets the cached value to null rather than keeping the previous one.
		shop = shops!=null && !shops.isEmpty() ? shops.get(0) : null;
		List<ShopDetail> shopDetails = baseService.query(ShopDetail.class, QueryBuilder.newInstance());
		shopDetail = shopDetails!=null && !shopDetails.isEmpty() ? shopDetails.get(0) : null;
	}

	public Shop getShop(){
		return shop;
	}

	public ShopDetail getShopDetail(){
		return shopDetail;
	}

}
