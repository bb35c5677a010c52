/*
 * Broadcasts text lines to every connected xSocket client. onConnect and onDisconnect add and
 * remove connections in a lock-guarded set. send only enqueues a message; a writer thread started
 * in the constructor takes each message, snapshots the set under the lock and writes outside it. A
 * daemon timer enqueues a heartbeat every 30 seconds, and destroy interrupts the writer and
 * cancels the timer.
 */
package com.elnolin.embed.message.server;

import com.elnolin.embed.exception.FileLog;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xsocket.IDestroyable;
import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.INonBlockingConnection;

public class BroadcastHandler implements IDataHandler, IConnectHandler, IBroadcast, IDisconnectHandler, IDestroyable {
    /**
     * 客户端集合的锁
     */
    private Lock lock = new ReentrantLock();

    /**
     * 消息队列
     */
    private BlockingQueue<String> messageQueue = new LinkedBlockingQueue<String>();

    /**
     * 关联的客户端
     */
    private Set<INonBlockingConnection> connections = new HashSet<INonBlockingConnection>();


    /**
     * 定时任务
     */
    private Timer timer = null;

    /**
     * 心跳时间
     */
    private long splitTime = 30000l;

    /**
     * 空消息，表示心跳
     */
    private String heartmsg = "0,";


    /**
     * 日志记录
     */
    private FileLog _fileLog;

    private Thread writeThread;

    public BroadcastHandler(FileLog fileLog) {
        super();

        this._fileLog = fileLog;

        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String m = null;
                    try {
                        m = messageQueue.take();
                    } catch (InterruptedException e1) {
                        // An interruption from destroy ends the loop and with it the thread.
                        break;
                    }

                    // Copying the set for each message lets the writes run without the lock, so a
                    // slow client does not hold up onConnect or onDisconnect.
                    List<INonBlockingConnection> connections2 = new ArrayList<INonBlockingConnection>();

                    lock.lock();
                    try {
                        if (connections.isEmpty()) {
                            // With no clients the message is dropped, not kept for later
                            // connections; continue still runs the finally block and releases the
                            // lock.
                            continue;
                        }

                        connections2.addAll(connections);

                    } finally {
                        lock.unlock();
                    }

                    StringBuilder sb = new StringBuilder();
                    // Each message goes out as one line ending in CRLF, so the heartbeat is sent
                    // as "0," plus CRLF.
                    sb.append(m).append("\r\n");

                    String msg = sb.toString();

                    _fileLog.d("收银发送的消息体:" + msg);

                    for (INonBlockingConnection connection : connections2) {
                        // A failure on one connection is swallowed so the others still receive the
                        // message; that connection stays in the set until onDisconnect removes it.
                        try {
                            if (connection.isOpen()) {

                                connection.write(msg);

                            }
                        } catch (Throwable e) {

                        }
                    }
                }
            }
        });

        writeThread.start();

        timer = new Timer("BroadcastHandler", true);
        // The first heartbeat fires 30 seconds after construction and then every 30 seconds; a
        // daemon timer does not keep the JVM alive.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                send(heartmsg);

            }
        }, splitTime, splitTime);
    }

    @Override
    public boolean onDisconnect(INonBlockingConnection connection) throws IOException {
        _fileLog.d("消息服务器，客户端断开连接.onDisconnect");

        lock.lock();
        try {
            connections.remove(connection);
        } finally {
            lock.unlock();
        }

        return true;
    }

    @Override
    public boolean onConnect(INonBlockingConnection connection) throws IOException, BufferUnderflowException, MaxReadSizeExceededException {

        _fileLog.d("消息服务器，客户端连接上来了.onConnect");

        connection.setIdleTimeoutMillis(1800000L); // set idle timeout to 30 minutes

        lock.lock();
        try {
            connections.add(connection);
        } finally {
            lock.unlock();
        }

        return true;
    }

    @Override
    public boolean onData(INonBlockingConnection arg0) throws IOException, BufferUnderflowException, ClosedChannelException, MaxReadSizeExceededException {
        return true;
    }

    @Override
    public void send(String message) {
        // The queue is unbounded, so add never blocks and send returns at once from any thread,
        // the timer included.
        messageQueue.add(message);
    }


    @Override
    public void destroy() {
        this._fileLog.d("消息服务器，destroy");

        writeThread.interrupt();

        timer.cancel();
    }

}
