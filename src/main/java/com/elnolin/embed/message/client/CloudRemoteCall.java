/*
 * Implements IRemoteCall over HTTP against a cluster host. Every call builds its URL from the
 * method code plus the entity id and key taken from Platform, then sends a parameter map through
 * MobileUtils and returns the response body. POST values are serialised to JSON strings, while GET
 * values are passed unchanged. The callBy variants wrap a single object under the key "d", and
 * validateUser always returns null.
 */
package com.elnolin.embed.message.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.MobileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程调用启动服务
 * 
 */
public class CloudRemoteCall implements IRemoteCall {
	private static final String DATA = "d";
	private Platform platform;
	private ObjectMapper objectMapper;
	private static final String URL = "%s/message?m=%s&uId=%s&key=%s";

	public CloudRemoteCall(Platform platform, ObjectMapper objectMapper) {
		super();
		this.platform = platform;
		this.objectMapper = objectMapper;
	}

	@Override
	public String validateUser(String entityId, String key) {
		return null;
	}

	@Override
	public String callParamsByPost(String apiMethod, Param... params) {
		String url = String.format(URL, "http://" + Hosts.get("cluster.example"), apiMethod,
				platform.getEntityId(), platform.getKey());
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// A null or empty params array gives an empty map, so the request carries only the URL
		// query.
		if (params != null && params.length > 0) {
			for (Param p : params) {
				try {
					paramsMap.put(p.getKey(),
							objectMapper.writeValueAsString(p.getValue()));
				} catch (JsonProcessingException e) {
					// Wraps the checked Jackson exception in the unchecked BizException, which
					// aborts the whole call.
					throw new BizException("将数据处理成JSON格式出错。", e);
				}
			}
		}
		return MobileUtils.post(url, paramsMap);
	}

	@Override
	public String callByPost(String apiMethod, Object data) {
		// Passing null goes through as a null varargs array, which the null check in
		// callParamsByPost accepts.
		return (data != null) ? callParamsByPost(apiMethod, new Param(DATA,
				data)) : callParamsByPost(apiMethod, null);
	}

	@Override
	public String callParamsByGet(String apiMethod, Param... params) {
		String url = String.format(URL, "http://" + Hosts.get("cluster.example"), apiMethod,
				platform.getEntityId(), platform.getKey());
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (params != null && params.length > 0) {
			for (Param p : params) {
				// Values are not JSON-encoded here, unlike in callParamsByPost.
				paramsMap.put(p.getKey(), p.getValue());
			}
		}
		return MobileUtils.get(url, paramsMap);
	}

	@Override
	public String callByGet(String apiMethod, Object data) {
		return (data != null) ? callParamsByGet(apiMethod, new Param(DATA,
				data)) : callParamsByGet(apiMethod, null);
	}
}
