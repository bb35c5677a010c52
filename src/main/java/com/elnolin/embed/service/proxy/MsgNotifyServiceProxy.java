/*
 * Wraps an IMsgNotifyService and runs its write calls under a lock. createMsgNotifys,
 * processMsgNotify and removeMsgNotify take the CashLock, begin a SQLite transaction and call the
 * delegate. In the finally block they end the transaction and then release the lock, passing the
 * success flag to both. After a successful process or remove, socr is told about a KEY_MSG_NOTIFY
 * change before the lock is released. The read and save methods forward directly, without the
 * lock.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.vo.MsgNotifyList;

import java.util.List;

/**
 * 消息通知服务代理类
 */
public class MsgNotifyServiceProxy implements IMsgNotifyService {

    /**
     * 消息通知服务
     */
    private IMsgNotifyService msgNotifyService;

    /**
     * 事务控制
     */
    private Platform platform;

    /**
     * 锁
     */
    private CashLock cashLock;

    /**
     * 消息通知
     */
    private SimpleObjectChangedRegist socr = null;

    /**
     * 依赖注入
     *
     * @param msgNotifyService
     * @param platform
     * @param cashLock
     * @param listenerRegister
     */
    public MsgNotifyServiceProxy(IMsgNotifyService msgNotifyService, Platform platform, CashLock cashLock, ListenerRegister listenerRegister) {
        this.msgNotifyService = msgNotifyService;
        this.platform = platform;
        this.cashLock = cashLock;
        // socr is fetched from the platform once, at construction, and reused for every change
        // message.
        this.socr = platform.getSimpleObjectChangedRegist();

    }

    @Override
    public List<MsgNotify> getMsgNotifys(Short status, int pageNum, int pageSize) {
        // Read paths take neither the lock nor a transaction.
        return msgNotifyService.getMsgNotifys(status, pageNum, pageSize);
    }

    @Override
    public int getMsgNotifysCount(Short status) {
        return msgNotifyService.getMsgNotifysCount(status);
    }

    @Override
    public MsgNotify createMsgNotifys(Short opType, Short orderFrom, Short kind, String waitingOrderId, String orderId, String seatId, String customerRegisterId, String memo, String operatorId) {

        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            // The lock is taken before the transaction begins and released after it ends, so the
            // whole transaction runs while the lock is held.
            cashLock.lockWithMonitor();
            db.beginTransaction();
            return msgNotifyService.createMsgNotifys(opType, orderFrom, kind, waitingOrderId, orderId, seatId, customerRegisterId, memo, operatorId);
        } catch (RuntimeException t) {
            isSuccess = false;
            // The exception is rethrown after the flag is set, so the caller sees it once the
            // finally block has ended the transaction and released the lock.
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            this.cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    @Override
    public void processMsgNotify(MsgNotify msgNotify) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            this.cashLock.lockWithMonitor();
            db.beginTransaction();
            this.msgNotifyService.processMsgNotify(msgNotify);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                // The change message is sent only on success, after the transaction has ended and
                // while the lock is still held.
                this.socr.filterMessage(IMessageKey.KEY_MSG_NOTIFY);
            }
            this.cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    @Override
    public void removeMsgNotify(MsgNotify msgNotify) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        try {
            this.cashLock.lockWithMonitor();
            db.beginTransaction();
            this.msgNotifyService.removeMsgNotify(msgNotify);
        } catch (RuntimeException t) {
            isSuccess = false;
            throw t;
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                this.socr.filterMessage(IMessageKey.KEY_MSG_NOTIFY);
            }
            this.cashLock.unlockWithBroadcast(isSuccess);
        }
    }

    @Override
    public MsgNotifyList getMsgNotifyList(String lastTime) {
        return this.msgNotifyService.getMsgNotifyList(lastTime);
    }

    @Override
    public List<WaitingMessage> saveServiceCallVos(ServiceCallVo[] serviceCallVos) {
        // The returned WaitingMessage list comes straight from the delegate, with no lock or
        // transaction around the save.
        return this.msgNotifyService.saveServiceCallVos(serviceCallVos);
    }
}
