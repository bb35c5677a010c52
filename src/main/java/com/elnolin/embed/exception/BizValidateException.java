/*
 * Subtype of BizException for failed validation; catching BizException catches this too.
 */
package com.elnolin.embed.exception;

/**
 * 业务校验异常
 * 
 */
public class BizValidateException extends BizException {

	private static final long serialVersionUID = 1L;

	public BizValidateException(String detailMessage) {
		super(detailMessage);
	}

	public BizValidateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
