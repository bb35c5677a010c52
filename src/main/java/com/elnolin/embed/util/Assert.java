/*
 * Guard checks that throw BizValidateException with the given message on a null argument, a null
 * or empty string, or a false condition.
 */
package com.elnolin.embed.util;

import com.elnolin.embed.exception.BizValidateException;

/**
 * 参数校验，不满足时抛出BizValidateException，其消息显示给用户
 */
public class Assert {

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new BizValidateException(message);
		}
	}

	public static void hasLength(String text, String message) {
		// Only null or length 0 fail; a string of spaces passes.
		if (text == null || text.length() == 0) {
			throw new BizValidateException(message);
		}
	}

	public static void isTrue(boolean expression, String message) {
		if (!expression) {
			throw new BizValidateException(message);
		}
	}

}
