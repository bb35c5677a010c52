package com.elnolin.embed.message.client;

import java.util.Set;

/**
 * 收到广播消息后的处理
 * 
 */
public interface IMessageHandler {
	/**
	 * @param what
	 *            消息键，见IMessageKey
	 * @param messageIds
	 *            变化对象的ID，"0"表示全部；连接类通知时为null
	 */
	void doMessage(int what, Set<String> messageIds);
}
