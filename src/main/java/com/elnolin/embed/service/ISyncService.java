package com.elnolin.embed.service;

import com.elnolin.embed.sync.SyncResult;

/**
 * 同步服务 <br/>
 */
public interface ISyncService {

    /**
     * 微信同步
     *
     * @param shopId
     * @param orderType  2 微信
     * @param entityId   微信传过来的id
     * @param deviceId   默认从shopId中获得
     * @param entityName 默认无
     */
    SyncResult sync(String shopId, int orderType, String entityId, String deviceId, String entityName);

    /**
     * 获得同步最后操作的记录id
     *
     * @return
     */
    String getEntityId();

    /**
     * Returns a String, not a boolean, so callers compare the returned text.
     */
    String isNeedVerifyCode();
}
