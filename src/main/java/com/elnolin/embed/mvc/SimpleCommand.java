package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.ICommand;
import com.elnolin.embed.mvc.pattern.INotification;

/**
 * 轻量级MVC
 * <p>
 * 简单命令.
 * <ul>
 * <li>SimpleCommand实现了ICommand接口并承载Receiver执行相对应操作的逻辑
 * (类似事件事件体系中的Command角色承载业务处理的逻辑)</li>
 * </ul>
 * 
 */
public abstract class SimpleCommand implements ICommand {

	/**
	 * 命令执行.
	 * 
	 * @param notification 通知
	 * 
	 */
	@Override
	public abstract void execute(INotification notification);

}
