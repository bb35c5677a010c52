/*
 * Calls the sync endpoints through ISyncRemoteCall and maps their JSON replies with Jackson. The
 * sync method posts the data version, count, password, verify key and encoded verify code, and
 * reads back a SyncResult. The other two methods post a bare method code and read back a single
 * string. Every failure is converted into a BizValidateException by RemoteExceptionHandler.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.client.ISyncRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.sync.SyncResult;
import com.elnolin.embed.util.MD5;

import org.apache.commons.lang3.StringUtils;

/**
 * <p/>
 * 数据同步相关实现类
 * </p>
 */
public class SyncServiceClient implements ISyncService {

	private ISyncRemoteCall remoteCall;
	private ObjectMapper objectMapper;

	public SyncServiceClient(ISyncRemoteCall remoteCall,
			ObjectMapper objectMapper) {
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	/**
	 * 同步
	 */
	@Override
	public SyncResult sync(String systemDataVersion, int dataCount,
			String password, String verifyKey, String verifyCode) {
		try {
			// A blank verify code is sent as an empty string and is not passed to MD5.encode.
			String code = StringUtils.isBlank(verifyCode) ? "" : MD5
					.encode(verifyCode);
			String result = remoteCall.callParamsByPost(
					"2002", new Param("v", systemDataVersion),
					new Param("dataCount", dataCount), new Param("password",
							password), new Param("verifyKey", verifyKey),
					new Param("verifyCode", code));

			return objectMapper.readValue(result,
					SyncResult.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	/**
	 * 是否需要验证码
	 */
	@Override
	public String isNeedVerifyCode() {

		try {
			String result = remoteCall
					.callParamsByPost("2000");

			// The reply is parsed as JSON, so it must be a JSON scalar such as a quoted string,
			// not bare text.
			return objectMapper.readValue(result, String.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public String getEntityId() {
		try {
			String result = remoteCall.callParamsByPost("2003");

			return objectMapper.readValue(result, String.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}
}
