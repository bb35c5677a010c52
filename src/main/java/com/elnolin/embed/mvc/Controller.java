/*
 * Maps command names to ICommand instances and dispatches each notification to the command
 * registered under its name, synchronously on the caller's thread.
 */
package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.ICommand;
import com.elnolin.embed.mvc.pattern.INotification;
import com.elnolin.embed.mvc.pattern.INotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制器.
 * 控制器负责管理所有的Command并通过Notification机制调用相应的Command进行处理.
 * 
 * <ul>
 * <li>Controller实现了INotifier接口，从而可以通过Notification机制发送消息至对应的Command</li>
 * </ul>
 * 
 */
class Controller implements INotifier {
	/**
	 * 存储Command.
	 */
	private Map<String, ICommand> commandMap = new HashMap<String, ICommand>();

	/**
	 * 注册Command.
	 * 
	 * @param name 名称
	 * @param command
	 *            Command实例
	 */
	public void registerCommand(String name, ICommand command) {
		// The first registration for a name wins; a later call with the same name is ignored, so
		// removeCommand must run first to replace a command.
		if (!commandMap.containsKey(name)) {
			commandMap.put(name, command);
		}
	}

	/**
	 * 删除Command.
	 * 
	 * @param name 名称
	 * 
	 */
	public void removeCommand(String name) {
		if (commandMap.containsKey(name)) {
			commandMap.remove(name);
		}
	}

	/**
	 * 发送通知.
	 * 
	 * @param notification
	 *            通告实例
	 */
	@Override
	public void sendNotification(INotification notification) {
		// Null notifications and names with no registered command are dropped without error.
		if (notification != null && commandMap.containsKey(notification.getName())) {
			ICommand command = commandMap.get(notification.getName());
			command.execute(notification);
		}
	}

}
