/*
 * Caches payment kinds, their details and the detail options from the base service, grouping
 * details by payment kind and options by detail while keeping SORTCODE order inside each group.
 * reload clears all four maps, and initCache rebuilds them in a fixed order: the sorted payment
 * kind list must be loaded before initKindPayMap copies it into the id map. Lookups of an unknown
 * payment kind id create a record marked as deleted, so getKindPayById returns an object even for
 * ids that were never loaded.
 */
package com.elnolin.embed.cache;

import com.elnolin.bo.Base;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.KindPayDetailOption;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindPayDataCache {

	private IBaseService baseService;
	
	private Map<String,KindPay> kindPayMap = new HashMap<String,KindPay>();
	
	private Map<String,List<KindPayDetail>> kindPayDetailsMap = new HashMap<String,List<KindPayDetail>>();
	
	private Map<String,KindPayDetailOption> kindPayDetailOptionMap = new HashMap<String,KindPayDetailOption>();
	
	private Map<String,List<KindPayDetailOption>> kindPayDetailOptionsMap = new HashMap<String,List<KindPayDetailOption>>();
	
	/**
	 * Holds only the SORTCODE-ordered query result; the fixed entries "1" and "2" appear in
	 * kindPayMap but not in this list.
	 */
	private List<KindPay> kindPayList;
	
	private List<KindPayDetail> kindPayDetails;
	
	KindPayDataCache(IBaseService baseService){
		this.baseService = baseService;
		reload();
	}

	public void reload(){
		kindPayMap.clear();
		kindPayDetailsMap.clear();
		kindPayDetailOptionMap.clear();
		kindPayDetailOptionsMap.clear();

		initCache();
	}

	private void initCache(){
		// 初始化KindPay,固定支付方式"定金、支付宝"，为便于处理，id固定
		initKindPayList();
		// Must run after initKindPayList, because it reads kindPayList.
		initKindPayMap();

		// 缓存KindPayDetail
		initKindPayDetailsMap();

		// 缓存KindPayDetailOption
		initKindPayDetailOptionsMap();
	}

	private void initKindPayList(){
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		kindPayList = baseService.query(KindPay.class,qb);
	}
	private void initKindPayMap(){
		// Puts name-only records under ids "1" and "2" before the queried rows, so a queried row
		// with either id replaces them.
		KindPay kindPay = new KindPay();
		kindPay.setName("定金");
		kindPayMap.put("1", kindPay);
		KindPay kindPay1 = new KindPay();
		kindPay1.setName("支付宝");
		kindPayMap.put("2", kindPay1);
		
		
		if(kindPayList!=null && !kindPayList.isEmpty()) {
			for (int i = 0; i < kindPayList.size(); i++) {
				kindPayMap.put(kindPayList.get(i).getId(), kindPayList.get(i));
			}
		}
		// Also adds records whose ISVALID equals Base.FALSE, keyed by id, so lookups by their ids
		// resolve from this map.
		QueryBuilder qb = new QueryBuilder();
		qb.eq("ISVALID", Base.FALSE);
		List<KindPay> kindPays =  baseService.query(KindPay.class, qb);
		if(kindPays!=null && !kindPays.isEmpty()){
			for(KindPay kindPay2 : kindPays){
				kindPayMap.put(kindPay2.getId(), kindPay2);
			}
		}
	}
	private void initKindPayDetailsMap(){
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		kindPayDetails = baseService.query(KindPayDetail.class,qb);
		if(kindPayDetails!=null && !kindPayDetails.isEmpty()) {
			for (int i = 0; i < kindPayDetails.size(); i++) {
				// Each kind's list is created the first time that kind appears, and rows are
				// appended in query order, so each list stays sorted by SORTCODE; rows with kind
				// ids A, B, A give A holding the 1st and 3rd rows and B holding the 2nd.
				if(!kindPayDetailsMap.containsKey(kindPayDetails.get(i).getKindPayId())){
					kindPayDetailsMap.put(kindPayDetails.get(i).getKindPayId(), new ArrayList<KindPayDetail>());
				}
				kindPayDetailsMap.get(kindPayDetails.get(i).getKindPayId()).add(kindPayDetails.get(i));
			}
		}
	}
	private void initKindPayDetailOptionsMap(){
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		List<KindPayDetailOption> kindPayDetailOptions = baseService.query(KindPayDetailOption.class, qb);
		if(kindPayDetailOptions!=null && !kindPayDetailOptions.isEmpty()) {
			for (int i = 0; i < kindPayDetailOptions.size(); i++) {
				// Each option goes into both the flat id map and its detail's group, so the two
				// maps share the same record.
				kindPayDetailOptionMap.put(kindPayDetailOptions.get(i).getId(), kindPayDetailOptions.get(i));
				if(!kindPayDetailOptionsMap.containsKey(kindPayDetailOptions.get(i).getKindPayDetailId())){
					kindPayDetailOptionsMap.put(kindPayDetailOptions.get(i).getKindPayDetailId(), new ArrayList<KindPayDetailOption>());
				}
				kindPayDetailOptionsMap.get(kindPayDetailOptions.get(i).getKindPayDetailId()).add(kindPayDetailOptions.get(i));
			}
		}
	}
	
	
	public List<KindPay> getKindPayList(){
		return kindPayList;
	}
	
	public KindPay getKindPayById(String id){
		// An unknown id gets a new KindPay named "-已删除-" with the flags below; it is stored, so
		// later calls return the same instance until reload clears the map.
		if(!kindPayMap.containsKey(id)){
			KindPay kindPay = new KindPay();
			kindPay.setId(id);
			kindPay.setName("-已删除-");
			kindPay.setIsCard(Base.FALSE);
			kindPay.setIsCharge(Base.FALSE);
			kindPay.setIsDegree(Base.FALSE);
			kindPay.setIsInclude(Base.TRUE);
			kindPay.setIsSignBill(Base.FALSE);
			kindPay.setIsThirdPart(Base.FALSE);
			kindPayMap.put(id, kindPay);
		}
		return kindPayMap.get(id);
	}
	
	/**
	 * Returns null, not an empty list, for a kind that has no details.
	 */
	public List<KindPayDetail> getKindPayDetailsByKindPayId(String kindPayId){
		return kindPayDetailsMap.get(kindPayId);
	}
	
	public List<KindPayDetailOption> getKindPayDetailOptionByKindPayDetailId(String kindPayDetailId){
		return kindPayDetailOptionsMap.get(kindPayDetailId);
	}
	
	public KindPayDetailOption getKindPayDetailOptionById(String id){
		return kindPayDetailOptionMap.get(id);
	}
}
