/*
 * Caches every MenuBalance returned by getAll, keyed by menu id. The constructor fills the cache
 * at once, and reload clears and refills it.
 */
package com.elnolin.embed.cash.cache;

import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.embed.service.IBaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuBalanceDataCache {
    private Map<String,MenuBalance>menuBalanceMap = new HashMap<String, MenuBalance>();
    private IBaseService baseService;
    public MenuBalanceDataCache(IBaseService baseService){
        this.baseService = baseService;
        this.reload();
    }

    public void reload(){
        this.menuBalanceMap.clear();
        this.initCache();
    }

    private void initCache(){
        this.initMenuBalanceMap();
    }

    private void initMenuBalanceMap(){
        List<MenuBalance> menuBalances = this.baseService.getAll(MenuBalance.class);
        if(menuBalances==null||menuBalances.isEmpty()){
            return;
        }
        // When two balances share a menu id, the later one in the list replaces the earlier one.
        for(int i=0;i<menuBalances.size();i++){
            this.menuBalanceMap.put(menuBalances.get(i).getMenuId(),menuBalances.get(i));
        }
    }

    /**
     * A menu id with no balance returns null.
     */
    public MenuBalance getMenuBalanceByMenuId(String menuId){
        return this.menuBalanceMap.get(menuId);
    }

}
