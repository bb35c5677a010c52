/*
 * Unchecked exception with the four usual constructors. The no-arg constructor leaves both the
 * message and the cause null.
 */
package com.elnolin.embed.exception;

/**
 * 注册应用异常
 * 
 */
public class NotRegistException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NotRegistException(){
		
	}
	
	public NotRegistException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NotRegistException(String detailMessage) {
		super(detailMessage);
	}

	public NotRegistException(Throwable throwable) {
		super(throwable);
	}


}
