/*
 * Sends data-sync requests to the server and returns the reply text. The URL is built from the
 * platform's server root, the method code, the operator user id, the key passed through
 * MD5.encode, and the sync password. Parameters are posted as JSON text, or sent as they are with
 * GET, through MobileUtils. The IP checks read getServerIp while the start of the URL comes from
 * getServerRoot, so both values take part in every call.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.client.ISyncRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SyncRemoteCall implements ISyncRemoteCall {

	private Platform platform;
	private static final String DATA = "d";
	private ObjectMapper objectMapper;
	/**
	 * The template has no host of its own: the server root is placed at the start as given, and p
	 * carries the sync password.
	 */
	private static final String URL = "%s/.sync?m=%s&uId=%s&key=%s&p=%s";

	/**
	 * 构造方法。
	 */
	public SyncRemoteCall(Platform platform, ObjectMapper objectMapper) {
		this.platform = platform;
		this.objectMapper = objectMapper;
	}

	@Override
	public String callParamsByPost(String method, Param... params) {

		if (StringUtils.isBlank(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址为空，请设置!");
		}

		if (!ValidateUtil.isValidIP(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
		}
		// <serverRoot>/.sync?m=<method>&uId=<userId>&key=<MD5(key)>&p=<syncPassword>
		String url = String.format(URL, platform.getServerRoot(), method,
				encodeParam(platform.getOpUserId()), MD5.encode(platform.getKey()),
				encodeParam(platform.getSyncPassword()));

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (params != null && params.length > 0) {
			for (Param p : params) {
				try {
					// Values are serialized to JSON text before posting, so a dataCount of 5
					// travels as the string 5 and a password travels as a quoted string.
					paramsMap.put(p.getKey(),
							objectMapper.writeValueAsString(p.getValue()));
				} catch (JsonProcessingException e) {
					throw new BizException("将数据处理成JSON格式出错。", e);
				}
			}
		}
		return MobileUtils.post(url, paramsMap);
	}

	@Override
	public String callByPost(String method, Object data) {

		// Calling with no Params passes an empty array, which the length check skips.
		return (data != null ? callParamsByPost(method, new Param(DATA, data))
				: callParamsByPost(method));

	}

	@Override
	public String callParamsByGet(String method, Param... params) {
		if (StringUtils.isBlank(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址为空，请设置!");
		}

		if (!ValidateUtil.isValidIP(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
		}

		// In the GET path the user id and sync password are inserted without encodeParam, and
		// parameter values are not converted to JSON.
		String url = String.format(URL, platform.getServerRoot(), method,
				platform.getOpUserId(), MD5.encode(platform.getKey()),
				platform.getSyncPassword());
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (params != null && params.length > 0) {
			for (Param p : params) {
				paramsMap.put(p.getKey(), p.getValue());
			}
		}

		return MobileUtils.get(url, paramsMap);
	}

	@Override
	public String callByGet(String method, Object data) {

		return (data != null ? callParamsByGet(method, new Param(DATA, data))
				: callParamsByGet(method));
	}

	/**
	 * Form-encodes a value as UTF-8 for the query string. A null value becomes the text null
	 * through String.valueOf, and a space becomes a plus sign.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BizException("URL参数编码出错。", e);
		}
	}

}
