/*
 * Declares the server calls behind sync: picking a server root for an account or entity,
 * initialising or logging in a shop, naming a pending sync package, and confirming applied
 * records.
 */
package com.elnolin.embed.remote;

import com.elnolin.embed.remote.bo.LoginShop;
import com.elnolin.embed.remote.bo.ResultItem;

import java.io.File;
import java.util.List;

public interface IRemoteService {
	
	LoginShop initShop(String account,String password,String key);
	
	LoginShop loginShop(String account,String password);
	
	String assignService(String shopCode);
	
	String assignServiceByEntityId(String entityId);
	void confirmSync(String eId, String sId, List<ResultItem> resultItems);
	String getShopSyncFilename(String eId, String sId); 
	
	String assignCardServiceByEntityId(String entityId);
	
	void submitData(String eId, String key,File file);
}
