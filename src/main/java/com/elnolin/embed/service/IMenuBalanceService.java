/*
 * Declares per-menu balance records: save or update by id, read all or by menu id, clear all or
 * selected ids, and reload the list.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.menu.bo.MenuBalance;

import java.util.List;

public interface IMenuBalanceService  {
    MenuBalance saveOrUpdate(String id, Double balance, Short status);
    List<MenuBalance> getAllMenuBalances();
    MenuBalance getMenuBalanceByMenuId(String menuId);
    void clearAll();
    void clear(String[] ids);
    List<MenuBalance> reloadMenuBalances();
}
