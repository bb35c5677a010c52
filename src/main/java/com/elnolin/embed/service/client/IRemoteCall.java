package com.elnolin.embed.service.client;

/**
 * Remote calls by method code. The Param overloads take varargs, so a call may pass no params. The
 * Object overloads take a single params value.
 */
public interface IRemoteCall {
    /**
     * 验证用户号
     * 
     * @param utoken 用户令牌
     * @param salt 盐
     * @return
     */
    String validateUser(String utoken, String salt);

    /**
     * 调用远程服务
     * 
     * @param method
     * @param params
     * @return
     */

    String callParamsByPost(String method, Param... params);

    /**
     * 调用远程服务
     * 
     * @param method
     * @param params
     * @return
     */
    String callParamsByGet(String method, Param... params);

    /**
     * 调用远程服务
     * 
     * @param method
     * @param params
     * @return
     */
    String callByPost(String method, Object params);

    /**
     * 调用远程服务
     * 
     * @param method
     * @param params
     * @return
     */
    String callByGet(String method, Object params);

}
