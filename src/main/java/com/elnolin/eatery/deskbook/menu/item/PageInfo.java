/*
 * Holds the data for one menu page: the kind menu, its dishes or custom entries, a flag for which
 * of those two applies, the page size and an optional kind custom. It only stores values; callers
 * fill it and read it back.
 */
package com.elnolin.eatery.deskbook.menu.item;

import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;

import java.util.ArrayList;
import java.util.List;

public class PageInfo {
	private KindMenu kindMenu;
	/**
	 * Both lists start empty, so the getters return a usable list even when no setter was called.
	 * The setters store the caller's list reference as given.
	 */
	private List<Menu> menus = new ArrayList<Menu>();
	private List<MenuCustom> menuCustoms = new ArrayList<MenuCustom>();
	private boolean isCustomType;
	private int pageSize;
	/**
	 * This stays null until setMenuKindCustom is called.
	 */
	private MenuKindCustom menuKindCustom;
	public PageInfo(KindMenu kindMenu, boolean isCustomType, int pageSize) {
		this.kindMenu = kindMenu;
		this.isCustomType = isCustomType;
		this.pageSize = pageSize;
	}

	public KindMenu getKindMenu() {
		return kindMenu;
	}

	public void setKindMenu(KindMenu kindMenu) {
		this.kindMenu = kindMenu;
	}

	public List<Menu> getMenus() {
		return menus;
	}

	public void setMenus(List<Menu> menus) {
		this.menus = menus;
	}

	public List<MenuCustom> getMenuCustoms() {
		return menuCustoms;
	}

	public void setMenuCustoms(List<MenuCustom> menuCustoms) {
		this.menuCustoms = menuCustoms;
	}

	public boolean isCustomType() {
		return isCustomType;
	}

	public void setCustomType(boolean isCustomType) {
		this.isCustomType = isCustomType;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public MenuKindCustom getMenuKindCustom() {
		return menuKindCustom;
	}

	public void setMenuKindCustom(MenuKindCustom menuKindCustom) {
		this.menuKindCustom = menuKindCustom;
	}

}
