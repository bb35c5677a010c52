/*
 * Unchecked exception for print failures, so callers need not declare it; the second constructor
 * keeps the cause.
 */
package com.elnolin.embed.print;

/**
 * 打印异常
 * 
 */
public class PrintException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PrintException(String detailMessage) {
		super(detailMessage);
	}

	public PrintException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
