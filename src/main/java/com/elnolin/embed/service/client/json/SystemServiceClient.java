/*
 * Performs system-level calls against the cash-register server. The login method posts the user
 * name and password under method 1401 through IRemoteCall and maps the JSON reply onto a
 * LoginResult.
 */
package com.elnolin.embed.service.client.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.vo.LoginResult;

/**
 * <p/>
 * 系统相关接口的实现类
 * </p>
 */
public class SystemServiceClient implements ISystemService {

	private IRemoteCall remoteCall;
	private ObjectMapper objectMapper;

	/**
	 * 构造方法
	 * 
	 * @param remoteCall
	 *            远程调用接口
	 * @param objectMapper
	 *            json处理实现
	 */
	public SystemServiceClient(IRemoteCall remoteCall,
			ObjectMapper objectMapper) {
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
	}

	@Override
	public LoginResult login(String username, String password) {
		try {
			// RemoteCall serializes both fields to JSON before posting. A blank or malformed
			// server IP fails before anything is sent and, like any other error, is rethrown as a
			// BizValidateException.
			String result = remoteCall.callParamsByPost(
					"1401", new Param("username",
							username), new Param("password", password));

			return objectMapper
					.readValue(result, LoginResult.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public LoginResult loginByCard(String cardId) {
		return null;
	}

	@Override
	public String getMechantName() {
		return null;
	}

	@Override
	public void updateDatabase() {

	}
}
