/*
 * Shows a message, with an optional title and an optional short level.
 */
package com.elnolin.embed.exception;

/**
 * 信息显示
 * 
 */
public interface IMessageDisplay {
	void showMessage(String title, String message);

	void showMessage(String message, short level);

	void showMessage(String title, String message, short level);
}
