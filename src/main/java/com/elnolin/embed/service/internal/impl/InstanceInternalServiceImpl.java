/*
 * Fills and updates an Instance in place from menu, book-menu, order and cache data.
 * fillInstanceAll and fillBookInstanceAll first copy the base fields from a Menu or BookMenu, then
 * run the spec, buy-number, make and produce-plan updates in that order. Those later steps read
 * the menuId and kindMenuId that the fill step set. Menus, makes, specs and kinds come from the
 * cache service, while produce plans, book menus and orders are queried through the base service.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.BookMenu;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Make;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.menu.bo.MenuProducePlan;
import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.internal.IInstanceInternalService;
import com.elnolin.embed.util.Assert;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InstanceInternalServiceImpl implements IInstanceInternalService {

	private Platform platform;

	private IBaseService baseService;

	private ICacheService cacheService;

	public InstanceInternalServiceImpl(Platform platform, IBaseService baseService,
									   ICacheService cacheService) {
		this.platform = platform;
		this.baseService = baseService;
		this.cacheService = cacheService;
	}

	/**
	 * Returns the first plan row for this id and type, or null when there is none.
	 */
	private MenuProducePlan getMenuProducePlan(String menuOrKindId, Short type) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("MENUORKINDID", menuOrKindId);
		qb.eq("TYPE", type);

		List<MenuProducePlan> menuProducePlans = this.baseService.query(MenuProducePlan.class, qb);
		return menuProducePlans != null && !menuProducePlans.isEmpty() ? menuProducePlans.iterator().next() : null;
	}

	public void updateInstanceBuyNumber(Instance instance) {
		Assert.notNull(instance, "菜肴不能为空!");
		Assert.hasLength(instance.getMenuId(), "菜肴ID不能为空!");

		Menu menu = this.cacheService.getMenuById(instance.getMenuId());

		// 按双单位核算且价格不包含核算单位时, 不标记购买数量改变, 并记录核算单位
		instance.setIsBuyNumberChanged(Base.TRUE);

		if (!Base.TRUE.equals(menu.getIsInclude()) && Base.TRUE.equals(menu.getIsTwoAccount())) {
			instance.setIsBuyNumberChanged(Base.FALSE);
			instance.setAccountUnit(menu.getAccount());
		}

		// A single-unit menu always accounts by the buy number and has no separate unit; a
		// two-unit menu keeps any accountNum already set and defaults it to num only when it is
		// null, e.g. num 2 with accountNum 1.5 keeps 1.5.
		if (!Base.TRUE.equals(menu.getIsTwoAccount())) {
			instance.setAccountNum(instance.getNum());
			instance.setAccountUnit(null);
		} else {
			if (instance.getAccountNum() == null) {
				instance.setAccountNum(instance.getNum());
			}
		}
	}

	@Override
	public void updateInstanceMake(Instance instance) {
		Assert.notNull(instance, "菜肴不能为空!");
		Assert.hasLength(instance.getMenuId(), "菜肴ID不能为空!");

		// Null ids and names become empty strings, so a missing make id falls through to the
		// zero-price default below.
		instance.setMakeId(StringUtils.trimToEmpty(instance.getMakeId()));
		instance.setMakeName(StringUtils.trimToEmpty(instance.getMakeName()));

		if (StringUtils.isNotBlank(instance.getMakeId())) {
			List<MakeVO> makeVOs = this.cacheService.getMakeVO(instance.getMenuId());
			if (makeVOs != null && !makeVOs.isEmpty()) {
				for (MakeVO makeVO : makeVOs) {

					// The first cached make whose id matches supplies the name, price and price
					// mode, and the method returns at once.
					if (!makeVO.getMake().getId().equals(instance.getMakeId())) {
						continue;
					}

					Make make = makeVO.getMake();
					MenuMake menuMake = makeVO.getMenuMake();

					instance.setMakeName(make.getName());
					instance.setMakePrice(menuMake.getMakePrice());
					instance.setMakePriceMode(menuMake.getMakePriceMode());

					return;
				}
			}

		}

		// Reached when no make is chosen or none matches; the price resets to 0.00 in total mode,
		// and the trimmed make name is left as given.
		instance.setMakePrice(0.00);
		instance.setMakePriceMode(MenuMake.MAKEPRICE_TOTAL);
	}

	@Override
	public void updateInstanceProducePlan(Instance instance) {

		String defaultPlanId = null;
		// Starts from the menu's own plan; e.g. a menu with no plan in kind K2, whose parent K1
		// has plan P, ends with P. The walk stops at kind "0", at a null id, or at a kind missing
		// from the cache.
		MenuProducePlan menuProducePlan = this.getMenuProducePlan(instance.getMenuId(), MenuProducePlan.TYPE_MENU);
		String kindMenuId = instance.getKindMenuId();

		// 菜肴没有出品计划时, 沿分类向上查找
		while ((menuProducePlan == null || StringUtils.isBlank(menuProducePlan.getProdPlanId()))
				&& kindMenuId != null && !"0".equals(kindMenuId)) {
			menuProducePlan = this.getMenuProducePlan(kindMenuId, MenuProducePlan.TYPE_KIND);
			// Moves to the parent only when this kind also lacks a usable plan; otherwise the loop
			// condition ends the walk.
			if (menuProducePlan == null || StringUtils.isBlank(menuProducePlan.getProdPlanId())) {
				KindMenu kindMenu = this.cacheService.getKindMenuById(kindMenuId);
				if (kindMenu == null) {
					kindMenuId = null;
				} else {
					kindMenuId = kindMenu.getParentId();
				}
			}
		}

		// A plan row with a blank prodPlanId is still used, so the instance can receive a blank id
		// rather than null.
		instance.setProdPlanId(menuProducePlan != null ? menuProducePlan.getProdPlanId() : defaultPlanId);
	}

	@Override
	public void updateInstanceSpec(Instance instance) {
		Assert.notNull(instance, "菜肴不能为空!");
		Assert.hasLength(instance.getMenuId(), "菜肴ID不能为空!");

		// A spec id that matches no cached spec leaves every spec field unchanged.
		if (StringUtils.isNotBlank(instance.getSpecDetailId())) {
			List<SpecDetailVO> specDetailVOs = this.cacheService.getSpecDetailVO(instance.getMenuId());
			if (specDetailVOs != null && !specDetailVOs.isEmpty()) {
				for (SpecDetailVO specDetailVO : specDetailVOs) {

					if (!specDetailVO.getSpecDetail().getId().equals(instance.getSpecDetailId())) {
						continue;
					}

					MenuSpecDetail menuSpecDetail = specDetailVO.getMenuSpecDetail();

					// 规格价格从缓存读取
					instance.setSpecDetailPrice(menuSpecDetail.getPriceScale());
					instance.setSpecPriceMode(menuSpecDetail.getPriceMode());
					instance.updatePrice();
					instance.setSpecDetailName(specDetailVO.getSpecDetail().getName());

					return;
				}
			}
		} else {
			// No spec chosen: clear the name and use a zero price in add mode.
			instance.setSpecDetailName(null);
			instance.setSpecDetailPrice(0.00);
			instance.setSpecPriceMode(SpecDetail.PRICE_MODE_ADD);
		}
	}

	@Override
	public void fillBookInstance(Instance instance, String bookMenuId) {
		BookMenu bookMenu = this.baseService.get(BookMenu.class, bookMenuId);
		Menu menu = this.cacheService.getMenuById(bookMenu.getMenuId());

		instance.setMenuId(bookMenu.getMenuId());
		// A null kind becomes "0", which the produce-plan walk treats as the top and stops at.
		instance.setKindMenuId(menu.getKindMenuId() == null ? "0" : menu.getKindMenuId());
		instance.setIsBackAuth(menu.getIsBackAuth());
		instance.setName(menu.getName());
		instance.setUnit(menu.getBuyAccount());

		instance.setIsRatio(bookMenu.getIsRatio());
		instance.setBookMenuId(bookMenu.getId());
		// The book menu's show price serves as both the selling price and the original price, and
		// ratio and kind come from the book menu rather than the menu.
		instance.setPrice(bookMenu.getShowPrice());
		instance.setMemberPrice(bookMenu.getMemberPrice());
		instance.setOriginalPrice(bookMenu.getShowPrice());
		instance.setKindBookMenuId(bookMenu.getKindBookMenuId());
		instance.setTaste(StringUtils.trimToEmpty(instance.getTaste()));
	}

	@Override
	public void fillBookInstanceAll(Instance instance) {
		Assert.hasLength(instance.getBookMenuId(), "菜肴ID不能为空！");

		this.fillBookInstance(instance, instance.getBookMenuId());

		// Runs after fillBookInstance so that menuId and kindMenuId are set for the cache lookups
		// and the plan walk.
		this.updateInstanceSpec(instance);
		this.updateInstanceBuyNumber(instance);
		this.updateInstanceMake(instance);
		this.updateInstanceProducePlan(instance);
	}

	@Override
	public Order updateInstanceWait(Instance instance) {
		Order order = this.baseService.get(Order.class, instance.getOrderId());
		// Order values fill only unset fields; the instance keeps its own wait flag or worker when
		// it has one.
		if (instance.getIsWait() == null) {
			instance.setIsWait(order.getIsWait());
		}

		if (StringUtils.isBlank(instance.getWorkerId())) {
			instance.setWorkerId(order.getWorkerId());
		}
		return order;
	}

	public void fillInstance(Instance instance) {
		Menu menu = this.cacheService.getMenuById(instance.getMenuId());

		instance.setKindMenuId(menu.getKindMenuId() == null ? "0" : menu.getKindMenuId());
		instance.setName(menu.getName());
		instance.setUnit(menu.getBuyAccount());
		instance.setIsRatio(menu.getIsRatio());
		instance.setIsBackAuth(menu.getIsBackAuth());
		// Book-menu links are cleared so a plain menu item carries no book data left over from
		// earlier.
		instance.setBookMenuId(null);
		// The price is read from the menu with the platform's current menu time-price map, and it
		// also becomes the original price.
		Double price = menu.getShowPrice(this.platform.getCurrentMenuTimePriceMap());
		instance.setPrice(price);
		instance.setOriginalPrice(price);
		instance.setKindBookMenuId(null);
		instance.setMemberPrice(menu.getMemberPrice());
		instance.setTaste(StringUtils.trimToEmpty(instance.getTaste()));
	}

	@Override
	public void fillInstanceAll(Instance instance) {
		Assert.hasLength(instance.getMenuId(), "菜肴ID不能为空！");

		this.fillInstance(instance);

		this.updateInstanceSpec(instance);
		this.updateInstanceBuyNumber(instance);
		this.updateInstanceMake(instance);
		this.updateInstanceProducePlan(instance);
	}
}
