/*
 * Android Handler that keeps an xSocket TCP connection to serverIp:port open, with
 * BroadcastClientHandler as its callback handler. A message with what 11 runs monitorConnection.
 * When the link is down, no attempt is running and the network is active, it starts a daemon
 * thread that resets the handler and opens a NonBlockingConnection. The thread then waits one
 * second before clearing inConnect under this object's lock.
 */
package com.elnolin.embed.message.client;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.util.MobileUtils;

import org.apache.commons.lang3.StringUtils;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

/**
 * 服务器的连接监控
 * 
 */
public class ConnectionMonitorHandler extends Handler {
	private boolean inConnect = false;
	private INonBlockingConnection nbc;
	private String serverIp;
	private int port;
	private Application application;

	private BroadcastClientHandler clientHandler;

	public ConnectionMonitorHandler(String serverIp, int port,
			final IMessageHandler messageHandler, Application application,
			FileLog fileLog) {
		super();
		this.serverIp = serverIp;
		this.port = port;
		this.application = application;
		this.clientHandler = new BroadcastClientHandler(messageHandler, fileLog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 监控连接
		case 11:
			monitorConnection();
			break;
		}
		super.handleMessage(msg);
	}

	/**
	 * 监听服务器的连接.如果没有连接则重新初始化连接
	 */
	public synchronized void monitorConnection() {
		// Together with synchronized and the inConnect flag, this lets only one connection thread
		// run at a time.
		if (!isConnected() && !inConnect && MobileUtils.isNetworkActive(application)) {
			inConnect = true;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						initConnection();
						// Keeps inConnect set for one more second, so monitor messages arriving
						// before onConnect reports do not start another attempt.
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						synchronized (ConnectionMonitorHandler.this) {
							inConnect = false;
						}
					}
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	public boolean isConnected() {
		// nbc stays non-null after a disconnect, so the handler's flag is what decides.
		return nbc != null && clientHandler.isConnected();
	}

	/**
	 * 初始化连接
	 */
	private void initConnection() {
		if (!StringUtils.isBlank(serverIp) && MobileUtils.isNetworkActive(application)) {
			try {
				clientHandler.reset();
				Log.i("Connect", "ConnectionMonitorHandler.initConnection");
				this.nbc = new NonBlockingConnection(serverIp, port,
						clientHandler);
				// The connection is closed after 32 seconds without traffic, which fires
				// onDisconnect and lets the next monitor run reconnect.
				nbc.setIdleTimeoutMillis(32000L);
				Log.i("Connect", "ConnectionMonitorHandler.initConnection - success");
			} catch (Throwable e) {
				// Failures are only logged; the flag stays false, so the next monitor message
				// retries.
				e.printStackTrace();
				Log.i("Connect", "ConnectionMonitorHandler.initConnection - failed");
			}
		}
	}
}
