/*
 * Runs the till's conversations with remote servers over HTTP POST through MobileUtils, turning
 * each JSON reply into a result or a BizException. The three assign methods ask a fixed cluster
 * host for a server root. The other public methods talk to the root stored on platform.
 * checkServerRoot fills that root on demand from the platform's entity id. initShop and loginShop
 * store the returned session id on cashPlatform, and the sync, confirm and upload calls send it
 * back as jsid. When a reply says a new login is needed, the code logs in again and repeats the
 * same call.
 */
package com.elnolin.embed.remote.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.cash.CashPlatform;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.orderpo.AssignResult;
import com.elnolin.embed.remote.IMobileOfflineClientService;
import com.elnolin.embed.remote.IRemoteService;
import com.elnolin.embed.remote.bo.EateryResult;
import com.elnolin.embed.remote.bo.LoginShop;
import com.elnolin.embed.remote.bo.ResultItem;
import com.elnolin.embed.util.KeyUtils;
import com.elnolin.embed.util.MobileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 远程服务
 *
 */
public class RemoteServiceImpl implements IRemoteService {

	/**
	 * The three assign URLs target the cluster host and differ only in using code or eId and in
	 * the extra type=2 parameter; the %s slots are filled in order as host, identifier, key.
	 */
	private static final String ASSIGN_URL = "%s/AssignPadServer?code=%s&key=%s";
	private static final String ASSIGN_BY_ENTITYID_URL = "%s/AssignPadServer?eId=%s&key=%s";
	private static final String ASSIGN_CARD_SERVICE_BY_ENTITYID_URL = "%s/AssignPadServer?eId=%s&key=%s&type=2";
	/**
	 * Every eatery endpoint on the assigned server is selected by its m value, 0 to 5; the first
	 * slot is always platform.getServerRoot(), and jsid carries cashPlatform's current session id.
	 */
	private static final String TEST_URL = "%s/eatery?m=0";
	private static final String INIT_URL = "%s/eatery?m=1&code=%s&pwd=%s&key=%s";
	private static final String LOGIN_URL = "%s/eatery?m=2&sid=%s&key=%s";
	private static final String SYNC_URL = "%s/eatery?m=3&eId=%s&key=%s&jsid=%s";
	private static final String CONFIRM_URL = "%s/eatery?m=4&eId=%s&key=%s&jsid=%s";
	private static final String UPLOAD_URL = "%s/eatery?m=5&eId=%s&key=%s&jsid=%s";

	/**
	 * The connectivity probe counts as passed only when the reply body equals exactly "1"; a null
	 * reply or any other text fails it.
	 */
	private static final String SUCCESS = "1";

	/**
	 * Timeouts handed to MobileUtils: the probe and assignment get the shortest (5000), while sync
	 * and upload get the longest (900000), since they move whole data files.
	 */
	private static final int TEST_TIME = 5000;
	private static final int ASSIGN_TIME = 5000;
	private static final int INIT_TIME = 180000;
	private static final int SYNC_TIME = 900000;
	private static final int CONFIRM_TIME = 300000;
	private static final int UPLOAD_TIME = 900000;

	public RemoteServiceImpl(Platform platform, CashPlatform cashPlatform, IMobileOfflineClientService mobileOfflineClientService, ObjectMapper objectMapper) {
		this.platform = platform;
		this.cashPlatform = cashPlatform;
		this.mobileOfflineClientService = mobileOfflineClientService;
		this.objectMapper = objectMapper;
	}

	private Platform platform;

	private CashPlatform cashPlatform;

	private IMobileOfflineClientService mobileOfflineClientService;

	private ObjectMapper objectMapper;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#assignService(java.lang.String)
	 */
	@Override
	public String assignService(String shopCode) {
		// The key is derived from the same shopCode it accompanies; only shopCode is URL-encoded,
		// because the key is passed through as produced.
		String key = KeyUtils.generatorKey(shopCode);
		String result = MobileUtils.post(String.format(ASSIGN_URL, "http://" + Hosts.get("cluster.example"), encodeParam(shopCode), key), null, ASSIGN_TIME);
		AssignResult assignResult;
		try {
			// JsonParseException and JsonMappingException both extend IOException, so Java
			// requires them to be caught before the IOException clause; all three end up as
			// BizException with the cause kept.
			assignResult = objectMapper.readValue(result, AssignResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		// A reply code of 1 means assigned, and the server root is returned as sent; any other
		// code throws with the server's own message.
		if (assignResult.getCode() != 1) {
			throw new BizException(assignResult.getMessage());
		} else {
			return assignResult.getServerRoot();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#assignServiceByEntityId(java.lang.String)
	 */
	@Override
	public String assignServiceByEntityId(String entityId) {
		String key = KeyUtils.generatorKey(entityId);
		// Unlike assignService, the entity id is put into the URL without encoding.
		String result = MobileUtils.post(String.format(ASSIGN_BY_ENTITYID_URL, "http://" + Hosts.get("cluster.example"), entityId, key),
				null, ASSIGN_TIME);
		AssignResult assignResult;
		try {
			assignResult = objectMapper.readValue(result, AssignResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		if (assignResult.getCode() != 1) {
			throw new BizException(assignResult.getMessage());
		} else {
			return assignResult.getServerRoot();
		}
	}

	@Override
	public String assignCardServiceByEntityId(String entityId) {
		String key = KeyUtils.generatorKey(entityId);
		// Same request as assignServiceByEntityId plus type=2; the returned root is only handed
		// back to the caller, not stored on platform.
		String result = MobileUtils.post(
				String.format(ASSIGN_CARD_SERVICE_BY_ENTITYID_URL, "http://" + Hosts.get("cluster.example"), entityId, key), null,
				ASSIGN_TIME);
		AssignResult assignResult;
		try {
			assignResult = objectMapper.readValue(result, AssignResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		if (assignResult.getCode() != 1) {
			throw new BizException(assignResult.getMessage());
		} else {
			return assignResult.getServerRoot();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#initShop(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public LoginShop initShop(String shopCode, String password, String key) {
		// 判断服务器地址
		checkServerRoot();
		// 测试服务器连通性
		String test_result = MobileUtils.post(String.format(TEST_URL, platform.getServerRoot()), null, TEST_TIME);
		// The probe runs before the real request, so an unreachable server fails fast on the short
		// timeout instead of waiting out INIT_TIME.
		if (!SUCCESS.equals(test_result)) {
			throw new BizException("无法访问云服务器！可能是网络有问题，或服务器在维护！");
		}
		// Both shopCode and password are URL-encoded so characters such as & or = cannot break the
		// query string.
		String result = MobileUtils.post(String.format(INIT_URL, platform.getServerRoot(), encodeParam(shopCode),
				encodeParam(password), key), null, INIT_TIME);
		// Parsing takes two steps: the reply envelope must report success, and its data field is
		// itself a JSON string that is parsed again into LoginShop.
		EateryResult eateryResult = getResultWithSuccessCheck(result);
		String data = eateryResult.getData();
		LoginShop loginShop;
		try {
			loginShop = objectMapper.readValue(data, LoginShop.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		// Storing the session id here is what later sync, confirm and upload requests read for
		// their jsid parameter.
		cashPlatform.setSessionId(loginShop.getSessionId());
		return loginShop;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#loginShop(java.lang.String, java.lang.String)
	 */
	@Override
	public LoginShop loginShop(String shopId, String key) {
		// 判断服务器地址
		checkServerRoot();
		// 测试服务器连通性
		String test_result = MobileUtils.post(String.format(TEST_URL, platform.getServerRoot()), null, TEST_TIME);
		if (!SUCCESS.equals(test_result)) {
			throw new BizException("无法访问云服务器！可能是网络有问题，或服务器在维护！");
		}
		// shopId goes in as sid without encoding, and the call reuses the INIT_TIME timeout.
		String result = MobileUtils.post(String.format(LOGIN_URL, platform.getServerRoot(), shopId, key), null,INIT_TIME);
		EateryResult eateryResult = getResultWithSuccessCheck(result);
		String data = eateryResult.getData();
		LoginShop loginShop;
		try {
			loginShop = objectMapper.readValue(data, LoginShop.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		// This refresh is what the relogin-and-retry paths below rely on, since they call this
		// method and then read the session id again.
		cashPlatform.setSessionId(loginShop.getSessionId());
		return loginShop;
	}

	/**
	 * Encodes a value as a form parameter, e.g. "a b&c" becomes "a+b%26c"; a null value stays
	 * null, which String.format then writes into the URL as the text null.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BizException("编码参数出错", e);
		}
	}

	/**
	 * Strict check used by the login calls: any reply whose success flag is false throws with its
	 * message.
	 */
	private EateryResult getResultWithSuccessCheck(String source) {
		EateryResult eateryResult;
		try {
			eateryResult = objectMapper.readValue(source, EateryResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		if (!eateryResult.isSuccess()) {
			throw new BizException(eateryResult.getMsg());
		}
		return eateryResult;
	}

	/**
	 * Lenient check used by sync, confirm and upload: only code 101 throws, and every other reply
	 * goes back to the caller, which then checks the relogin flag and its own success code.
	 */
	private EateryResult getResultWithErrotCheck(String source) {
		EateryResult eateryResult;
		try {
			eateryResult = objectMapper.readValue(source, EateryResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错",e);
		} catch (IOException e) {
			throw new BizException("读取数据出错",e);
		}
		if (eateryResult.getCode() == 101) {
			throw new BizException(eateryResult.getMsg());
		}
		return eateryResult;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#getShopSyncFilename(java.lang.String, java.lang.String)
	 */
	@Override
	public String getShopSyncFilename(String entityId, String key) {
		// 判断服务器地址
		checkServerRoot();
		// 测试服务器连通性
		String test_result = MobileUtils.post(String.format(TEST_URL, platform.getServerRoot()), null, TEST_TIME);
		if (!SUCCESS.equals(test_result)) {
			throw new BizException("无法访问云服务器！可能是网络有问题，或服务器在维护！");
		}
		// The session id is read when the URL is built, so the retried call after a relogin sends
		// the new one.
		String result = MobileUtils.post(
				String.format(SYNC_URL, platform.getServerRoot(), entityId, key, cashPlatform.getSessionId()), null,
				SYNC_TIME);
		EateryResult eateryResult = getResultWithErrotCheck(result);
		// On a relogin reply, the code logs in with the shop id held on cashPlatform and reruns
		// the whole method, including the server check and the probe.
		if (eateryResult.isNeedRelogin()) {
			loginShop(cashPlatform.getShopId(), key);
			return getShopSyncFilename(entityId, key);
		} else {
			return eateryResult.getData();
		}

	}

	/**
	 * 判断服务器地址,是否有服务器
	 */
	private void checkServerRoot() {
		// A new server is requested only when no root is stored yet; once set, the root is reused
		// for every later call.
		String serverRoot = platform.getServerRoot();
		try {
			if (serverRoot == null) {
				// The lookup uses the platform's own entity id, not the entityId argument passed
				// to the public methods.
				String severRootUrl = assignServiceByEntityId(platform.getEntityId());
				if (StringUtils.isNotEmpty(severRootUrl)) {
					platform.setServerRoot(severRootUrl);
				} else {
					throw new BizException("服务器尚未分配,请与软件提供商联系！");
				}
			}
		} catch (BizException e) {
			// Every BizException from this block, including the "not yet assigned" one thrown just
			// above, is rewrapped under one network error message, with the original kept as the
			// cause.
			throw new BizException("您的网络不正常或后端服务器出现异常！", e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#confirmSync(java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	public void confirmSync(String entityId, String key, List<ResultItem> resultItems) {
		String confirmJson;
		try {
			// The items are serialised to a JSON array and sent as the form parameter "content"
			// rather than in the URL.
			confirmJson = objectMapper.writeValueAsString(resultItems);
		} catch (JsonProcessingException e) {
			throw new BizException("生成JSON数据出错", e);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", confirmJson);
		confirmSync(entityId, key, params);
	}

	/**
	 * Does not call checkServerRoot, so it expects platform to hold a server root already; a retry
	 * resends the same params map.
	 */
	private void confirmSync(String entityId, String key, Map<String, Object> params) {
		// 测试服务器连通性
		String test_result = MobileUtils.post(String.format(TEST_URL, platform.getServerRoot()), null, TEST_TIME);
		if (!SUCCESS.equals(test_result)) {
			throw new BizException("无法访问云服务器！可能是网络有问题，或服务器在维护！");
		}
		String result = MobileUtils.post(
				String.format(CONFIRM_URL, platform.getServerRoot(), entityId, key, cashPlatform.getSessionId()), params,
				CONFIRM_TIME);
		EateryResult eateryResult = getResultWithErrotCheck(result);
		if (eateryResult.isNeedRelogin()) {
			loginShop(cashPlatform.getShopId(), key);
			confirmSync(entityId, key, params);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elnolin.embed.remote.IRemoteService#submitData(java.lang.String, java.lang.String, java.io.File)
	 */
	@Override
	public void submitData(String entityId, String key, File file) {
		// 判断服务器地址
		checkServerRoot();
		// 测试服务器连通性
		String test_result = MobileUtils.post(String.format(TEST_URL, platform.getServerRoot()), null, TEST_TIME);
		if (!SUCCESS.equals(test_result)) {
			throw new BizException("无法访问云服务器！可能是网络有问题，或服务器在维护！");
		}
		// Uploads the file as the request body through postFile, not as form parameters.
		String result = MobileUtils.postFile(
				String.format(UPLOAD_URL, platform.getServerRoot(), entityId, key, cashPlatform.getSessionId()), file,
				UPLOAD_TIME);
		EateryResult eateryResult = getResultWithErrotCheck(result);
		if (eateryResult.isNeedRelogin()) {
			loginShop(cashPlatform.getShopId(), key);
			submitData(entityId, key, file);
		} else if (eateryResult.getCode() != 100) {
			throw new BizException(eateryResult.getMsg());
		} else {
			// Pending upload files are cleared only after a code-100 reply, so a failed upload
			// does not remove them here.
			mobileOfflineClientService.clearUploadFiles();
		}
	}

}
