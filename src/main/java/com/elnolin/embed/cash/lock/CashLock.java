/*
 * Holds two independent reentrant locks, one for cashier operations and one for file uploads.
 * lockWithMonitor takes the main lock and starts change monitoring on the shared
 * SimpleObjectChangedRegist. unlock stops monitoring, collects the recorded change messages and
 * releases the lock. unlockWithBroadcast sends those messages through Broadcast only on success.
 * Each lock call needs a matching unlock on the same thread, because ReentrantLock.unlock throws
 * IllegalMonitorStateException on a thread that does not hold the lock.
 */
package com.elnolin.embed.cash.lock;

import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.message.server.Broadcast;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @description :收银锁对象,用于服务器端的同步
 */
public class CashLock {


    public CashLock(Broadcast broadcast,
                    SimpleObjectChangedRegist simpleObjectChangedRegist) {
        this.broadcast = broadcast;
        this.simpleObjectChangedRegist=simpleObjectChangedRegist;

    }

    /**
     * 锁
     */
    private Lock lock = new ReentrantLock();
    /**
     * 文件上传锁
     */
    private Lock fileLock = new ReentrantLock();
    /**
     * 广播通知
     */
    private Broadcast broadcast;
    /**
     * Cash修改监听器
     */
    private SimpleObjectChangedRegist simpleObjectChangedRegist;

    public void lock() {
        this.lock.lock();
    }
    public void lockWithMonitor() {
        this.lock.lock();
        this.startMonitor();
    }

    public void startMonitor(){
        this.simpleObjectChangedRegist.startMonitorChange();
    }

    /**
     * 解锁
     *
     * @return 返回收银数据改变消息
     */
    public String unlock() {
        // Stays null when monitoring was not active, for example after a plain lock(), so callers
        // get null in that case.
        String message = null;
        if (this.simpleObjectChangedRegist.isMonitorChange()) {
            this.simpleObjectChangedRegist.stopMonitorChange();//停止收银过程中的收银数据改变 监听

            message = this.simpleObjectChangedRegist.getMessages();
        }

        this.lock.unlock();
        return message;
    }

    /**
     * 根据收银业务是否执行成功来解锁，只有当收银成功时才进行异步通知
     *
     * @param isSuccess
     */
    public void unlockWithBroadcast(boolean isSuccess) {
        if (isSuccess) {
            String message = this.unlock();
            // The message can be null if monitoring never started; it is passed on unchanged.
            broadcast.dispatchMessage(message);
        } else {
            // On failure monitoring is stopped and the lock released; collected changes are not broadcast.
            this.unlock();
        }
    }

    /**
     * 文件上传加锁
     */
    public void fileLock() {
        this.fileLock.lock();
    }

    /**
     * 文件上传解锁
     */
    public void fileUnLock() {
        this.fileLock.unlock();
    }

}
