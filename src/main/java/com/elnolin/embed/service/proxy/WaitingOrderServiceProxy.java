/*
 * Wraps a delegate waiting-order service so that saving, refusing, accepting and building from
 * waiting orders run under the cash lock inside one transaction on the platform's SQLite database.
 * Each wrapped method calls lockWithMonitor, begins the transaction and calls the delegate. In
 * finally it ends the transaction with a flag that a RuntimeException from the delegate clears,
 * sends change codes through the registry on success, and calls unlockWithBroadcast with the same
 * flag last. Lookups, the count, createWaitingOrder and updateInstanceWithDetail pass straight
 * through with no lock or transaction. No method here dispatches listener messages.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.docking.bo.WaitingOrderDetail;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.IWaitingOrderService;

import java.util.List;

public class WaitingOrderServiceProxy implements IWaitingOrderService {

    private Platform platform;
    /**
     * Delegate that does the real work; each method here ends in one call to it.
     */
    private IWaitingOrderService waitingOrderService;
    private CashLock cashLock;
    private ISendOrder2ZmService sendOrder2ZmService;
    /**
     * Read once from the platform in the constructor; filterMessage is called on it only after a
     * successful transaction.
     */
    private SimpleObjectChangedRegist socr = null;

    /**
     * The delegate comes first here, unlike the takeout proxy's constructor. Because the registry
     * is read from the platform immediately, platform must be non-null.
     */
    public WaitingOrderServiceProxy(IWaitingOrderService waitingOrderService, Platform platform, CashLock cashLock, ISendOrder2ZmService sendOrder2ZmService) {
        this.waitingOrderService = waitingOrderService;
        this.platform = platform;
        this.cashLock = cashLock;
        this.socr = platform.getSimpleObjectChangedRegist();
        this.sendOrder2ZmService = sendOrder2ZmService;
    }


    @Override
    public List<WaitingMessage> saveWaitingOrderDetails(WaitingOrderDetail[] waitingOrderDetails) {
        // Fetched before locking; this handle both begins and ends the transaction.
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            // The whole array is saved in one transaction, so a RuntimeException on any detail
            // leaves the flag false for all of them and no change codes are sent.
            return waitingOrderService.saveWaitingOrderDetails(waitingOrderDetails);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                // This is the widest set of change codes in the class. It covers the codes of
                // agreeAddInstances and adds KEY_ORDER. They are sent only on success.
                socr.filterMessage(IMessageKey.KEY_KITCHEN_BILL, IMessageKey.KEY_KITCHEN_MESSAGE,
                        IMessageKey.KEY_MSG_NOTIFY, IMessageKey.KEY_ORDER, IMessageKey.KEY_WAITINGMESSAGE);
            }
            cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    /**
     * Wrapped in the lock and a transaction but sends no change codes; the returned message is
     * only handed back to the caller.
     */
    @Override
    public WaitingMessage confirmWaitingOrderFailed(String waitingOrderId, String errorMsg) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            return waitingOrderService.confirmWaitingOrderFailed(waitingOrderId, errorMsg);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    /**
     * Pass-through: kind, status, pageNum and pageSize reach the delegate unchanged, with no lock
     * or transaction.
     */
    @Override
    public List<WaitingOrder> getNormalWaitingOrders(Short kind, Short status, int pageNum, int pageSize) {
        return waitingOrderService.getNormalWaitingOrders(kind, status, pageNum, pageSize);
    }

    /**
     * Not wrapped: runs outside any lock or transaction opened here and sends no change codes.
     */
    @Override
    public WaitingOrder createWaitingOrder(WaitingOrder waitingOrder, Short kind, String operatorId) {
        return waitingOrderService.createWaitingOrder(waitingOrder, kind, operatorId);
    }

    @Override
    public WaitingOrder getWaitingOrderById(String waitingOrderId) {
        return waitingOrderService.getWaitingOrderById(waitingOrderId);
    }

    @Override
    public WaitingOrder getWaitingOrderByOrderId(String orderId) {
        return waitingOrderService.getWaitingOrderByOrderId(orderId);
    }

    @Override
    public List<WaitingInstance> getWaitingInstanceByOrderId(String orderId) {
        return waitingOrderService.getWaitingInstanceByOrderId(orderId);
    }

    /**
     * On success it sends KEY_MSG_NOTIFY and KEY_WAITINGMESSAGE; on failure it sends nothing and
     * rethrows after the lock is released.
     */
    @Override
    public void refuseWaitingOrder(String orderId, String message) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            waitingOrderService.refuseWaitingOrder(orderId, message);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                socr.filterMessage(IMessageKey.KEY_MSG_NOTIFY, IMessageKey.KEY_WAITINGMESSAGE);
            }

            cashLock.unlockWithBroadcast(isSuccess);

        }
    }

    /**
     * Returns the delegate's list after the transaction has ended; no change codes are sent even
     * on success.
     */
    @Override
    public List<Instance> buildInstanceFromWaitingInstance(Order order, List<WaitingInstance> waitingInstances, Short status) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            return waitingOrderService.buildInstanceFromWaitingInstance(order, waitingInstances, status);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    /**
     * Example: if the delegate throws while adding instances, isSuccess is false, endTransaction
     * gets false, none of the four codes is sent, unlockWithBroadcast(false) runs, and the
     * exception is rethrown.
     */
    @Override
    public void agreeAddInstances(Order order, String waitingOrderId, String operatorId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            waitingOrderService.agreeAddInstances(order, waitingOrderId, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                // Sends the same codes as refuseWaitingOrder plus the two kitchen codes.
                socr.filterMessage(IMessageKey.KEY_KITCHEN_BILL, IMessageKey.KEY_KITCHEN_MESSAGE,
                        IMessageKey.KEY_MSG_NOTIFY, IMessageKey.KEY_WAITINGMESSAGE);
            }
            cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    /**
     * The boolean result comes from the delegate, while isSuccess only tracks whether it threw. A
     * false return therefore still ends the transaction as successful and still sends
     * KEY_WAITINGMESSAGE.
     */
    @Override
    public boolean rejectAddInstance(String customerRegisterId, WaitingInstance waitingInstance) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            return waitingOrderService.rejectAddInstance(customerRegisterId, waitingInstance);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                socr.filterMessage(IMessageKey.KEY_WAITINGMESSAGE);
            }
            cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    /**
     * Pass-through: the delegate runs with no lock or transaction from this class, and no change
     * codes are sent.
     */
    @Override
    public void updateInstanceWithDetail(String instanceId, Double number, Double accountNumber, String makeId, String makeName, String specId, String taste, boolean isLimit, String operatorId) {
        waitingOrderService.updateInstanceWithDetail(instanceId, number, accountNumber, makeId, makeName, specId, taste, isLimit, operatorId);
    }

    /**
     * Wrapped in the lock and a transaction, but no change codes are sent on success.
     */
    @Override
    public void deleteWaitingInstance(String waitingInstId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            waitingOrderService.deleteWaitingInstance(waitingInstId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());

            cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    /**
     * Pass-through count query with no lock or transaction.
     */
    @Override
    public int getWaitingOrdersCount(Short kind, Short status) {
        return waitingOrderService.getWaitingOrdersCount(kind, status);
    }
}
