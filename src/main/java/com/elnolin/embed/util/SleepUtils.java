package com.elnolin.embed.util;

/**
 * 线程休眠
 */
public class SleepUtils {

	/**
	 * Sleeps the given milliseconds. An interrupt ends the sleep early and keeps the thread's
	 * interrupt flag set.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
