/*
 * Declares POST and GET remote calls returning raw bytes, with either named Param varargs or one
 * object.
 */
package com.elnolin.embed.service.client;

/**
 * 调用远程服务，返回字节数据(打印数据)
 */
public interface IBytesRemoteCall {

    byte[] callParamsByPost(String method, Param... params);

    byte[] callParamsByGet(String method, Param... params);

    byte[] callByPost(String method, Object params);

    byte[] callByGet(String method, Object params);
}
