package com.elnolin.embed.mvc.pattern;

/**
 * 通知接口
 *
 */
public interface INotifier {

	/**
	 * 发送通知.
	 * 
	 * @param notification
	 *            消息
	 */
	void sendNotification(INotification notification);

}
