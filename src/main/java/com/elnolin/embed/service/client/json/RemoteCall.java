/*
 * Sends requests to the cash-register server over HTTP and returns the raw reply text. Every call
 * first checks that the platform's server IP is non-blank and well formed. It then fills the URL
 * template with that IP, the method code, the operator user id and the key, and hands the
 * collected parameters to MobileUtils as a POST or a GET. The Platform object is read on each
 * call, so a changed setting applies to the next request.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 远程调用的实现类。
 */
public class RemoteCall implements IRemoteCall {

	private static final String URL = "http://%s:7070/elnolin/.cash_register?m=%s&uId=%s&key=%s";

	private Platform platform;
	/**
	 * Parameter name under which callByPost and callByGet send their single data object.
	 */
	private static final String DATA = "d";
	private ObjectMapper objectMapper;

	/**
	 * 构造方法
	 * 
	 * @param platform
	 *            平台信息类
	 */
	public RemoteCall(Platform platform, ObjectMapper objectMapper) {
		this.platform = platform;
		this.objectMapper = objectMapper;
	}

	@Override
	public String validateUser(String username, String password) {
		return null;
	}

	@Override
	public String callParamsByPost(String method, Param... params) {

		// Blank and malformed IPs are rejected before any network work is done.
		if (StringUtils.isBlank(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址为空，请设置!");
		}

		if (!ValidateUtil.isValidIP(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
		}

		String url = String.format(URL, platform.getServerIp(), method,
				platform.getOpUserId(), platform.getKey());

		// A HashMap is used, so a repeated parameter key keeps only the last value.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (params != null && params.length > 0) {
			for (Param p : params) {
				try {
					// Each value becomes JSON text first, so a string is sent with quotes and an
					// object is sent as a JSON document.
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

		// With null data the Param array itself is null, and the null check in callParamsByPost
		// treats that as no parameters.
		return (data != null ? callParamsByPost(method, new Param(DATA, data))
				: callParamsByPost(method, null));

	}

	@Override
	public String callParamsByGet(String method, Param... params) {
		if (StringUtils.isBlank(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址为空，请设置!");
		}

		if (!ValidateUtil.isValidIP(platform.getServerIp())) {
			throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
		}

		String url = String.format(URL, platform.getServerIp(), method,
				platform.getOpUserId(), platform.getKey());
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (params != null && params.length > 0) {
			for (Param p : params) {
				// Here values go into the map as they are, without JSON conversion.
				paramsMap.put(p.getKey(), p.getValue());
			}
		}
		return MobileUtils.get(url, paramsMap);
	}

	@Override
	public String callByGet(String method, Object data) {
		return (data != null ? callParamsByGet(method, new Param(DATA, data))
				: callParamsByGet(method, null));
	}
}
