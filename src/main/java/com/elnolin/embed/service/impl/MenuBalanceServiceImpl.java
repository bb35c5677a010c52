/*
 * Manages per-menu stock records (MenuBalance) by querying through baseService and saving each
 * changed row through the platform. A menu-id lookup returns the first matching row. saveOrUpdate
 * either updates that row or creates a new one, and it picks the balance mode from whether the
 * number is zero. clear and clearAll call MenuBalance.clear and then save. clearAll and
 * getAllMenuBalances use the same filter, so the list returned is exactly the set clearAll would
 * act on at that moment.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IMenuBalanceService;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

/**
 * 菜品库存
 */
public class MenuBalanceServiceImpl implements IMenuBalanceService {

    private Platform platform;
    private IBaseService baseService;

    public MenuBalanceServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;
    }


    @Override
    public MenuBalance getMenuBalanceByMenuId(String menuId) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("MENUID", menuId);
        List<MenuBalance> menuBalances = baseService.query(MenuBalance.class, qb);
        // When several rows share a menu id, only the first one returned by the query is used.
        // When there are none, the result is null.
        if (menuBalances != null && menuBalances.size() > 0) {
            return menuBalances.get(0);
        }
        return null;
    }

    /**
     * 清除指定的库存数据
     *
     * @param ids 菜品库存记录id
     */
    @Override
    public void clear(String[] ids) {
        for (String id : ids) {
            // Each row is cleared and saved before the next id is loaded. An exception partway
            // through therefore leaves the earlier ids already cleared and saved.
            MenuBalance menuBalance = baseService.get(MenuBalance.class, id);

            menuBalance.clear();

            menuBalance.save(platform);
        }
    }

    @Override
    public void clearAll() {

        QueryBuilder qb = QueryBuilder.newInstance();
        // Matches rows with BALANCEMODE 2, or with a BALANCENUM within 0.00001 of zero so that
        // tiny floating-point leftovers count as zero. For example, 0.000005 matches and 0.001
        // does not.
        qb.addSql("(BALANCEMODE=2 or (BALANCENUM<0.00001 and BALANCENUM>-0.00001))");
        List<MenuBalance> menuBalances = baseService.query(MenuBalance.class, qb);

        if (menuBalances == null || menuBalances.size() <= 0) {
            return;
        }

        for (MenuBalance menuBalance : menuBalances) {

            menuBalance.clear();
            menuBalance.save(platform);
        }
    }

    /**
     * 保存或更新菜品剩余数
     */
    @Override
    public MenuBalance saveOrUpdate(String menuId, Double number, Short mode) {

        Assert.notNull(number, "剩余数量不能为空");
        // Zero is accepted and only negatives are refused. The null check has to come first,
        // because comparing a null Double with 0 would throw on unboxing.
        if (number < 0) throw new BizValidateException("剩余数量不能小于0");

        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("MENUID", menuId);
        List<MenuBalance> menuBalances = baseService.query(MenuBalance.class, qb);

        MenuBalance menuBalance;
        if (menuBalances != null && !menuBalances.isEmpty()) {
            // 已经存在
            menuBalance = menuBalances.iterator().next();
            menuBalance.setBalanceNum(number);
            menuBalance.setCalMode(mode);
            // Mode follows the number. For example, 0 gives BALANCE_MODE_BY_HANDLER and 3.0 gives
            // BALANCE_MODE_BY_AUTO. The same rule is repeated for a new row below.
            if (NumberUtils.isZero(number)) {
                menuBalance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_HANDLER);
            } else {
                menuBalance.setBalanceMode(MenuBalance.BALANCE_MODE_BY_AUTO);
            }
            menuBalance.save(platform);
        } else {
            // 如果不存在，新建
            MenuBalance mb = new MenuBalance();
            mb.setBalanceNum(number);
            mb.setCalMode(mode);
            mb.setMenuId(menuId);
            if (NumberUtils.isZero(number)) {
                mb.setBalanceMode(MenuBalance.BALANCE_MODE_BY_HANDLER);
            } else {
                mb.setBalanceMode(MenuBalance.BALANCE_MODE_BY_AUTO);
            }
            mb.save(platform);
            menuBalance = mb;
        }
        return menuBalance;
    }

    @Override
    public List<MenuBalance> getAllMenuBalances() {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.addSql("(BALANCEMODE=2 or (BALANCENUM<0.00001 and BALANCENUM>-0.00001))");
        // Uses the same condition as clearAll, so this returns the rows that clearAll would clear
        // right now.
        return baseService.query(MenuBalance.class,qb);
    }

    @Override
    public List<MenuBalance> reloadMenuBalances() {
        return null;
    }

}
