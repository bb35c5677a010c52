/*
 * Loads menu reference data (dish kinds, dishes, specs, tastes, cooking methods, spec items,
 * set-menu details and set-menu swaps) through IBaseService and keeps it in lists and lookup maps
 * for the getters. The constructor calls reload, which clears every map and then runs initCache.
 * The init steps must run in the order initCache gives, because the link tables (kind tastes, dish
 * makes, dish spec items, set-menu swaps) are resolved against maps filled by earlier steps. Lists
 * come back in SORTCODE order, except swaps, which use OPTIME. getKindMenuById and getMenuById add
 * placeholder entries for unknown ids.
 */
package com.elnolin.embed.cache;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Make;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuKindTaste;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.system.bo.Spec;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MenuDataCache {

	private List<Spec> specs;

	private List<Menu> menus;

	private List<Menu> customerMenus;

	private List<KindMenu> allKindMenus;

	private List<KindMenu> parentKindMenus;

	private List<Taste> tastes;

	private List<Make> makes;

	private List<SpecDetail> specDetails;

	/**
	 * Kind id to kind; also receives the placeholder kinds that getKindMenuById creates for
	 * unknown ids, which stay until the next reload.
	 */
	private Map<String, KindMenu> kindMenuMap = new HashMap<>();

	/**
	 * Parent kind id to its direct child kinds in SORTCODE order; only ids with at least one child
	 * are keys.
	 */
	private Map<String, List<KindMenu>> subKindMenusMap = new HashMap<>();

	private Map<String, List<Menu>> kindMenuMenusMap = new HashMap<>();

	private Map<String, Menu> menuMap = new HashMap<>();

	/**
	 * Dish code to dish; dishes with a blank code are left out, and a repeated code keeps the
	 * later dish in SORTCODE order.
	 */
	private Map<String, Menu> codeMenuMap = new HashMap<>();

	/**
	 * Same grouping as kindMenuMenusMap, but only for dishes whose isSelf equals Base.TRUE.
	 */
	private Map<String, List<Menu>> customerKindMenuMenusMap = new HashMap<>();

	private Map<String, Taste> tasteMap = new HashMap<>();

	/**
	 * Kind id to its default tastes, resolved from MenuKindTaste rows through tasteMap.
	 */
	private Map<String, List<Taste>> menuKindTasteMap = new HashMap<>();

	private Map<String, Make> makeMap = new HashMap<>();

	private Map<String, List<MakeVO>> menuMakeMap = new HashMap<>();

	private Map<String, SpecDetail> specDetaiMap = new HashMap<>();

	private Map<String, List<SpecDetailVO>> menuSpecDetaiMap = new HashMap<>();

	private Map<String, List<SuitMenuDetail>> suitMenuDetailsMap = new HashMap<>();

	private Map<String, SuitMenuDetail> suitMenuDetailMap = new HashMap<>();

	/**
	 * Set-menu detail id to its swap options: a synthetic first entry for the detail's own dish,
	 * then the stored swaps in OPTIME order.
	 */
	private Map<String, List<SuitMenuChange>> suitMenuChangesMap = new HashMap<>();

	/**
	 * Detail id to swap dish id to swap; holds only stored swaps, not the synthetic first entry.
	 */
	private Map<String, Map<String, SuitMenuChange>> suitMenuChangesMenuMap = new HashMap<>();

	private IBaseService baseService;

	// ****************缓存加载************************************************************************

	MenuDataCache(IBaseService baseService) {
		this.baseService = baseService;
		// Loading in the constructor fills the cache before any getter can be called.
		reload();
	}

	/**
	 * 重新加载缓存
	 */
	public void reload() {
		// Only maps are cleared here; every list field is reassigned by its init step, so no stale
		// list contents carry over.
		kindMenuMap.clear();
		subKindMenusMap.clear();
		kindMenuMenusMap.clear();
		customerKindMenuMenusMap.clear();
		menuMap.clear();
		codeMenuMap.clear();
		tasteMap.clear();
		menuKindTasteMap.clear();
		makeMap.clear();
		menuMakeMap.clear();
		specDetaiMap.clear();
		menuSpecDetaiMap.clear();
		suitMenuDetailsMap.clear();
		suitMenuDetailMap.clear();
		suitMenuChangesMap.clear();
		suitMenuChangesMenuMap.clear();
		initCache();
	}

	/**
	 * 初始化缓存
	 */
	private void initCache() {
		// initCodeMenuMap reads menus from initMenuMap, and each link step reads the map filled by
		// the step before it (tasteMap, makeMap, specDetaiMap, suitMenuDetailMap), so reordering
		// these calls leaves the linked lists empty.
		initKindMenu();
		initMenuMap();
		initCodeMenuMap();
		initSpecData();
		initTasteData();
		initMenuKindTasteMap();
		initMakeData();
		initMenuMakeData();
		initSpecDetailsData();
		initMenuSpecDetailData();
		initSuitMenuDetailMap();
		initSuitMenuChangeMap();
	}

	/**
	 * 缓存菜谱分类
	 */
	private void initKindMenu() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");

		allKindMenus = this.baseService.query(KindMenu.class, qb);
		// Created before the empty check so getParentKindMenus returns an empty list rather than
		// null when no kinds exist.
		parentKindMenus = new ArrayList<>();

		if (allKindMenus == null || allKindMenus.isEmpty()) {
			return;
		}

		// The first pass fills kindMenuMap completely so the second pass can flag parents that
		// come after their children in SORTCODE order.
		for (KindMenu kindMenu : allKindMenus) {
			kindMenuMap.put(kindMenu.getId(), kindMenu);
		}

		for (KindMenu kindMenu : allKindMenus) {
			// A blank parent id or "0" marks a top-level kind. Example: A with parent "0" and B
			// with parent A give parentKindMenus [A], subKindMenusMap {A: [B]} and A.hasChildren
			// true.
			if (!StringUtils.isBlank(kindMenu.getParentId()) && !"0".equals(kindMenu.getParentId())) {
				if (!subKindMenusMap.containsKey(kindMenu.getParentId())) {
					// The flag is set when the first child of a parent is met; a parent id with no
					// matching kind still gets a child list but nothing is flagged.
					if (kindMenuMap.containsKey(kindMenu.getParentId())) {
						kindMenuMap.get(kindMenu.getParentId()).setHasChildren(true);
					}
					subKindMenusMap.put(kindMenu.getParentId(), new ArrayList<KindMenu>());
				}
				subKindMenusMap.get(kindMenu.getParentId()).add(kindMenu);
			} else {
				parentKindMenus.add(kindMenu);
			}
		}
	}

	/**
	 * 缓存菜品
	 */
	private void initMenuMap() {
		QueryBuilder menuQb = QueryBuilder.newInstance();
		menuQb.orderByAsc("SORTCODE");
		menus = this.baseService.query(Menu.class, menuQb);
		// Created before the empty check so getAllCustomerMenus returns an empty list rather than
		// null.
		customerMenus = new ArrayList<>();
		if (menus == null || menus.isEmpty()) {
			return;
		}

		for (Menu menu : menus) {
			menuMap.put(menu.getId(), menu);

			String kindMenuId = menu.getKindMenuId();
			// Grouping keeps SORTCODE order within each kind; a dish with a null kind id is
			// grouped under the null key, which HashMap allows.
			if (!kindMenuMenusMap.containsKey(kindMenuId)) {
				kindMenuMenusMap.put(kindMenuId, new ArrayList<Menu>());
			}
			kindMenuMenusMap.get(kindMenuId).add(menu);

			if (Base.TRUE.equals(menu.getIsSelf())) {
				if (!customerKindMenuMenusMap.containsKey(kindMenuId)) {
					customerKindMenuMenusMap.put(kindMenuId, new ArrayList<Menu>());
				}

				customerKindMenuMenusMap.get(kindMenuId).add(menu);

				// 特殊处理：所有点单菜品
				customerMenus.add(menu);
			}
		}
	}

	/**
	 * 缓存菜品代码Map
	 */
	private void initCodeMenuMap() {
		// Reads menus set by initMenuMap, so it must run after it.
		if (menus == null || menus.isEmpty()) {
			return;
		}

		for (Menu menu : menus) {
			if (StringUtils.isNotBlank(menu.getCode())) {
				codeMenuMap.put(menu.getCode(), menu);
			}
		}
	}

	/**
	 * 缓存规格
	 */
	private void initSpecData() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		specs = this.baseService.query(Spec.class, qb);
	}

	/**
	 * 缓存口味
	 */
	private void initTasteData() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		tastes = this.baseService.query(Taste.class, qb);

		if (tastes == null || tastes.isEmpty()) {
			return;
		}

		for (int i = 0; i < tastes.size(); i++) {
			tasteMap.put(tastes.get(i).getId(), tastes.get(i));
		}
	}

	/**
	 * 缓存菜谱分类默认口味
	 */
	private void initMenuKindTasteMap() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		List<MenuKindTaste> menuKindTastes = this.baseService.query(MenuKindTaste.class, qb);

		if (menuKindTastes == null || menuKindTastes.isEmpty()) {
			return;
		}

		for (int i = 0; i < menuKindTastes.size(); i++) {
			// The kind's list is created even when the taste id does not resolve, so a kind whose
			// links all point at unknown tastes maps to an empty list rather than null.
			if (!menuKindTasteMap.containsKey(menuKindTastes.get(i).getKindMenuId())) {

				menuKindTasteMap.put(menuKindTastes.get(i).getKindMenuId(), new ArrayList<Taste>());
			}

			Taste taste = tasteMap.get(menuKindTastes.get(i).getTasteId());
			if (taste != null) {
				menuKindTasteMap.get(menuKindTastes.get(i).getKindMenuId()).add(taste);
			}
		}
	}

	/**
	 * 缓存做法
	 */
	private void initMakeData() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		makes = this.baseService.query(Make.class, qb);

		if (makes == null || makes.isEmpty()) {
			return;
		}

		for (int i = 0; i < makes.size(); i++) {
			makeMap.put(makes.get(i).getId(), makes.get(i));
		}
	}

	/**
	 * 缓存菜品做法
	 */
	private void initMenuMakeData() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		List<MenuMake> menuMakes = this.baseService.query(MenuMake.class, qb);

		if (menuMakes == null || menuMakes.isEmpty()) {
			return;
		}

		for (int i = 0; i < menuMakes.size(); i++) {
			// Same pattern as the kind tastes: the dish key is created first and links to unknown
			// makes are dropped, so a dish can map to an empty list.
			if (!menuMakeMap.containsKey(menuMakes.get(i).getMenuId())) {
				menuMakeMap.put(menuMakes.get(i).getMenuId(), new ArrayList<MakeVO>());
			}

			Make make = makeMap.get(menuMakes.get(i).getMakeId());
			
			if (make != null) {
				MakeVO makeVO = new MakeVO(menuMakes.get(i), make);
				menuMakeMap.get(menuMakes.get(i).getMenuId()).add(makeVO);
			}
		}
	}

	/**
	 * 缓存可选规格项目
	 */
	private void initSpecDetailsData() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		specDetails = this.baseService.query(SpecDetail.class, qb);

		if (specDetails == null || specDetails.isEmpty()) {
			return;
		}

		for (int i = 0; i < specDetails.size(); i++) {
			specDetaiMap.put(specDetails.get(i).getId(), specDetails.get(i));
		}
	}

	/**
	 * 缓存菜品规格设置
	 */
	private void initMenuSpecDetailData() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		List<MenuSpecDetail> menuSpecDetails = this.baseService.query(MenuSpecDetail.class, qb);

		if (menuSpecDetails == null || menuSpecDetails.isEmpty()) {
			return;
		}

		for (int i = 0; i < menuSpecDetails.size(); i++) {
			if (!menuSpecDetaiMap.containsKey(menuSpecDetails.get(i).getMenuId())) {
				menuSpecDetaiMap.put(menuSpecDetails.get(i).getMenuId(), new ArrayList<SpecDetailVO>());
			}

			// Links are resolved by getSpecItemId against specDetaiMap; unknown spec items are
			// dropped after the dish key already exists.
			SpecDetail specDetail = specDetaiMap.get(menuSpecDetails.get(i).getSpecItemId());
			if (specDetail != null) {
				SpecDetailVO specDetailVO = new SpecDetailVO(menuSpecDetails.get(i), specDetail);
				menuSpecDetaiMap.get(menuSpecDetails.get(i).getMenuId()).add(specDetailVO);
			}
		}
	}

	/**
	 * 缓存套餐信息
	 */
	private void initSuitMenuDetailMap() {

		QueryBuilder qb = QueryBuilder.newInstance();
		qb.orderByAsc("SORTCODE");
		List<SuitMenuDetail> suitMenuDetails = this.baseService.query(SuitMenuDetail.class, qb);

		if (suitMenuDetails == null || suitMenuDetails.isEmpty()) {
			return;
		}

		for (int i = 0; i < suitMenuDetails.size(); i++) {

			// Each detail is indexed both by its own id and under its set-menu id;
			// initSuitMenuChangeMap reads the id index.
			suitMenuDetailMap.put(suitMenuDetails.get(i).getId(), suitMenuDetails.get(i));

			if (!suitMenuDetailsMap.containsKey(suitMenuDetails.get(i).getSuitMenuId())) {

				suitMenuDetailsMap.put(suitMenuDetails.get(i).getSuitMenuId(), new ArrayList<SuitMenuDetail>());
			}

			suitMenuDetailsMap.get(suitMenuDetails.get(i).getSuitMenuId()).add(suitMenuDetails.get(i));
		}
	}

	/**
	 * 缓存套餐换菜详情
	 */
	private void initSuitMenuChangeMap() {

		QueryBuilder qb = QueryBuilder.newInstance();
		// OPTIME order decides both the list order after the synthetic entry and which swap wins
		// in suitMenuChangesMenuMap when a dish repeats.
		qb.orderByAsc("OPTIME");
		List<SuitMenuChange> suitMenuChanges = this.baseService.query(SuitMenuChange.class, qb);

		if (suitMenuChanges == null || suitMenuChanges.isEmpty()) {
			return;
		}

		for (int i = 0; i < suitMenuChanges.size(); i++) {

			SuitMenuChange suitMenuChange = suitMenuChanges.get(i);

			String detailId = suitMenuChange.getSuitMenuDetailId();

			// On the first swap for a detail, a synthetic swap for the detail's own dish
			// (detailMenuId, num 1.0) goes at the head of the list. Example: detail D with dish X
			// and stored swaps Y then Z gives [X, Y, Z].
			if (!suitMenuChangesMap.containsKey(detailId)) {

				List<SuitMenuChange> smcs = new ArrayList<>();

				suitMenuChangesMap.put(detailId, smcs);

				// Needs suitMenuDetailMap from initSuitMenuDetailMap; if the detail id is unknown,
				// the list holds only the stored swaps.
				SuitMenuDetail suitMenuDetail = getSuitMenuDetailsById(detailId);

				if (suitMenuDetail != null) {
					SuitMenuChange smc = new SuitMenuChange();
					smc.setMenuId(suitMenuDetail.getDetailMenuId());
					smc.setNum(1.0);
					smcs.add(smc);
				}
			}

			suitMenuChangesMap.get(detailId).add(suitMenuChange);

			// Keyed by swap dish id, so a later swap with the same dish replaces the earlier one
			// here while the list above keeps both.
			if (!suitMenuChangesMenuMap.containsKey(detailId)) {
				Map<String, SuitMenuChange> changeMenuMap = new HashMap<>();
				suitMenuChangesMenuMap.put(detailId, changeMenuMap);

				changeMenuMap.put(suitMenuChange.getMenuId(), suitMenuChange);
			} else {
				suitMenuChangesMenuMap.get(detailId).put(suitMenuChange.getMenuId(), suitMenuChange);
			}
		}
	}

	public List<KindMenu> getParentKindMenus() {
		return parentKindMenus;
	}

	public List<Spec> getSpecs() {
		return specs;
	}

	public List<Taste> getTastes() {
		return tastes;
	}

	public List<SpecDetail> getSpecDetails() {
		return specDetails;
	}

	public List<Make> getMakes() {
		return makes;
	}

	/**
	 * Returns null for a dish with no MenuMake rows, and an empty list when all of its links
	 * failed to resolve.
	 */
	public List<MakeVO> getMakeVO(String menuId) {
		return menuMakeMap.get(menuId);
	}

	public List<SpecDetailVO> getSpecDetailVO(String menuId) {
		return menuSpecDetaiMap.get(menuId);
	}

	/**
	 * Returns null for a kind with no children.
	 */
	public List<KindMenu> getKindMenusByParentId(String parentId) {
		return subKindMenusMap.get(parentId);
	}

	/**
	 * Unknown ids get a placeholder kind named "-已删除-" with isInclude Base.TRUE and no children,
	 * stored in kindMenuMap so later calls return the same object until reload.
	 */
	public KindMenu getKindMenuById(String kindMenuId) {
		if (!kindMenuMap.containsKey(kindMenuId)) {
			KindMenu kindMenu = new KindMenu();
			kindMenu.setId(kindMenuId);
			kindMenu.setName("-已删除-");
			kindMenu.setIsInclude(Base.TRUE);
			kindMenu.setHasChildren(false);
			kindMenuMap.put(kindMenuId, kindMenu);
		}
		return kindMenuMap.get(kindMenuId);
	}

	/**
	 * Unknown ids get a placeholder dish with only id and name "-已删除-", cached like the kind
	 * placeholder; it is not added to menus or to any kind group.
	 */
	public Menu getMenuById(String menuId) {
		if (!menuMap.containsKey(menuId)) {
			Menu menu = new Menu();
			menu.setId(menuId);
			menu.setName("-已删除-");
			menuMap.put(menuId, menu);
		}
		return menuMap.get(menuId);
	}

	public Menu getMenuByCode(String code) {
		return codeMenuMap.get(code);
	}

	public List<Menu> getMenusByKindMenuId(String kindMenuId) {
		return kindMenuMenusMap.get(kindMenuId);
	}

	public List<Menu> getAllMenus() {
		return menus;
	}

	public List<KindMenu> getAllKindMenus() {
		return allKindMenus;
	}

	public List<Menu> getAllCustomerMenus() {
		return customerMenus;
	}

	public List<Menu> getCustomerMenusByKindMenuId(String kindMenuId) {
		return customerKindMenuMenusMap.get(kindMenuId);
	}

	public List<SuitMenuDetail> getSuitMenuDetailsBySuitMenuId(String suitMenuId) {
		return suitMenuDetailsMap.get(suitMenuId);
	}

	public SuitMenuDetail getSuitMenuDetailsById(String id) {
		return suitMenuDetailMap.get(id);
	}

	/**
	 * The list starts with the synthetic default-dish entry when the detail exists; null when the
	 * detail has no stored swaps.
	 */
	public List<SuitMenuChange> getChangeMenusBySuitMenuDetailId(String detailId) {
		return suitMenuChangesMap.get(detailId);
	}

	public List<Taste> getTasteByKindMenuId(String kindMenuId) {
		return menuKindTasteMap.get(kindMenuId);
	}

	/**
	 * Returns null when either the detail or the dish has no stored swap; the synthetic default
	 * entry is never found here.
	 */
	public SuitMenuChange getSuitMenuChangeById(String detailId, String menuId) {
		Map<String, SuitMenuChange> suitMenuChangeMap = suitMenuChangesMenuMap.get(detailId);
		return suitMenuChangeMap == null ? null : suitMenuChangeMap.get(menuId);
	}
}
