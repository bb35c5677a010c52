/*
 * Handles exceptions for service code. Only BizException and BizValidateException produce a
 * message, which is shown in the application's InfoBox on the main thread. Any other exception
 * returns null and is neither logged nor shown, and the display and progress-box setters do
 * nothing.
 */
package com.elnolin.embed.exception;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.embed.widget.IProgressBox;

import net.hockeyapp.android.R;

public class ServiceExceptionHandler implements IExceptionHandler {

	private DeskBookApplication application;
	
	public ServiceExceptionHandler(DeskBookApplication application,Context mContext){
		this.application=application;
		this.mContext=mContext;
	}
	
	/**
	 * Read when the posted Runnable runs, so a later setContext call changes which context
	 * supplies the title string.
	 */
	private Context mContext;

	@Override
	public String handlerException(Throwable ex, SQLiteDatabase db) {
		 String msg=null;
		if (ex instanceof BizException || ex instanceof BizValidateException ){
			msg = ex.getMessage();
			final String _msg=msg;
				// Shown from the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable(){
					public void run(){
						InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
						infoBox.show(mContext.getString(R.string.tip), _msg);
					}
				});
		}
		return msg;
	}
	
	public void setContext(Context mContext){
		this.mContext=mContext;
	}

	@Override
	public void setMessageDisplay(IMessageDisplay messageDisplay) {
		
	}
	
	@Override
	public void setProgressBox(IProgressBox progressBox) {
			
	}

	@Override
	public String handlerException(Throwable ex) {
		return handlerException(ex, null);
	}

}
