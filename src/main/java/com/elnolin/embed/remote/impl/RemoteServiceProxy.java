/*
 * Wraps another IRemoteService and forwards each call to it, reporting BizExceptions instead of
 * letting them escape. Every method except loginShop logs the message under the tag "CashDesk",
 * prints the stack trace, hands the exception to exceptionHandler and then returns null or simply
 * returns. loginShop instead rethrows, wrapped in a login-failure BizException. Exceptions other
 * than BizException pass through unchanged.
 */
package com.elnolin.embed.remote.impl;

import android.util.Log;

import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.remote.IRemoteService;
import com.elnolin.embed.remote.bo.LoginShop;
import com.elnolin.embed.remote.bo.ResultItem;

import java.io.File;
import java.util.List;

public class RemoteServiceProxy implements IRemoteService{
	
	public RemoteServiceProxy(IRemoteService remoteService,
			IExceptionHandler exceptionHandler) {
		this.remoteService = remoteService;
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 *	目标对象
	 */
	private IRemoteService remoteService;
	
	/**
	 *	异常处理器
	 */
	private IExceptionHandler exceptionHandler;

	/* (non-Javadoc)
	 * @see com.elnolin.embed.remote.IRemoteService#assignService(java.lang.String)
	 */
	@Override
	public String assignService(String shopCode) {
		// Stays null when the call fails, so a null return means the error has already gone to
		// exceptionHandler.
		String serverRoot = null;
		try{
			serverRoot = remoteService.assignService(shopCode);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}
		
		return serverRoot;
	}
	
	@Override
	public String assignServiceByEntityId(String entityId) {
		String serverRoot = null;
		try{
			serverRoot = remoteService.assignServiceByEntityId(entityId);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}
		
		return serverRoot;
	}

	@Override
	public String assignCardServiceByEntityId(String entityId) {
		String serverRoot = null;
		try{
			serverRoot = remoteService.assignCardServiceByEntityId(entityId);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}

		return serverRoot;
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.remote.IRemoteService#initShop(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public LoginShop initShop(String shopCode, String password, String key) {
		// A null LoginShop tells the caller that initialisation failed and was reported.
		LoginShop loginShop = null;
		try{
			loginShop = remoteService.initShop(shopCode, password, key);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}
		
		return loginShop;
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.remote.IRemoteService#getShopSyncFilename(java.lang.String, java.lang.String)
	 */
	@Override
	public String getShopSyncFilename(String entityId, String key) {
		// A null filename means the sync request failed; callers must check for it before using
		// the name.
		String filename = null;
		try{
			filename = remoteService.getShopSyncFilename(entityId, key);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}
		
		return filename;
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.remote.IRemoteService#confirmSync(java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	public void confirmSync(String entityId, String key, List<ResultItem> resultItems) {
		// For void calls the caller cannot see a failure directly; only exceptionHandler learns of
		// it.
		try{
			remoteService.confirmSync(entityId, key, resultItems);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.remote.IRemoteService#submitData(java.lang.String, java.lang.String, java.io.File)
	 */
	@Override
	public void submitData(String entityId, String key, File file){
		try{
			remoteService.submitData(entityId, key, file);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			exceptionHandler.handlerException(t);
		}
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.remote.IRemoteService#loginShop(java.lang.String, java.lang.String)
	 */
	@Override
	public LoginShop loginShop(String shopId, String key) {
		// Login failures must stop the caller, so they are rethrown rather than reported. The
		// wrapped service's own relogin-and-retry calls its loginShop directly and never passes
		// through here.
		try{
			return remoteService.loginShop(shopId, key);
		}catch (BizException t){
			Log.e("CashDesk", t.getMessage());
			t.printStackTrace();
			// The original BizException is kept as the cause under the fixed login-failure
			// message.
			throw new BizException("登录服务器失败！", t);
		}
	}

}
