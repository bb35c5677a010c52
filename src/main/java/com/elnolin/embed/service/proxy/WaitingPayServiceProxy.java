/*
 * Wraps a delegate waiting-pay service so that saving a pay detail runs under the cash lock inside
 * one transaction on the platform's SQLite database. saveWaitingPayDetail takes lockWithMonitor,
 * begins the transaction and calls the delegate. It then ends the transaction with a flag that
 * only a RuntimeException clears, releases the lock with unlockWithBroadcast, and only after that,
 * on success, dispatches a KEY_TB_WAITINGPAY_SUCCESS message to the listener register.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingPay;
import com.elnolin.docking.bo.WaitingPayDetail;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.message.client.IWaitingPayService;

import java.util.List;

public class WaitingPayServiceProxy implements IWaitingPayService{

    private Platform platform;
    private IWaitingPayService waitingPayService;
    private CashLock cashLock;
    private ListenerRegister listenerRegister;
    private SimpleObjectChangedRegist socr = null;
    /**
     * The parameter named waitingOrderService is stored as the waiting-pay delegate.
     */
    public WaitingPayServiceProxy(IWaitingPayService waitingOrderService, Platform platform, CashLock cashLock, ListenerRegister listenerRegister){
        this.waitingPayService = waitingOrderService;
        this.platform = platform;
        this.cashLock = cashLock;
        this.socr = platform.getSimpleObjectChangedRegist();
        this.listenerRegister = listenerRegister;
    }

    @Override
    public List<WaitingPay> getWaitingPays(){
        return null;
    }

    @Override
    public WaitingMessage saveWaitingPayDetail(WaitingPayDetail waitingPayDetail) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();

        boolean isSuccess = true;
        try {
            cashLock.lockWithMonitor();
            db.beginTransaction();
            // Any RuntimeException from the delegate marks the transaction as failed and is
            // rethrown after cleanup.
            return waitingPayService.saveWaitingPayDetail(waitingPayDetail);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            // Here the lock is released before the listener message is dispatched, whereas the
            // takeout proxy dispatches first and unlocks afterwards.
            cashLock.unlockWithBroadcast(isSuccess);
            // A failed save dispatches nothing; the message goes out only when endTransaction was
            // given true.
            if (isSuccess) {
                Message msg = new Message();
                msg.what = IMessageKey.KEY_TB_WAITINGPAY_SUCCESS;
                listenerRegister.dispatchMessage(msg);
            }
        }
    }
}
