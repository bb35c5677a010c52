/*
 * Forwards each menu balance call to the wrapped IMenuBalanceService unchanged, adding no
 * transaction, lock or exception handling, so delegate exceptions reach the caller as thrown.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IMenuBalanceService;

import java.util.List;

/**
 * 菜品余量服务代理类
 */
public class MenuBalanceServiceProxy implements IMenuBalanceService {
	
	/**
	 * 菜品余量服务
	 */
	private IMenuBalanceService menuBalanceService;
	
	/**
	 * 错误处理类
	 */
	private IExceptionHandler exceptionHandler;

	/**
	 * 依赖注入
	 * @param menuBalanceServic
	 * @param exceptionHandler
	 */
	public MenuBalanceServiceProxy(IMenuBalanceService menuBalanceServic, IExceptionHandler exceptionHandler) {
		// The parameter named menuBalanceServic becomes the delegate that every method forwards
		// to; a null here fails only when a method is first called.
		this.menuBalanceService = menuBalanceServic;
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public MenuBalance saveOrUpdate(String menuId, Double number, Short mode) {
		// number and mode are passed through as given; whether a save or an update happens is left
		// to the delegate.
		return menuBalanceService.saveOrUpdate(menuId, number, mode);
	}

	@Override
	public void clear(String[] ids) {
		menuBalanceService.clear(ids);
	}

	@Override
	public void clearAll() {
		menuBalanceService.clearAll();
	}

	@Override
	public List<MenuBalance> getAllMenuBalances() {
		return menuBalanceService.getAllMenuBalances();
	}

	@Override
	public MenuBalance getMenuBalanceByMenuId(String menuId) {
		return menuBalanceService.getMenuBalanceByMenuId(menuId);
	}

	@Override
	public List<MenuBalance> reloadMenuBalances() {
		return menuBalanceService.reloadMenuBalances();
	}
}
