/*
 * Turns a CRLF-delimited line stream from an xSocket connection into numeric message keys for an
 * IMessageHandler. Connecting reports a refresh key and then an order key, and disconnecting
 * reports a disconnected key. Each data line that is not the heartbeat or blank is parsed by
 * MessageUtils, and each resulting message is forwarded. The isConnected flag is set by these
 * callbacks and cleared by reset, and ConnectionMonitorHandler reads it to decide whether to
 * reconnect.
 */
package com.elnolin.embed.message.client;

import android.os.Message;
import android.util.Log;

import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.message.IMessageKey;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.INonBlockingConnection;

/**
 * 广播的数据接收处理.启动广播消息通知服务
 * 
 */
public class BroadcastClientHandler implements IDataHandler,
		IDisconnectHandler, IConnectHandler {
	/**
	 * Compared against the line after the CRLF delimiter has been stripped, so the server's
	 * heartbeat line is exactly these two characters.
	 */
	private String heartmsg = "0,";//心跳数据
	private boolean isConnected;
	private IMessageHandler messageHandler;
	private FileLog fileLog;

	public BroadcastClientHandler(IMessageHandler messageHandler,
			FileLog fileLog) {
		super();
		this.messageHandler = messageHandler;
		this.fileLog = fileLog;
	}

	@Override
	public boolean onConnect(INonBlockingConnection nbc) throws IOException,
			BufferUnderflowException, MaxReadSizeExceededException {
		Log.i("Connect", "BroadcastClientHandler.onConnect");
		this.isConnected = true;
		// 连接成功通知
		Message message = new Message();
		// Only the what field is used: these Message objects are never posted to a Handler, so
		// doMessage just receives the key with a null set.
		message.what = IMessageKey.KEY_REFRESH;
		messageHandler.doMessage(message.what, null);
		message = new Message();
		message.what = IMessageKey.KEY_ORDER;
		messageHandler.doMessage(message.what, null);
		return true;
	}

	public boolean onDisconnect(INonBlockingConnection nbc) throws IOException {
		this.isConnected = false;
		Log.i("Connect", "BroadcastClientHandler.onDisconnect");
		// 连接断开通知
		Message message = new Message();
		message.what = IMessageKey.KEY_DISCONNECTED;
		messageHandler.doMessage(message.what, null);
		return true;
	}

	public boolean onData(INonBlockingConnection nbc) throws IOException,
			BufferUnderflowException, ClosedChannelException,
			MaxReadSizeExceededException {
		// xSocket throws BufferUnderflowException while no full CRLF-terminated line is buffered
		// yet, and calls onData again when more data arrives.
		String msg = nbc.readStringByDelimiter("\r\n");
		Log.w("SJQ", "BroadcastClientHandler-onData:"+msg);
		fileLog.d("传菜接收到的消息体:"+msg);
		if (heartmsg.equals(msg)) {
			Log.i("Connect", "BroadcastClientHandler.onData - heart");
		} else if (!StringUtils.isBlank(msg)) {
			Log.i("Connect", "BroadcastClientHandler.onData - " + msg);
			List<Message> ms = MessageUtils.parseMessages(msg);
			if (ms != null && !ms.isEmpty()) {
				for (Message m : ms) {
					// MessageUtils has to store a Set or null in obj, because any other type fails
					// this cast with a ClassCastException.
					this.messageHandler.doMessage(m.what, (Set) m.obj);
				}
			}
		}
		return true;
	}

	/**
	 * 广播连接监控是否在线
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Called before a new connection is opened, so a stale true from the previous connection
	 * cannot make it look online.
	 */
	public void reset() {
		this.isConnected = false;
	}
}
