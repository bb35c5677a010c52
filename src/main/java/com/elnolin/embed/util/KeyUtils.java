package com.elnolin.embed.util;

/**
 * 云端分配服务器请求的校验码
 */
public class KeyUtils {

	/**
	 * The key sent with an assign request for the given shop code or entity id: the MD5 hex of
	 * that id, so the cloud can check it the same way.
	 */
	public static String generatorKey(String id) {
		return MD5.encode(id);
	}

}
