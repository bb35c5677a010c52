package com.elnolin.embed.mvc.pattern;

/**
 * 命令接口.
 * <p>
 * 扩展本接口以实现相应Command
 * </p>
 * <ul>
 * <li>它等同于与事件体系中的Command接口</li>
 * </ul>
 *
 */
public interface ICommand {

	/**
	 * 命令执行.
	 * 
	 * @param notification
	 *            输入通知.
	 */
	void execute(INotification notification);
}
