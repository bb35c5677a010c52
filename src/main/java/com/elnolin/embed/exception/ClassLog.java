package com.elnolin.embed.exception;

import android.util.Log;

/**
 * Logs to the Android log, tagged with the simple name of the class.
 */
public class ClassLog implements ILog {

	private final String tag;

	public ClassLog(Class clazz) {
		this.tag = clazz.getSimpleName();
	}

	@Override
	public void e(String msg, Throwable e) {
		Log.e(tag, msg, e);
	}

}
