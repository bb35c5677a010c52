/*
 * Logging contract with one method taking a message and a throwable.
 */
package com.elnolin.embed.exception;

/**
 * 日志
 * 
 */
public interface ILog {
	void e(String msg, Throwable e);
}
