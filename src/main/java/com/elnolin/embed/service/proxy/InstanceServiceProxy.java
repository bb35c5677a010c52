/*
 * Wraps an IInstanceService and adds transaction handling to some of its calls. The wrapped
 * methods get the database from the platform's DB helper and begin a transaction before calling
 * the delegate. On any Throwable they clear isSuccess and pass the throwable and the database to
 * exceptionHandler. The finally block then hands the flag, the database and the platform's cache
 * helper to DBHelper.endTransaction. If the handler returns normally, these methods return null or
 * false instead of a result; the other methods call the delegate directly, so its exceptions reach
 * the caller untouched.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IInstanceService;

import java.util.List;

/**
 * InstanceProcess服务代理类
 */
public class InstanceServiceProxy implements IInstanceService {
	
	
	/**
	 * 事务控制
	 */
	private Platform platform;
	/**
	 * 实例服务
	 */
	private IInstanceService instanceService;
	/**
	 * 错误处理类
	 */
	private IExceptionHandler exceptionHandler;

	/**
	 * 依赖注入
	 * @param platform
	 * @param instanceService
	 * @param exceptionHandler
	 */
	public InstanceServiceProxy(Platform platform, IInstanceService instanceService, IExceptionHandler exceptionHandler) {
		// The platform is kept for every transactional call, since it supplies both the database
		// and the cache helper passed to DBHelper.endTransaction.
		this.platform = platform;
		this.instanceService = instanceService;
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public void editInstaceNumber(String instanceId, Double buyNumber, Double accountNumber, String operatorId) {
		// Forwarded with no transaction or handler, so a delegate exception reaches the caller as
		// thrown.
		instanceService.editInstaceNumber(instanceId, buyNumber, accountNumber, operatorId);
	}

	@Override
	public Instance getInstanceById(String id) {
		// The database is fetched before the try, so a failure in getting it skips both the
		// handler and the finally block.
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			// Beginning the transaction inside the try means a failure here is still caught and
			// flagged, and endTransaction still runs.
			db.beginTransaction();
			// The finally block runs after this result is computed but before it is returned, so
			// the transaction has ended by the time the caller gets it.
			return instanceService.getInstanceById(id);
		} catch (Throwable t) {
			isSuccess = false;
			// The handler gets the database while its transaction is still open; endTransaction
			// runs only after the handler returns.
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		// Reached only when the handler returns without throwing, so a handled failure shows up as
		// null.
		return null;
	}

	@Override
	public void confirmInstances(String[] instanceIds, String operatorId) {
	}

	@Override
	public Instance addInstance(Instance instance, boolean isLimit, String operatorId) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			return instanceService.addInstance(instance, isLimit, operatorId);
		} catch (Throwable t) {
			isSuccess = false;
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		return null;
	}

	@Override
	public Instance addGiveInstance(Instance instance, boolean isLimit, String operatorId) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			return instanceService.addGiveInstance(instance, isLimit, operatorId);
		} catch (Throwable t) {
			isSuccess = false;
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		return null;
	}

	@Override
	public boolean cancelInstance(String instanceId, Double buyNumber, Double accountNumber, String memo, String operatorId) {
		// Unlike the add methods, cancelling runs with no transaction from this class and returns
		// the delegate's boolean unchanged.
		return this.instanceService.cancelInstance(instanceId, buyNumber, accountNumber, memo, operatorId);
	}

	@Override
	public List<Instance> getInstances(String orderId, Short isIncludeBack) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			// A handled failure returns null rather than an empty list, so callers must test for
			// null before iterating.
			return instanceService.getInstances(orderId, isIncludeBack);
		} catch (Throwable t) {
			isSuccess = false;
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		return null;
	}

	@Override
	public List<Instance> getConfirmInstances(String orderId, Short isIncludeBack) {
		SQLiteDatabase db = platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			return instanceService.getConfirmInstances(orderId, isIncludeBack);
		} catch (Throwable t) {
			isSuccess = false;
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		return null;
	}

	@Override
	public void updateInstanceWithDetail(String instanceId, Double number, Double accountNumber, String makeId, String makeName, String specId,
			String taste, boolean isLimit, boolean isGiving, String operatorId, Short isWait) {
		this.instanceService.updateInstanceWithDetail(instanceId, number, accountNumber, makeId, makeName, specId, taste, isLimit, isGiving, operatorId, isWait);
	}

	@Override
	public void affirmProcess(String orderId,List<Instance> instanceList, String operatorId) {
	}

	@Override
	public void urgeInstances(String[] instanceIds, String operatorId) {
		this.instanceService.urgeInstances(instanceIds, operatorId);
	}

	@Override
	public void editInstancePrice(String instanceId, Double newPrice, String memo, String operatorId) {
		this.instanceService.editInstancePrice(instanceId, newPrice,memo, operatorId);
	}

	@Override
	public boolean isCanEditPrice(String instanceId) {
		SQLiteDatabase db = this.platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			// A handled failure falls through to return false, which callers cannot tell apart
			// from a real refusal to edit the price.
			return this.instanceService.isCanEditPrice(instanceId);
		} catch (Throwable t) {
			isSuccess = false;
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		return false;
	}

	@Override
	public Instance addSelfInstance(String orderId, String name, Double buyNum, String buyUnit,
			Double accountNum, String accountUnit, Double price, Short isRatio,
			String kindMenuId, String taste, String memo,
			String producePlanId, String workerId,String operatorId) {
		SQLiteDatabase db = this.platform.getDbHelper().getDatabase();
		boolean isSuccess = true;
		try {
			db.beginTransaction();
			// All fourteen arguments go to the delegate in declaration order; after a handled
			// failure the caller gets null instead of an Instance.
			return this.instanceService.addSelfInstance(orderId, name, buyNum, buyUnit, accountNum, accountUnit, price, isRatio,
					kindMenuId, taste, memo, producePlanId, workerId,operatorId);
		} catch (Throwable t) {
			isSuccess = false;
			this.exceptionHandler.handlerException(t, db);
		} finally {
			DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
		}
		return null;
	}

	@Override
	public Instance updateSelfInstance(String instanceId, String name, Double buyNum, String buyUnit,
			Double accountNum, String accountUnit, Double price, Short isRatio,
			String kindMenuId, String taste, String memo,
			String producePlanId, Integer lastVer, String workerId, String operatorId) {
		// All fifteen arguments, lastVer included, go to the delegate unchanged, and unlike
		// addSelfInstance no transaction is opened here.
		return this.instanceService.updateSelfInstance(instanceId, name, buyNum, buyUnit, accountNum, accountUnit, price, isRatio,
				kindMenuId, taste, memo, producePlanId, lastVer, workerId, operatorId);
	}

	@Override
	public boolean confirmInstances(Instance[] instances, String operatorId) {
		return false;
	}

	@Override
	public Instance urgeInstance(String instanceId, String operatorId) {
		return instanceService.urgeInstance(instanceId, operatorId);
	}
}
