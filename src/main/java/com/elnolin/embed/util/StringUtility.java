package com.elnolin.embed.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具
 */
public class StringUtility {

	/**
	 * 全角转半角: full-width ASCII forms and the ideographic space become their half-width
	 * characters, so a TextView wraps the text evenly.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * Text longer than maxLength is cut to maxLength characters followed by "...". Null gives "".
	 */
	public static String formatLongStr(String str, int maxLength) {
		if (str == null) {
			return "";
		}
		if (str.length() <= maxLength) {
			return str;
		}
		return str.substring(0, maxLength) + "...";
	}

	/**
	 * Standard Base64 of the UTF-8 bytes, on one line.
	 */
	public static String encodeBase64(String str) {
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
