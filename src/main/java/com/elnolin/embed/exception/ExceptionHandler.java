/*
 * Turns any Throwable into a user-facing message. It logs the throwable to the class log and to
 * the optional file log, picks a text by exception type, then shows that text on the main thread
 * and hides the progress box. The display and the progress box are set through setters, and each
 * is skipped while it is null.
 */
package com.elnolin.embed.exception;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elnolin.embed.widget.IProgressBox;

import java.io.IOException;

/**
 * 异常处理
 * 
 * 
 */
public class ExceptionHandler implements IExceptionHandler {
	
	private static final ILog log=LogFactory.getLog(ExceptionHandler.class);
	
	/**
	 * Null when the no-arg constructor is used, in which case logFile writes nothing.
	 */
	private FileLog fileLog;
	
	private IMessageDisplay messageDisplay;
	
	private IProgressBox progressBox;
	
	public ExceptionHandler(){}
	
	public ExceptionHandler(FileLog fileLog){
		this.fileLog=fileLog;
	}
	
	@Override
	public String handlerException(Throwable ex) {
		return handlerException(ex,null);
	}
	@Override
	public String handlerException(Throwable ex, SQLiteDatabase db) {
		String msg=null;
		log.e("handlerException", ex);
		logFile(ex.getClass().getSimpleName(), ex);
		// Business exceptions carry their own message for the user; every other type gets a fixed
		// text.
		if (ex instanceof BizException || ex instanceof BizValidateException ){
			msg = ex.getMessage();
		}
		else{
		if(ex instanceof NullPointerException) {
			msg = "程序出错，空指针错误！请与开发商联系！";
		} else if(ex instanceof JsonParseException) {
			msg = "程序出错，Json字符串解析出错！请与开发商联系！";
		} else if(ex instanceof IOException && !(ex instanceof JsonMappingException)) {
			msg = "程序出错，IO错误！请与开发商联系！";
		} else if(ex instanceof IllegalArgumentException) {
			msg = "程序出错，错误的请求参数！请与开发商联系！";
		} else if(ex instanceof ArithmeticException) {
			msg = "程序出错，数值计算出错！请与开发商联系！";
		} else if(ex instanceof JsonMappingException) {
			msg = "程序出错，Json语法错误！请与开发商联系！";
		} else if(ex instanceof NetworkOnMainThreadException) {
			msg = "程序出错，网络请求放在主线程中运行！";
		} else {
			msg = "发生错误,原因未知!";
		}
		}
		showMessage(msg);
		return msg;
	}
	
	private void logFile(String str,Throwable e){
		if (fileLog!=null){
			fileLog.e(str, e);
		}
	}
	
	/**
	 * Runs on the main looper, which Android requires before showing a dialog.
	 */
	private void showMessage(final String msg){
		// The fields are read when the Runnable runs, not when it is posted, so setters called in
		// between take effect.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				if (messageDisplay!=null){
					messageDisplay.showMessage("提示", msg);
				}
				if (progressBox!=null){
					progressBox.hide();
				}
			}
		});
	}

	@Override
	public void setMessageDisplay(IMessageDisplay messageDisplay) {
		this.messageDisplay=messageDisplay;
	}

	@Override
	public void setProgressBox(IProgressBox progressBox) {
		this.progressBox=progressBox;
		
	}
}
