package com.elnolin.embed.message.server;

/**
 * 广播接口
 * 
 */
public interface IBroadcast {
	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	public void send(String message);
}
