/*
 * Wraps an ISuitInstanceService so that most calls that add, change or total suit instances run
 * inside one transaction on the platform database. Each wrapped method fetches the database,
 * begins a transaction and returns the delegate's result. On any Throwable it marks the run
 * failed, hands the error and the still-open database to the IExceptionHandler and returns null
 * instead of propagating. Finally always ends the transaction with the success flag and the
 * platform cache helper. getSuitMenuById, getInstanceDetails, getSuitMenuDetail and
 * removeChildInstance call the delegate directly, without a transaction or the handler.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.KindMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISuitInstanceService;

public class SuitInstanceServiceProxy implements ISuitInstanceService {
	/**
	 * Target of every call; wrapped methods invoke it only after beginTransaction has run.
	 */
	private ISuitInstanceService suitInstanceService;
	/**
	 * Receives each Throwable from a wrapped call together with the database whose transaction is
	 * still open.
	 */
	private IExceptionHandler exceptionHandler;
	/**
	 * Source of the database and of the cache helper passed to DBHelper.endTransaction.
	 */
	private Platform platform;
	public SuitInstanceServiceProxy(Platform platform,ISuitInstanceService suitInstanceService,IExceptionHandler exceptionHandler){
	    this.platform = platform;
		this.suitInstanceService = suitInstanceService;
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * Even this read runs in a transaction, and a failure yields null rather than an empty array.
	 */
	@Override
	public KindMenuVO[] querySuitTotal(String parentInstanceId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;  
	      try {
             db_.beginTransaction();  
             // The return value is evaluated before finally runs, so endTransaction happens after
             // the delegate finishes and before the caller receives the array.
             return suitInstanceService.querySuitTotal(parentInstanceId);  
           }catch(Throwable t){
                   isSuccess = false;
                   this.exceptionHandler.handlerException(t, db_);
                   // Callers must treat null as failure; the error itself goes only to the
                   // handler.
                   return null;
           }finally{
                   // Runs on both the success path and the failure path with the flag set by then,
                   // so the cache helper is handed over either way.
                   DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
           }
	}

	/**
	 * These lookups skip the transaction wrapper, so any exception from the delegate reaches the
	 * caller.
	 */
	@Override
	public SuitMenuProp getSuitMenuById(String id){
        return suitInstanceService.getSuitMenuById(id);
    }

	@Override
	public Instance[] getInstanceDetails(String child,String parent){
         return suitInstanceService.getInstanceDetails(child, parent);
    }

	@Override
	public SuitMenuDetail getSuitMenuDetail(String suitMenuDetailId){
        return suitInstanceService.getSuitMenuDetail(suitMenuDetailId);
    }

	/**
	 * quantity is a boxed Double that may be null; it and the flags go to the delegate unchanged
	 * inside the transaction, and the delegate's Instance is returned, or null if it throws.
	 */
	@Override
	public Instance addSuit(String orderId,String menuId,Double quantity, 
                             String smell,boolean isGive, boolean isRenew, String sectionId,String oprUserId){
	    SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;  
        try {
             db_.beginTransaction();  
             return suitInstanceService.addSuit(orderId,menuId,quantity,smell,isGive,isRenew,sectionId,oprUserId);
        } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        }
	}

	@Override
	public Instance addParentSuit(String orderId, String suitMenuId,
			Double buyNum, String taste, boolean isGive, boolean isChangePrice,
			String bill, String kitchen) {
		return null;
	}

	/**
	 * Everything the delegate does for this call, including its use of the details array, falls
	 * inside one transaction that is ended with a single success flag.
	 */
	@Override
	public Instance updateSuit(String orderId,Double quantity,String smell,
			String createrId,boolean isRenew,Instance[] details,String sectionId,String oprUserId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;  
        try {
             db_.beginTransaction();  
             return suitInstanceService.updateSuit(orderId,quantity,smell,createrId,isRenew,details,sectionId,oprUserId);
        } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        }
	}

	/**
	 * Adds memo and price to the updateSuit arguments and keeps the same transaction and
	 * null-on-failure behaviour.
	 */
	@Override
	public Instance updateSuitWithName(String orderId,String memo,Double quantity,Double price,
	        String smell,String createrId,boolean isRenew,Instance[] details,String sectionId,String oprUserId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
             db_.beginTransaction();
             return suitInstanceService.updateSuitWithName(orderId,memo,quantity,price,smell,createrId,isRenew,details,sectionId,oprUserId);
        } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        }
	}

	/**
	 * All twelve arguments are forwarded in declaration order; quantity and weigh are boxed and
	 * passed without checks.
	 */
	@Override
	public Instance addChildInstance(String orderId, String menuId,
			String suitId, Double quantity, Double weigh, String tabl,
			String spec, String kitchenName,String smell, boolean isRenew, 
			String sectionId,String oprUserId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
             db_.beginTransaction();
             return suitInstanceService.addChildInstance(orderId,menuId,suitId,quantity,weigh,tabl,spec,kitchenName,smell,isRenew,sectionId,oprUserId);
        } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        }
	}

	/**
	 * Unlike the add methods this takes no operator id, so the delegate receives only the values
	 * listed here.
	 */
	@Override
	public Instance updateChildInstance(String instanceId, Double quantity,
			Double weigh, String smell, String tabl, String spec,
			String kitchenName, boolean isRenew, String sectionId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
             db_.beginTransaction();
             return suitInstanceService.updateChildInstance(instanceId,quantity,weigh,smell,tabl,spec,kitchenName,isRenew,sectionId);
        } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        }
	}

	/**
	 * sortType is forwarded as given; the proxy does not interpret it.
	 */
	@Override
	public Instance changeChildInstance(String instanceId, String menuId,
			Double quantity, Double weigh, String tabl, String spec,
			String kitchenName, String smell, boolean isRenew,
			String sortType, String sectionId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
             db_.beginTransaction();
             return suitInstanceService.changeChildInstance(instanceId,menuId,quantity,weigh,tabl,spec,kitchenName,smell,isRenew,sortType,sectionId);
        } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        }
	}

	/**
	 * No transaction is opened here, and exceptions from the delegate reach the caller instead of
	 * the handler.
	 */
	@Override
	public void removeChildInstance(String instanceId, Double quantity,
			Double weigh, String sectionId){
		this.suitInstanceService.removeChildInstance(instanceId, quantity, weigh,sectionId);
	}

	/**
	 * Takes a name and unit strings in place of a menuId, and wraps the call in the same
	 * transaction as the other add methods.
	 */
	@Override
	public Instance addSelfChildInstance(String orderId, String name,
			Double quantity, String unit, Double number, String priceUnit,
			String kitchenName, String smell, String tabl, String suitId,
			String sectionId,String oprUserId){
        SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
             db_.beginTransaction();
             return suitInstanceService.addSelfChildInstance(orderId,name,quantity,unit,number,priceUnit,kitchenName,smell,tabl,suitId,sectionId,oprUserId);
        }catch(Throwable t) {
               isSuccess = false;
               this.exceptionHandler.handlerException(t, db_);
               return null;
        }finally {
               DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
        } 
	}

	
	/**
	 * Same as addSelfChildInstance with an explicit price added, forwarded as a boxed Double.
	 */
	@Override
	public Instance addSelfChildInstanceWithPrice(String orderId, String name,
			Double quantity, String unit, Double number, String priceUnit,
			Double price, String kitcheName, String smell, String tabl,
			String suitId, String sectionId,String oprUserId){
	    SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;  
        try {
             db_.beginTransaction();  
             return suitInstanceService.addSelfChildInstanceWithPrice(orderId,name,quantity,unit,number,priceUnit,price,kitcheName,smell,tabl,suitId,sectionId,oprUserId);
       } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
       } 
	}

	/**
	 * version is passed through untouched; this proxy compares it with nothing, and any failure
	 * the delegate raises for it comes back here as null.
	 */
	@Override
	public Instance updateSelfChildInstance(String instanceId, String name,
			Double quantity, String unit, Double number, String priceUnit,
			String kitchenName, String smell, String tabl, String suitId,
			Integer version, String sectionId,String oprUserId) {
		SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;  
        try {
             db_.beginTransaction();  
             return this.suitInstanceService.updateSelfChildInstance(instanceId, name,
        			quantity, unit, number, priceUnit,
        			kitchenName, smell, tabl, suitId,
        			version,sectionId,oprUserId);
       } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
       } 
	}

	/**
	 * Combines the self-child update with an explicit price, using the same transaction and
	 * null-on-failure handling.
	 */
	@Override
	public Instance updateSelfChildInstanceWithPrice(String instanceId,
			String name, Double quantity, String unit, Double number,
			String priceUnit, Double price, String kitchenName, String smell,
			String tabl, String suitId, Integer version, String sectionId,String oprUserId) {
		SQLiteDatabase db_ = this.platform.getDbHelper().getDatabase();
        boolean isSuccess = true;  
        try {
             db_.beginTransaction();  
             return suitInstanceService.updateSelfChildInstanceWithPrice(instanceId, name, quantity, unit, number, priceUnit, price, kitchenName, smell, tabl, suitId, version, sectionId,oprUserId);
       } catch (Throwable t) {
            isSuccess = false;
            this.exceptionHandler.handlerException(t, db_);
            return null;
        } finally {
            DBHelper.endTransaction(isSuccess, db_, this.platform.getCacheHelper());
       } 
	}
}
