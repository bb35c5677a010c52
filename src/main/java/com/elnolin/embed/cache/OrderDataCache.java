/*
 * Loads order-pricing reference data (fee plans, discount plans, card-kind discount links, menu
 * time periods, period dish prices) and the service-customer dictionary items through
 * IBaseService, and serves them through getters. The constructor calls reload, which clears the
 * maps and reruns each init step, while list fields are reassigned by their queries.
 * getDiscountPlanByKindCardId joins the card-kind link map to the discount plan map, so both are
 * loaded in the same pass.
 */
package com.elnolin.embed.cache;

import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.menu.bo.MenuTimePrice;
import com.elnolin.eatery.system.bo.Dic;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.KindCardDiscountPlan;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDataCache {

	private static final String SERVICE_CUSTOMER = "SERVICE_CUSTOMER";

	private List<DiscountPlan> discountPlans;

	private List<KindCardDiscountPlan> kindCardDiscountPlans;

	private List<FeePlan> feePlans;

	private List<MenuTime> menuTimes;

	private List<DicItem> tastes;

	private Map<String, DiscountPlan> discountPlanMap = new HashMap<>();

	private Map<String, KindCardDiscountPlan> kindCardDiscountPlanMap = new HashMap<>();

	private Map<String, FeePlan> feePlanMap = new HashMap<>();

	private Map<String, MenuTime> menuTimeMap = new HashMap<>();

	/**
	 * Menu time id to a map of dish id to the special price for that period.
	 */
	private Map<String, Map<String, Double>> menuTimePriceMap = new HashMap<>();

	private IBaseService baseService;

	// ****************缓存加载************************************************************************
	OrderDataCache(IBaseService baseService) {
		this.baseService = baseService;
		reload();
	}

	/**
	 * 重新加载缓存
	 */
	public void reload() {
		// The tastes list is not reset here; initTastes leaves it unchanged when no dictionary
		// matches.
		feePlanMap.clear();
		menuTimeMap.clear();
		menuTimePriceMap.clear();
		discountPlanMap.clear();
		kindCardDiscountPlanMap.clear();
		initCache();
	}

	/**
	 * 初始化缓存
	 */
	private void initCache() {
		initFeePlan();
		initDiscountPlans();
		initkindCardDiscountPlans();
		initMenuTime();
		initMenuTimePriceMap();
		initTastes();
	}

	/**
	 * 缓存费用方案
	 */
	private void initFeePlan() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("CREATETIME");
		feePlans = this.baseService.query(FeePlan.class, qb);

		if (feePlans == null || feePlans.isEmpty()) {
			return;
		}

		for (int i = 0; i < feePlans.size(); i++) {
			feePlanMap.put(feePlans.get(i).getId(), feePlans.get(i));
		}
	}

	/**
	 * 缓存折扣方案
	 */
	private void initDiscountPlans() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		discountPlans = this.baseService.query(DiscountPlan.class, qb);

		if (discountPlans == null || discountPlans.isEmpty()) {
			return;
		}

		for (DiscountPlan discountPlan : discountPlans) {
			discountPlanMap.put(discountPlan.getId(), discountPlan);
		}
	}

	/**
	 * 缓存会员卡种折扣
	 */
	private void initkindCardDiscountPlans() {
		QueryBuilder qb = QueryBuilder.newInstance();
		kindCardDiscountPlans = this.baseService.query(KindCardDiscountPlan.class, qb);

		if (kindCardDiscountPlans == null || kindCardDiscountPlans.isEmpty()) {
			return;
		}

		for (KindCardDiscountPlan kindCardDiscountPlan : kindCardDiscountPlans) {
			// No sort is requested, so a card kind listed twice keeps whichever row the query
			// returns last.
			kindCardDiscountPlanMap.put(kindCardDiscountPlan.getKindCardId(), kindCardDiscountPlan);
		}
	}

	/**
	 * 缓存菜谱时段
	 */
	private void initMenuTime() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("CREATETIME");
		menuTimes = this.baseService.query(MenuTime.class, qb);

		if (menuTimes == null || menuTimes.isEmpty()) {
			return;
		}

		for (int i = 0; i < menuTimes.size(); i++) {
			menuTimeMap.put(menuTimes.get(i).getId(), menuTimes.get(i));
		}
	}

	/**
	 * 缓存时段菜品特价
	 */
	private void initMenuTimePriceMap() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("CREATETIME");
		List<MenuTimePrice> menuTimePrices = this.baseService.query(MenuTimePrice.class, qb);

		if (menuTimePrices == null || menuTimePrices.isEmpty()) {
			return;
		}

		for (MenuTimePrice menuTimePrice : menuTimePrices) {
			// Rows are in CREATETIME order, so when a dish has two prices in one period the
			// later-created price is kept.
			if (!menuTimePriceMap.containsKey(menuTimePrice.getMenuTimeId())) {
				menuTimePriceMap.put(menuTimePrice.getMenuTimeId(), new HashMap<String, Double>());
			}
			menuTimePriceMap.get(menuTimePrice.getMenuTimeId()).put(menuTimePrice.getMenuId(), menuTimePrice.getPrice());
		}
	}

	/**
	 * 缓存口味
	 */
	private void initTastes() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("CODE", SERVICE_CUSTOMER);
		List<Dic> dics = this.baseService.query(Dic.class, qb);

		// When no dictionary matches, the method returns without assigning tastes, so it keeps its
		// earlier value, which is null before any match.
		if (dics == null || dics.isEmpty()) {
			return;
		}

		// Only the first dictionary with code SERVICE_CUSTOMER is used; its items are then loaded
		// by DICID.
		Dic dic = dics.get(0);
		QueryBuilder tasteQb = QueryBuilder.newInstance();
		tasteQb.eq("DICID", dic.getId());
		tastes = this.baseService.query(DicItem.class, tasteQb);
	}

	public List<FeePlan> getFeePlans() {
		return feePlans;
	}

	public List<MenuTime> getMenuTimes() {
		return menuTimes;
	}

	public FeePlan getFeePlanById(String id) {
		return feePlanMap.get(id);
	}

	public MenuTime getMenuTimeById(String id) {
		return menuTimeMap.get(id);
	}

	/**
	 * Returns null for a period with no special prices.
	 */
	public Map<String, Double> getMenuTimePriceMapByMenuTimeId(String menuTimeId) {
		return menuTimePriceMap.get(menuTimeId);
	}

	public List<DicItem> getTastes() {
		return tastes;
	}

	public List<DiscountPlan> getDiscountPlans() {
		return discountPlans;
	}

	/**
	 * Returns null when the card kind has no link or the linked plan id is not among the cached
	 * discount plans.
	 */
	public DiscountPlan getDiscountPlanByKindCardId(String kindCardId) {
		KindCardDiscountPlan kcdp = kindCardDiscountPlanMap.get(kindCardId);
		return kcdp == null ? null : discountPlanMap.get(kcdp.getDiscountPlanId());
	}
}
