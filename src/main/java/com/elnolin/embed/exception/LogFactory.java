/*
 * Returns a new ClassLog for the given class on every call, with no caching.
 */
package com.elnolin.embed.exception;

public class LogFactory {

	public static ILog getLog(Class clazz){
		return new ClassLog(clazz);
	}
	
}
