package com.elnolin.embed.util;

import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class ValidateUtil {

	private static final Pattern IP_PATTERN = Pattern
			.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * True for a dotted IPv4 address such as 192.168.1.10: four parts 0-255, no leading zeros.
	 */
	public static boolean isValidIP(String ip) {
		return ip != null && IP_PATTERN.matcher(ip).matches();
	}

}
