/*
 * Performs the HTTP side of print requests. Both call styles check the platform's server IP and
 * build a URL on port 7070 from that IP, the method code, the operator user id and the platform
 * key. They then collect the Param values into a map and hand it to MobileUtils, returning the
 * response bytes. The POST path JSON-encodes each value first, while the GET path passes values
 * unchanged, and callByPost and callByGet wrap a single object under the key d.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.BizValidateException;
import com.elnolin.embed.service.client.IBytesRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PrintRemoteCall implements IBytesRemoteCall {
	/**
	 * Read afresh on every call, so the IP, user id and key in force at call time are the ones
	 * used.
	 */
	private Platform platform;
	private ObjectMapper objectMapper;

	public PrintRemoteCall(Platform platform, ObjectMapper objectMapper) {
		super();
		this.platform = platform;
		this.objectMapper = objectMapper;
	}

	@Override
	public byte[] callParamsByPost(String method, Param... params) {
		// A blank IP is rejected before the format check, so each case gets its own validation
		// message.
		if(StringUtils.isBlank(platform.getServerIp())){
			throw new BizValidateException("收银IP地址为空，请设置!");
		}
		if(!ValidateUtil.isValidIP(platform.getServerIp())){
			throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
		}
		final String URL = "http://%s:7070/zmsoft/.print?m=%s&uId=%s&key=%s";
		String url = String.format(URL, platform.getServerIp(),method,platform.getOpUserId(),platform.getKey());
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		if (params != null && params.length > 0) {
			for (Param p : params) {
				try {
					// Each value is encoded on its own, so the int 32 becomes 32 and the string
					// abc becomes "abc" with the quotes; a repeated key overwrites the earlier
					// value in the HashMap.
					paramsMap.put(p.getKey(),this.objectMapper
							.writeValueAsString(p.getValue()));
				} catch (JsonProcessingException e) {
					// Wraps the checked Jackson exception in BizException, so it does not escape
					// through the interface method.
					throw new BizException("将数据处理成JSON格式出错。",e);
				}
			}
		}
		
		return MobileUtils.postReturnBytes(url, paramsMap);
	}

	private static final String DATA = "d";

	@Override
	public byte[] callByPost(String method, Object data) {
		
		// Null data sends no parameters at all, rather than a d entry holding JSON null.
		if (data != null) {
			return this.callParamsByPost(method, new Param(DATA, data));
		} else {
			return this.callParamsByPost(method);
		}
		
	}

	@Override
	public byte[] callParamsByGet(String method, Param... params) {
		if(StringUtils.isBlank(platform.getServerIp())){
			throw new BizValidateException("收银IP地址为空，请设置!");
		}
		if(!ValidateUtil.isValidIP(platform.getServerIp())){
			throw new BizValidateException("收银IP地址格式不正确，请重新设置!");
		}
		final String URL = "http://%s:7070/zmsoft/.print?m=%s&uId=%s&key=%s";
		String url = String.format(URL, platform.getServerIp(),method,platform.getOpUserId(),platform.getKey());
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		
		if (params != null && params.length > 0) {
			for (Param p : params) {
				// Unlike the POST path, values are not JSON-encoded here, so strings arrive
				// without quotes.
				paramsMap.put(p.getKey(),p.getValue());
			}
		}
		
		return MobileUtils.getBytes(url, paramsMap);
	}

	@Override
	public byte[] callByGet(String method, Object data) {
		if (data != null) {
			return this.callParamsByGet(method, new Param(DATA, data));
		} else {
			return this.callParamsByGet(method);
		}
	}

}
