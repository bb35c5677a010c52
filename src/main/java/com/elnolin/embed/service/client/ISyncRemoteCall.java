/*
 * Declares POST and GET remote calls returning a String, with named Param varargs or one parameter
 * object.
 */
package com.elnolin.embed.service.client;

/**
 * 调用云端同步服务
 */
public interface ISyncRemoteCall {

    String callParamsByPost(String method, Param... params);

    String callParamsByGet(String method, Param... params);

    String callByPost(String method, Object params);

    String callByGet(String method, Object params);
}
