package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.ICommand;
import com.elnolin.embed.mvc.pattern.IFacade;
import com.elnolin.embed.mvc.pattern.INotification;
import com.elnolin.embed.mvc.pattern.INotifier;

/**
 * MVC整体的外观类.
 * <p>
 * 外观模式是整个系统的入口点, 
 * 在本系统中外观模式负责整体调用控制器(Controller)以运行命令(Command).<br>
 * Facade外观类
 * <ul>
 * <li>Facade实现了Controller与Notification的关联，并提供了系统的访问入口
 * (类似事件事件体系中的EventManager角色承载注册命令的逻辑)</li>
 * </ul>
 * 
 *
 */
public abstract class Facade implements IFacade, INotifier {
    /**
     * 控制器.
     */
    private Controller controller;

    /**
     * 受保护的构造, 由子类实例化.
     */
    protected Facade() {
        super();
        // Each Facade owns its own Controller, so commands registered on one instance are never
        // reachable through another.
        controller = new Controller();
    }

    /**
     * 注册命令.
     * 
     * @param name 名称
     * @param command
     *            命令对象实例
     */
    public void registerCommand(String name, ICommand command) {
        controller.registerCommand(name, command);
    }

    /**
     * 发送通知.
     * 
     * @param notification
     *            通知实例
     */
    @Override
    public void sendNotification(INotification notification) {
        // Notifications whose name has no registered command are dropped without error.
        controller.sendNotification(notification);
    }

}
