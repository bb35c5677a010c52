/*
 * Wraps a delegate takeout-order service so that each call that changes orders runs under the
 * shared cash lock and inside one transaction on the platform's SQLite database. A wrapped method
 * takes the lock, begins the transaction and calls the delegate. In finally it ends the
 * transaction with a flag that is false only if the delegate threw a RuntimeException, and on
 * success it announces the change through the change registry and/or the listener register. It
 * releases the lock last. Creating and confirming use the lockWithMonitor/unlockWithBroadcast
 * pair, while editing and arranging delivery use plain lock/unlock. The reserve-time and
 * stop-check calls pass straight through.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.elnolin.card.vo.CardResult;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.service.ITakeoutOrderService;

import java.util.Date;
import java.util.List;

/**
 * 外卖单操作代理类
 */
public class TakeoutOrderServiceProxy implements ITakeoutOrderService {

    private Platform platform;
    /**
     * Delegate that does the real work; each method here ends in exactly one call to it.
     */
    private ITakeoutOrderService takeoutOrderService;
    /**
     * Taken before the transaction begins and released only after the transaction has ended and
     * any notification has been sent.
     */
    private CashLock cashLock;
    /**
     * Receives android Message objects whose what field is KEY_TAKEOUT_STATUS_CHANGE after a
     * status change succeeds.
     */
    private ListenerRegister listenerRegister;
    /**
     * Read once from the platform in the constructor, so the registry used for change codes is
     * fixed for the life of this proxy.
     */
    private SimpleObjectChangedRegist socr = null;

    public TakeoutOrderServiceProxy(Platform platform, ITakeoutOrderService takeoutOrderService, CashLock cashLock, ListenerRegister listenerRegister) {
        this.platform = platform;
        this.listenerRegister = listenerRegister;
        this.takeoutOrderService = takeoutOrderService;
        this.cashLock = cashLock;
        socr = platform.getSimpleObjectChangedRegist();
    }

    /**
     * Pass-through: no lock, no transaction and no notification are added around the delegate
     * call.
     */
    @Override
    public CardResult stopTakeOut(Date reserveTime, String reserveTimeId, Short isValid) {
        return takeoutOrderService.stopTakeOut(reserveTime, reserveTimeId, isValid);
    }

    @Override
    public ReserveTime getReserveTime(Long reserveDate) {
        return takeoutOrderService.getReserveTime(reserveDate);
    }

    @Override
    public Order editTakeout(String orderId, String name, String mobile,
                             String address, Date sendTime, String memo) {
        // Fetched before locking; the same handle that begins the transaction is the one handed to
        // endTransaction in finally.
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        // Starts true, so only a RuntimeException caught below marks the transaction as failed.
        boolean isSuccess = true;
        try {
            cashLock.lock();
            db.beginTransaction();
            // The delegate's result is held until finally has run, so the caller gets the edited
            // order only after the transaction has ended and the lock is released.
            return takeoutOrderService.editTakeout(orderId, name, mobile, address, sendTime, memo);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            // Ended while the lock is still held; editTakeout sends no change codes or listener
            // message even on success.
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            cashLock.unlock();
        }
    }

    /**
     * Only KEY_ORDER is sent as a change code; no listener message is dispatched for a new
     * takeout.
     */
    @Override
    public Order createTakeout(Order order, String operatorId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            return takeoutOrderService.createTakeout(order, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            // Change codes go out only after endTransaction has been given a true flag, never for
            // a failed create.
            if (isSuccess) {
                socr.filterMessage(IMessageKey.KEY_ORDER);
            }
            // Receives the same flag, so the lock is released on both success and failure.
            cashLock.unlockWithBroadcast(isSuccess);

        }
    }

    /**
     * Example: if the delegate throws, isSuccess becomes false, endTransaction gets false, no
     * kitchen codes or status message are sent, unlockWithBroadcast(false) runs, and the exception
     * reaches the caller.
     */
    @Override
    public void confirmTakeout(String orderId, String memo, String operatorId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            takeoutOrderService.confirmTakeout(orderId, memo, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                socr.filterMessage(IMessageKey.KEY_KITCHEN_BILL, IMessageKey.KEY_KITCHEN_MESSAGE);

                Message msg = new Message();
                msg.what = IMessageKey.KEY_TAKEOUT_STATUS_CHANGE;
                listenerRegister.dispatchMessage(msg);
            }
            cashLock.unlockWithBroadcast(isSuccess);

        }
    }

    /**
     * Uses the plain lock pair and only dispatches the status-change message; no change codes are
     * sent.
     */
    @Override
    public Order arrangeDelivery(String orderId, String senderId, String operatorId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lock();
            db.beginTransaction();
            return takeoutOrderService.arrangeDelivery(orderId, senderId, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                Message msg = new Message();
                msg.what = IMessageKey.KEY_TAKEOUT_STATUS_CHANGE;
                listenerRegister.dispatchMessage(msg);
            }
            cashLock.unlock();
        }
    }

    /**
     * The whole list is confirmed in one transaction, so a throw partway through marks the entire
     * batch as failed. On success it sends KEY_ORDER plus the two kitchen codes, which are the
     * codes of createTakeout and confirmTakeout combined, and then one status-change message.
     */
    @Override
    public void confirmTakeouts(List<Order> orders, String operatorId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            takeoutOrderService.confirmTakeouts(orders, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                socr.filterMessage(IMessageKey.KEY_ORDER, IMessageKey.KEY_KITCHEN_BILL, IMessageKey.KEY_KITCHEN_MESSAGE);

                Message msg = new Message();
                msg.what = IMessageKey.KEY_TAKEOUT_STATUS_CHANGE;
                listenerRegister.dispatchMessage(msg);
            }
            cashLock.unlockWithBroadcast(isSuccess);

        }
    }

    /**
     * Pass-through with no lock or transaction.
     */
    @Override
    public void checkIfStopTakeout(Long reserveDate) {
        takeoutOrderService.checkIfStopTakeout(reserveDate);
    }

    /**
     * Same wrapping and the same single KEY_ORDER code as createTakeout.
     */
    @Override
    public Order createTakeOutOrderFromWaitingOrder(WaitingOrder waitingOrder, String operatorId, String message) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            return takeoutOrderService.createTakeOutOrderFromWaitingOrder(waitingOrder, operatorId, message);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                socr.filterMessage(IMessageKey.KEY_ORDER);
            }
            cashLock.unlockWithBroadcast(isSuccess);

        }
    }

    @Override
    public void arrangeDeliverys(List<Order> orders, String senderId, String operatorId) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            cashLock.lock();
            db.beginTransaction();
            // The batch form of arrangeDelivery: it runs in one transaction and dispatches one
            // status-change message for the whole list rather than one per order.
            takeoutOrderService.arrangeDeliverys(orders, senderId, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                Message msg = new Message();
                msg.what = IMessageKey.KEY_TAKEOUT_STATUS_CHANGE;
                listenerRegister.dispatchMessage(msg);
            }
            cashLock.unlock();
        }
    }

}
