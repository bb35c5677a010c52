/*
 * Forwards login, card login and merchant-name calls to the ISystemService given at construction
 * and returns its results unchanged.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.vo.LoginResult;

public class SystemServiceProxy implements ISystemService {
	private ISystemService systemService;
	private IExceptionHandler exceptionHandler;
	private Platform platform;
	public SystemServiceProxy(Platform platform,ISystemService systemService,IExceptionHandler exceptionHandler){
		this.platform = platform;
		this.systemService = systemService;
		this.exceptionHandler = exceptionHandler;
	}
	/**
	 * The operator code and password go directly to the delegate; no transaction or exception
	 * handling is added here.
	 */
	@Override
	public LoginResult login(String oprCode, String pwd) {
		return this.systemService.login(oprCode, pwd);
	}
	@Override
	public void updateDatabase() {
	}
	@Override
	public String getMechantName() {
		return systemService.getMechantName();
	}
	@Override
	public LoginResult loginByCard(String cardId){
		return this.systemService.loginByCard(cardId);
	}
}
