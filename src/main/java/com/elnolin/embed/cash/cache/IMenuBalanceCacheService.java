/*
 * Looks up cached menu balances by menu id and reloads that cache.
 */
package com.elnolin.embed.cash.cache;

import com.elnolin.eatery.menu.bo.MenuBalance;

public interface IMenuBalanceCacheService {
    MenuBalance getMenuBalanceByMenuId(String menuId);

    void refreshMenuBalanceDataCache();
}
