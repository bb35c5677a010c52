/*
 * Caches pantries whose ISAUTOPRINT equals Base.TRUE, all production plans, and a mapping from
 * kind id to production plan built from MenuProducePlan rows of the kind type.
 * initKindMenuProducePlanMap looks up plan ids in producePlanMap, so initProducePlan has to run
 * first. reload clears the two plan maps, while the pantry map is replaced by a new one on each
 * load.
 */
package com.elnolin.embed.cache;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.MenuProducePlan;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.kitchen.bo.Pantry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenDataCache {
	
	private IBaseService baseService;

	private List<Pantry> pantrys;
	
	/**
	 * Null until the first load finishes; getPantryById checks for that.
	 */
	private Map<String,Pantry> pantryMap;
	
	private List<ProducePlan> producePlans;
	
	private Map<String,ProducePlan> producePlanMap = new HashMap<String,ProducePlan>();
	
	private Map<String,ProducePlan> kindMenuProducePlanMap = new HashMap<String,ProducePlan>();

	KitchenDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	void reload(){
		producePlanMap.clear();
		kindMenuProducePlanMap.clear();
		initCache();
	}

	private void initCache(){
		initPantryData();
		initProducePlan();
		initKindMenuProducePlanMap();
	}

	private void initPantryData(){
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("ISAUTOPRINT", Base.TRUE);
		qb.orderByAsc("NAME");
		pantrys = baseService.query(Pantry.class,qb);
		// Building a new map on each load drops pantries that no longer match the query, with no
		// separate clear needed.
		pantryMap = new HashMap<String,Pantry>();
		if(pantrys!=null && !pantrys.isEmpty()){
			for(Pantry pantry : pantrys){
				pantryMap.put(pantry.getId(), pantry);
			}
		}
	}
	
	private void initProducePlan(){
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("NAME");
		producePlans= baseService.query(ProducePlan.class,qb);
		if(producePlans!=null && !producePlans.isEmpty()){
			for(int i=0;i<producePlans.size();i++){
				producePlanMap.put(producePlans.get(i).getId(), producePlans.get(i));
			}
		}
	}
	
	private  void initKindMenuProducePlanMap(){
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("TYPE", MenuProducePlan.TYPE_KIND);
		List<MenuProducePlan> menuProducePlans = baseService.query(MenuProducePlan.class,qb);
		if(menuProducePlans!=null && !menuProducePlans.isEmpty()){
			for(MenuProducePlan menuProducePlan : menuProducePlans){
				// Rows whose plan id is not among the loaded plans are skipped; when two rows name
				// the same kind, the later one wins.
				ProducePlan producePlan = producePlanMap.get(menuProducePlan.getProdPlanId());
				if(producePlan!=null){
					kindMenuProducePlanMap.put(menuProducePlan.getMenuOrKindId(), producePlan);
				}
			}
		}
	}
	
	public List<Pantry> getPantry(){
		return pantrys;
	}
	public Pantry getPantryById(String pantryId) {
		return pantryMap!=null ? pantryMap.get(pantryId) : null;
	}
	public List<ProducePlan> getProducePlans(){
		return producePlans;
	}
	public ProducePlan getProducePlanById(String id) {
		return producePlanMap.get(id);
	}
	/**
	 * The key is getMenuOrKindId() of rows filtered to MenuProducePlan.TYPE_KIND.
	 */
	public ProducePlan getProducePlanByKindMenuId(String id) {
		return kindMenuProducePlanMap.get(id);
	}
	
}
