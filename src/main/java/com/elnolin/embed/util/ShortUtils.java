/*
 * Defaults for nullable Short flags: null becomes Base.FALSE or Base.TRUE, and any other value is
 * returned as it is.
 */
package com.elnolin.embed.util;

import com.elnolin.bo.Base;

/**
 * Short型标志位工具
 */
public class ShortUtils {

	public static Short nullToFalse(Short value) {
		return value == null ? Base.FALSE : value;
	}

	public static Short nullToTrue(Short value) {
		return value == null ? Base.TRUE : value;
	}

}
