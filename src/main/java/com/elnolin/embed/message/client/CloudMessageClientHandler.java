/*
 * Handles a CRLF line protocol with a cloud server over xSocket, where fields are separated by '|'
 * and the first field is a numeric key. onConnect keeps the connection and marks it not logged in.
 * monitorLogin then has to be called repeatedly, and it writes the login line until a key-2 reply
 * with "1" sets isLogin. Keys 3, 7 and 4 trigger refreshes on ICloudMessageService, while the
 * heartbeat is only logged. Disconnect and reset clear both flags, so the next connection logs in
 * again.
 */
package com.elnolin.embed.message.client;

import android.util.Log;

import com.elnolin.embed.exception.FileLog;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;

import org.apache.commons.lang3.StringUtils;
import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.INonBlockingConnection;

/**
 * 云服务的数据接收处理，启动消息通知服务
 * 
 */
public class CloudMessageClientHandler implements IDataHandler,
		IDisconnectHandler, IConnectHandler {
	private String heartmsg = "0,";//心跳数据
	private String loginMessage = null;//登录消息
	private boolean isLogin = false;
	private boolean isConnected;
	private INonBlockingConnection connection;
	private ICloudMessageService messageHandler;
	private FileLog fileLog;

	public CloudMessageClientHandler(String entityId, String key,
			ICloudMessageService messageHandler, FileLog fileLog) {
		super();
		// 登录消息格式: 1|entityId|key
		StringBuilder msg = new StringBuilder();
		// For example, entityId "E1" and key "K" give the line "1|E1|K\r\n".
		msg.append(1).append("|")
				.append(entityId).append("|").append(key)
				.append("\r\n");
		this.loginMessage = msg.toString();
		this.messageHandler = messageHandler;
		this.fileLog = fileLog;
	}

	@Override
	public boolean onConnect(INonBlockingConnection nbc) throws IOException,
			BufferUnderflowException, MaxReadSizeExceededException {
		fileLog.i("CloudMessageClientHandler.onConnect(INonBlockingConnection) - start");
		this.isConnected = true;
		// Each new connection needs a fresh login, even if the previous one had succeeded.
		this.isLogin = false;
		this.connection = nbc;
		fileLog.i("CloudMessageClientHandler.onConnect(INonBlockingConnection) - end");
		return true;
	}

	public boolean onDisconnect(INonBlockingConnection nbc) throws IOException {
		fileLog.i("CloudMessageClientHandler.onDisconnect(INonBlockingConnection) - start");
		this.isConnected = false;
		this.isLogin = false;
		fileLog.i("CloudMessageClientHandler.onDisconnect(INonBlockingConnection) - end");
		return true;
	}

	public boolean onData(INonBlockingConnection nbc) throws IOException,
			BufferUnderflowException, ClosedChannelException,
			MaxReadSizeExceededException {
		fileLog.i("CloudMessageClientHandler.onData(INonBlockingConnection) - start");
		// 消息
		String msg = nbc.readStringByDelimiter("\r\n");
		if (heartmsg.equals(msg)) {
			fileLog.i("CloudMessageClientHandler.onData(INonBlockingConnection) - heart");
			fileLog.i("CloudMessageClientHandler.onData(INonBlockingConnection) - end");
		} else if (!StringUtils.isBlank(msg)) {
			fileLog.i(String
					.format("CloudMessageClientHandler.onData(INonBlockingConnection) - msg = %s",
							msg));
			String[] msgs = msg.split("[|]");
			// A non-numeric first field throws NumberFormatException out of onData, and keys 2 and
			// 3 need a second field or the index throws. Unlisted keys are ignored.
			int key = Integer.parseInt(msgs[0]);
			switch (key) {
			// 登录结果
			case 2:
				// "2|1" is success. "2|0|reason" passes the reason to loginFailed, and "2|0"
				// passes an empty string.
				boolean isSuccess = "1".equals(msgs[1]);
				if (isSuccess) {
					this.isLogin = true;
					messageHandler.loginSuccess();
				} else {
					this.isLogin = false;
					messageHandler.loginFailed(msgs.length > 2 ? msgs[2] : "");
				}
				break;
			// 待出餐
			case 3:
				String orderId = msgs[1];
				messageHandler.refreshWaitOrderFromServer();
				break;
			// 服务铃
			case 7:
				messageHandler.refreshServiceCallFromServer();
				break;
			// 结账单
			case 4:
				messageHandler.refreshWaitingPayFromServer(false);
				break;
			}
			fileLog.i("CloudMessageClientHandler.onData(INonBlockingConnection) - end");
		}
		return true;
	}

	/**
	 * 云服务客户端连接监控是否在线
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return isConnected;
	}

	public void reset() {
		this.isConnected = false;
		this.isLogin = false;
	}

	public void monitorLogin() {
		// Writes only on an open connection that has no login yet, so calling this often resends
		// the login until the success reply arrives.
		if (!isLogin && isConnected && connection != null
				&& connection.isOpen()) {
			try {
				// Write errors are only logged; isLogin stays false, so the next call tries again.
				connection.write(loginMessage);
			} catch (BufferOverflowException e) {
				Log.i("Connect",
						"CloudMessageClientHandler.monitorLogin() - 出现BufferOverflowException错误",
						e);
			} catch (IOException e) {
				Log.i("Connect",
						"CloudMessageClientHandler.monitorLogin() - 出现IOException错误",
						e);
			}
		}
	}
}
