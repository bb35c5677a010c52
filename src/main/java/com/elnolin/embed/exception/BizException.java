/*
 * Unchecked exception carrying a message and an optional cause, so callers need not declare it.
 */
package com.elnolin.embed.exception;

/**
 * 业务异常，消息直接显示给用户
 * 
 */
public class BizException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BizException(String detailMessage) {
		super(detailMessage);
	}

	public BizException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
