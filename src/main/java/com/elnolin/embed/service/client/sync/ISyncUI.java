/*
 * Callbacks through which a sync shows progress and starts the system.
 */
package com.elnolin.embed.service.client.sync;

public interface ISyncUI {

    /**
     * 初始化系统
     */
    public void initSystem();

    public void setMax(int max);

    public void setCount(int count);
}
