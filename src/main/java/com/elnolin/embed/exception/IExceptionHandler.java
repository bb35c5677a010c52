/*
 * Contract for turning an exception into a user message, optionally given a database, plus setters
 * for the message display and progress box.
 */
package com.elnolin.embed.exception;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.embed.widget.IProgressBox;

/**
 * 异常处理
 * 
 * 
 */
public interface IExceptionHandler {
	String handlerException(Throwable ex);
	String handlerException(Throwable ex,SQLiteDatabase db);
	void setMessageDisplay(IMessageDisplay messageDisplay);
	void setProgressBox(IProgressBox progressBox);
}
