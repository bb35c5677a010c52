package com.elnolin.embed.mvc.pattern;

/**
 * 外观接口
 * <p>
 * 外观类接口,扩展本接口以实现外观类.外观模式是整个系统的入口,IFacade负责整体调用控制器
 * 
 */
public interface IFacade {

    /**
     * 注册Command.
     * 
     * @param name 名称
     * @param command
     *            Command
     */
    void registerCommand(String name, ICommand command);

}
