/*
 * Maps any exception from a remote call to a BizValidateException that carries a user-facing
 * message and keeps the original as its cause. The callers throw the returned object.
 */
package com.elnolin.embed.service.client.json;

import android.os.NetworkOnMainThreadException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;

import java.io.IOException;

/**
 * <p/>
 * 远程调用异常处理
 * </p>
 */
public class RemoteExceptionHandler {

    public static BizValidateException processException(Throwable ex) {
        String msg;
        // 如果为业务异常或验证异常，则抛出ValidateException;
        if (ex instanceof BizException || ex instanceof BizValidateException) {
            msg = ex.getMessage();
        } else if (ex instanceof NullPointerException) {
            msg = "程序出错，空指针错误！请与开发商联系！";
        } else if (ex instanceof JsonParseException) {
            msg = "程序出错，Json字符串解析出错！请与开发商联系！";
        } else if (ex instanceof IOException && !(ex instanceof JsonMappingException)) {
            msg = "程序出错，IO错误！请与开发商联系！";
        } else if (ex instanceof IllegalArgumentException) {
            msg = "程序出错，错误的请求参数！请与开发商联系！";
        } else if (ex instanceof ArithmeticException) {
            msg = "程序出错，数值计算出错！请与开发商联系！";
        } else if (ex instanceof JsonMappingException) {
            msg = "程序出错，Json语法错误！请与开发商联系！";
        } else if (ex instanceof NetworkOnMainThreadException) {
            msg = "程序出错，网络请求放在主线程中运行！";
        } else {
            msg = "发生错误,原因未知!";
        }

        return new BizValidateException(msg, ex);

    }
}
