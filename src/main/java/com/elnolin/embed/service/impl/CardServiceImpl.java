/*
 * Calls remote card and member services over HTTP POST to look up cards, pay and reverse payments,
 * post and reverse ratio amounts, and fetch customer records. Card-server operations first resolve
 * a server root through getServerRoot, which asks the cluster once and keeps the answer in the
 * serverRoot field that later calls reuse. Cash-desk lookups go straight to BASE_URL, and
 * member-profile lookups go to a separate member host. Most calls build a parameter map, post it
 * with MobileUtils, parse the JSON reply with the shared ObjectMapper, and hand non-success
 * results to processErrMsg, which turns them into a BizException. Cards that are found have their
 * kind and card objects saved through Platform before they are returned.
 */
package com.elnolin.embed.service.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.CardClientManagerFindCardResult;
import com.elnolin.card.bo.CardClientManagerGetCardResult;
import com.elnolin.card.bo.CardClientManagerResult;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.KindCard;
import com.elnolin.card.bo.RemoteResult;
import com.elnolin.card.vo.CardResult;
import com.elnolin.card.vo.CustomerPage;
import com.elnolin.card.vo.CustomerRegisterVo;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.impl.AssignResult;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.util.KeyUtils;
import com.elnolin.embed.util.MobileUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CardServiceImpl implements ICardService {

	private ObjectMapper objectMapper;
	private Platform platform;
	private IBaseService baseService;
	/**
	 * Cached card server root. Once it is non-blank, getServerRoot returns it without asking the
	 * cluster, even when a different entityId is passed.
	 */
	private String serverRoot;

	private static String CARD_CLIENT_URL = "%s/CardClientManagerServlet?method=%s";
	private static String CARD_URL = "%s/card?method=%s";
	private static String CUSTORMER_URL = "%s/Customer?method=%s";
	private static String HEADSHOT_URL = "%s/Card?method=%s";
	
	/**
	 * Placeholders are filled in order with the base URL, the entity id and the key from KeyUtils.
	 */
	private static final String ASSIGN_CARD_SERVICE_BY_ENTITYID_URL = "%s/AssignPadServer?eId=%s&key=%s&type=2";
	// read when the service is made, so a host set for this run applies
	private final String BASE_URL = "http://" + Hosts.get("cluster.vendor.example");
	/**
	 * Limit passed to MobileUtils.post for the assign request only; the other requests use the
	 * two-argument post.
	 */
	private static final int ASSIGN_TIME = 5000;

	public CardServiceImpl(Platform platform, IBaseService service,
			ObjectMapper objectMapper) {
		this.platform = platform;
		this.baseService = service;
		this.objectMapper = objectMapper;
	}

	/**
	 * Fetches one card by id. Returns the CardDetail on code 1. On any other code, a non-null
	 * message throws, and a null message leaves the result null.
	 */
	@Override
	public CardDetail getCard(String cardEntityId, String validatePassword,
			String cardId) {
		if (cardId == null) {
			throw new BizException("卡Id不能为空!");
		}
		// The server is located with the platform's own entity, not with cardEntityId.
		serverRoot = getServerRoot(platform.getEntityId());
		String url = String.format(CARD_CLIENT_URL, serverRoot, "getCard");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cardId", cardId);
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerGetCardResult result;
		// Each parse failure becomes a BizException with the Jackson exception as its cause. The
		// two Jackson catches must come before IOException because both extend it.
		try {
			result = objectMapper.readValue(source,
					CardClientManagerGetCardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		CardDetail data = null;
		if (result.getCode() == 1) {
			data = result.getData();
		} else {
			this.processErrMsg(result.getMessage());
		}
		return data;
	}

	/**
	 * Searches by inner card code and keyword and returns the first match. On code 1, a missing or
	 * empty list throws instead of returning null.
	 */
	@Override
	public CardDetail findCard(String cardEntityId, String validatePassword,
			String innerCardCode, String keyword) {
		if (innerCardCode == null) {
			throw new BizException("卡号不能为空!");
		}
		String entityId = platform.getEntityId();
		serverRoot = getServerRoot(entityId);
		String url = String.format(CARD_CLIENT_URL, serverRoot, "findCard");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		paramsMap.put("innerCardCode", innerCardCode);
		paramsMap.put("keyword", keyword);
		paramsMap.put("entityId", entityId);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerFindCardResult result;
		try {
			result = objectMapper.readValue(source,
					CardClientManagerFindCardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		CardDetail v = null;
		if (result.getCode() == 1) {
			List<CardDetail> list = result.getData();
			if (list == null || list.isEmpty()) {
				throw new BizException("该卡不存在!");
			}
			// Only the first record is used when several match, in the order the server sent them.
			v = list.iterator().next();
			KindCard kindCard = v.getKindCard();
			Card card = v.getCard();
			// The card kind may be absent from a reply, so it is saved through Platform only when
			// present.
			if (kindCard != null) {
				kindCard.saveProtocol(platform);
			}
			card.saveProtocol(platform);
		} else {
			this.processErrMsg(result.getMessage());
		}
		return v;
	}
	
	// Asks the cluster for the card server root of this entity unless one is already known.
	private String getServerRoot(String entityId) {
		try {
			// Blank covers null, empty and whitespace-only values. A blank root stored from a
			// reply therefore makes the next call ask the cluster again.
			if (StringUtils.isBlank(serverRoot)) {
				// The key is derived from the entity id. The assign request carries everything in
				// its query string and posts no parameter map.
				String key = KeyUtils.generatorKey(entityId);
					String json = MobileUtils.post(String.format(
							ASSIGN_CARD_SERVICE_BY_ENTITYID_URL, BASE_URL, entityId, key),
							null, ASSIGN_TIME);
					AssignResult assignResult;
					try {
						assignResult = objectMapper.readValue(json,
								AssignResult.class);
					} catch (JsonParseException e) {
						throw new BizException("解析JSON数据出错", e);
					} catch (JsonMappingException e) {
						throw new BizException("解析JSON映射出错", e);
					} catch (IOException e) {
						throw new BizException("读取数据出错", e);
					}
					// Any code other than 1 throws with the server's message, before serverRoot is
					// touched, so the cache keeps its old value.
					if (assignResult.getCode() != 1) {
						throw new BizException(assignResult.getMessage());
					}
		         
                    serverRoot = assignResult.getServerRoot();
			}

			return serverRoot;
		} catch (Throwable e) {
			throw new BizException("获取会员卡信息相关操作失败：云服务器地址为空", e);
		}
	}

	/**
	 * Debits money from the card, sending cardPwd for the server to check. Money is passed through
	 * as the caller's text. Returns true on code 1. Otherwise a non-null message throws, and a
	 * null message returns false.
	 */
	@Override
	public boolean pay(String cardEntityId, String validatePassword,
			String entityId, String cardId, String cardPwd, String money,
			String payId, String operatorId, String operatorName) {
		if (operatorId == null) {
			throw new BizException("操作员不能为空!");
		}
		// Unlike getCard and findCard, the server is resolved with the entityId argument.
		serverRoot = getServerRoot(entityId);
		String url = String.format(CARD_CLIENT_URL, serverRoot, "pay");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		paramsMap.put("entityId", entityId);
		paramsMap.put("cardId", cardId);
		paramsMap.put("cardPwd", cardPwd);
		paramsMap.put("money", money);
		paramsMap.put("payId", payId);
		paramsMap.put("operatorId", operatorId);
		paramsMap.put("operatorName", operatorName);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerResult result;
		try {
			result = objectMapper.readValue(source,
					CardClientManagerResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		boolean pass = false;
		if (result.getCode() == 1) {
			pass = true;
		} else {
			this.processErrMsg(result.getMessage());
		}
		return pass;
	}

	/**
	 * Reverses the payment identified by payId. Only code 2 counts as failure, so any other code,
	 * including ones that are neither 1 nor 2, returns normally.
	 */
	@Override
	public void cancelPay(String cardEntityId, String validatePassword,
			String entityId, String cardId, String payId, String operatorId,
			String operatorName) {
		serverRoot = getServerRoot(entityId);
		String url = String.format(CARD_CLIENT_URL, serverRoot, "cancelPay");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		paramsMap.put("entityId", entityId);
		paramsMap.put("cardId", cardId);
		paramsMap.put("payId", payId);
		paramsMap.put("operatorId", operatorId);
		paramsMap.put("operatorName", operatorName);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerResult result;
		try {
			result = objectMapper.readValue(source,
					CardClientManagerResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (result.getCode() == 2) {
			this.processErrMsg(result.getMessage());
		}
	}

	@Override
	public void updateCardPassword(String cardId, String oldPassword,
			String newPassword, String operatorId, String operatorName) {
		// Every call throws, so callers must not route password changes through this class.
		throw new UnsupportedOperationException();
	}

	/**
	 * Posts an amount against the card under totalpayId. As in cancelPay, only code 2 is handed to
	 * processErrMsg.
	 */
	@Override
	public void ratioDegree(String cardEntityId, String validatePassword,
			String entityId, String cardId, Double money, String totalpayId,
			String operatorId, String operatorName) {
		serverRoot = getServerRoot(entityId);
		String url = String.format(CARD_CLIENT_URL, serverRoot, "ratioDegree");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		paramsMap.put("entityId", entityId);
		paramsMap.put("cardId", cardId);
		// String.valueOf picks its Object overload for a Double. So 12.5 is sent as "12.5" and a
		// null amount as the text "null".
		paramsMap.put("money", String.valueOf(money));
		paramsMap.put("totalpayId", totalpayId);
		paramsMap.put("operatorId", operatorId);
		paramsMap.put("operatorName", operatorName);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerResult result;
		try {
			result = objectMapper.readValue(source,
					CardClientManagerResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (result.getCode() == 2) {
			this.processErrMsg(result.getMessage());
		}
	}

	/**
	 * Reverses a ratioDegree posting identified by totalpayId, with the same code 2 failure rule.
	 */
	@Override
	public void cancelRatioDegree(String cardEntityId,
			String validatePassword, String entityId, String cardId,
			String totalpayId, String operatorId, String operatorName) {
		serverRoot = getServerRoot(entityId);
		String url = String
				.format(CARD_CLIENT_URL, serverRoot, "cancelRatioDegree");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		paramsMap.put("entityId", entityId);
		paramsMap.put("cardId", cardId);
		paramsMap.put("totalpayId", totalpayId);
		paramsMap.put("operatorId", operatorId);
		paramsMap.put("operatorName", operatorName);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerResult result;
		try {
			result = objectMapper.readValue(source,
					CardClientManagerResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (result.getCode() == 2) {
			this.processErrMsg(result.getMessage());
		}
	}

	// Turns a server error code into a user message; throws whenever msg is present.
	private void processErrMsg(String msg) {
		// A null message returns without throwing. That is how getCard and the others can return
		// null or false after a failed reply.
		if (msg != null) {
			// Known server codes are matched exactly and replaced with fixed user-facing messages.
			// Each check throws, so at most one applies.
			if ("MULTI_000257".equals(msg)) {
				throw new BizException("您输入的卡密码不正确!");
			}
			if ("MULTI_000255".equals(msg)) {
				throw new BizException("您卡内的余额不足,操作失败!");
			}
			if ("MULTI_000192".equals(msg)) {
				throw new BizException("会员系统ID或会员系统密码为空!");
			}
			if ("MULTI_000193".equals(msg)) {
				throw new BizException("会员系统验证密码不正确!");
			}
			if ("MULTI_000196".equals(msg)) {
				throw new BizException("会员卡服务器提示:找不到该会员卡信息!");
			}
			if ("MULTI_000190".equals(msg)) {
				throw new BizException("会员卡服务器提示:该会员卡已被删除!");
			}
			if ("MULTI_000184".equals(msg)) {
				throw new BizException("会员卡服务器提示:不属于同一会员卡系统的卡不能共用!");
			}
			if ("MULTI_000186".equals(msg)) {
				throw new BizException("会员卡服务器提示:操作员不能为空!");
			}
			if ("MULTI_000189".equals(msg)) {
				throw new BizException("会员卡服务器提示:当前会员卡不是正常状态,不能使用!");
			}
			if ("MULTI_000191".equals(msg)) {
				throw new BizException("会员卡服务器提示:该卡不存在!");
			}
			if ("MULTI_000194".equals(msg)) {
				throw new BizException("会员卡服务器提示:没有该条支付信息,回充失败!");
			}
			if ("MULTI_000195".equals(msg)) {
				throw new BizException("会员卡服务器提示:您输入的密码不正确!");
			}
			// Any other non-null message is passed to the caller unchanged.
			throw new BizException(msg);
		}
	}
	
	/**
	 * Finds a card at the cash desk by check code, posting to BASE_URL, so no server root is
	 * resolved. On code 1, the data field is itself a JSON string holding a CardDetail array,
	 * which is parsed in a second pass.
	 */
	@Override
	public CardDetail findCardByCheckCode(String checkCode,int isvalid,String validCode){
		
		if (checkCode == null) {
			throw new BizException("校验码不能为空!");
		}
		
		String url = String.format(CARD_URL, BASE_URL, "getCardByCashDesk");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("checkCode", checkCode);
		// The second code is sent under the name checkCode2, and the isvalid flag is sent as an
		// int.
		paramsMap.put("checkCode2", validCode);
		paramsMap.put("isValid", isvalid);
		paramsMap.put("entityId", platform.getEntityId());
		String source = MobileUtils.post(url, paramsMap);
		CardResult result;
		try {
			result = objectMapper.readValue(source,
					CardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		CardDetail v = null;
		if (result.getCode() == 1) {
			try {
				CardDetail[] arr = objectMapper.readValue(
						result.getData(), CardDetail[].class);
				// Both a null result and an empty array throw, so a successful reply without cards
				// is reported as a missing card.
				if (arr == null||arr.length<=0) {
					throw new BizException("该卡不存在!");
				}
				v = arr[0];
				KindCard kindCard = v.getKindCard();
				Card card = v.getCard();
				if (kindCard != null) {
					kindCard.saveProtocol(platform);
				}
				card.saveProtocol(platform);
			}catch (JsonParseException e) {
				throw new BizException("解析JSON数据出错", e);
			} catch (JsonMappingException e) {
				throw new BizException("解析JSON映射出错", e);
			} catch (IOException e) {
				throw new BizException("读取数据出错", e);
			}
			
		} else {
			this.processErrMsg(result.getMessage());
		}
		return v;
	
	}
	
	
   /**
    * On code 1, the data field is a URL whose image MobileUtils.getBitmap loads and returns. Any
    * other code throws with the server message appended.
    */
   @Override
	public Bitmap getCheckCodedByCashDesk(){
		
		String url = String.format(CARD_URL, BASE_URL, "getCheckCodedByCashDesk");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("entityId", platform.getEntityId());
		String source = MobileUtils.post(url, paramsMap);
		CardResult result;
		try {
			result = objectMapper.readValue(source,
					CardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (result.getCode() == 1) {
			
           String imgUrl = result.getData();
		   return MobileUtils.getBitmap(imgUrl);
			
		} else {
			throw new BizException("获取验证码图片错误!"+result.getMessage());
		}
	
	}
	
   /**
    * Returns the count parsed from the data text on code 1. For example, "3" gives 3, while "3.0"
    * or a null data field fails Integer.parseInt and throws. Any other code throws without the
    * server message.
    */
   @Override
	public int getErrorTimesByCashDesk() {
		String url = String.format(CARD_URL, BASE_URL, "getErrorTimesByCashDesk");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("entityId", platform.getEntityId());
		String source = MobileUtils.post(url, paramsMap);
		CardResult result;
		try {
			result = objectMapper.readValue(source,
					CardResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (result.getCode() == 1) {
			try{
           return Integer.parseInt(result.getData());
			}catch(Exception e){
				throw new BizException("数字类型转换错误!");
			}
		} else {
			throw new BizException("获取验证码图片错误!");
		}
	}
	
	/**
	 * Finds at most one customer by number, as keyword search type 1 with page 1 and page size 1.
	 * A null entityId throws. A null or empty number returns null without any request.
	 */
	@Override
	public List<Customer> getCustomer(String entityId, String number) {
		List<Customer> result = null;
		if (entityId == null) {
			throw new BizException("店Id不能为空!");
		}
		if (number == null || number.isEmpty()) {
			return result;
		}
		serverRoot = getServerRoot(entityId);
		String url = String.format(CUSTORMER_URL, serverRoot, "getCustomer");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("entityId", entityId);
		paramsMap.put("keyword", number);
		paramsMap.put("type", 1);
		paramsMap.put("page", 1);
		paramsMap.put("pageSize", 1);
		String source = MobileUtils.post(url, paramsMap);
		RemoteResult remoteResult;
		try {
			remoteResult = objectMapper.readValue(source, RemoteResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (remoteResult.getCode() == 1) {
			try {
				// On code 1, the data field is a nested JSON string holding the customer page.
				CustomerPage page = objectMapper.readValue(
						remoteResult.getData(), CustomerPage.class);
				// A page count of 0 leaves the result null, so callers get null both for no match
				// and for empty input.
				if (page != null && page.getPageCount() != 0) {
					result = page.getRecords();
				}
			} catch (JsonParseException e) {
				throw new BizException("解析JSON数据出错", e);
			} catch (JsonMappingException e) {
				throw new BizException("解析JSON映射出错", e);
			} catch (IOException e) {
				throw new BizException("读取数据出错", e);
			}
		} else {
			this.processErrMsg(remoteResult.getMessage());
		}
		return result;
	}

	/**
	 * Reads Customer records through baseService with a fresh QueryBuilder that gets no conditions
	 * here, so no remote card call is made.
	 */
	@Override
	public List<Customer> getCustomers() {
		QueryBuilder qb = QueryBuilder.newInstance();
		return baseService.query(Customer.class, qb);
	}

	/**
	 * Looks up a member registration by mobile on the member host, not on the card server. A null
	 * or empty mobile returns null with no request. On code 1, the nested data string is parsed
	 * into CustomerRegisterVo.
	 */
	@Override
	public CustomerRegisterVo getCardCustomer(String mobile) {
		CustomerRegisterVo result = null;
		if (mobile == null || mobile.isEmpty()) {
			return result;
		}
		String url = String.format(CUSTORMER_URL, "http://" + Hosts.get("members.vendor.example") + "/svc",
				"getCustomerregister");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("mobile", mobile);
		// Logs the full URL and the mobile number at info level.
		Log.i("test", "getcustomer url=" + url + "entityId=" + mobile);
		String source = MobileUtils.post(url, paramsMap);
		RemoteResult remoteResult;
		try {
			remoteResult = objectMapper.readValue(source, RemoteResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		if (remoteResult.getCode() == 1) {
			try {
				result = objectMapper.readValue(remoteResult.getData(),
						CustomerRegisterVo.class);
			} catch (JsonParseException e) {
				throw new BizException("解析JSON数据出错", e);
			} catch (JsonMappingException e) {
				throw new BizException("解析JSON映射出错", e);
			} catch (IOException e) {
				throw new BizException("读取数据出错", e);
			}
		} else {
			this.processErrMsg(remoteResult.getMessage());
		}
		return result;
	}

	/**
	 * Same flow as pay, but no card password is sent and there is no operator null check. The
	 * method name goes both in the URL and in the posted parameters.
	 */
	@Override
	public boolean cardPayWithoutPwd(String cardEntityId,
			String validatePassword, String entityId, String cardId,
			String money, String payId, String operatorId, String operatorName) {
		serverRoot = getServerRoot(entityId);
		String url = String.format(CARD_CLIENT_URL, serverRoot,
				"payWithoutPwd");
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("method", "payWithoutPwd");
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("validatePassword", validatePassword);
		paramsMap.put("entityId", entityId);
		// Putting cardEntityId a second time replaces the entry with the same value, so the map
		// still holds one cardEntityId.
		paramsMap.put("cardEntityId", cardEntityId);
		paramsMap.put("cardId", cardId);
		paramsMap.put("money", money);
		paramsMap.put("payId", payId);
		paramsMap.put("operatorId", operatorId);
		paramsMap.put("operatorName", operatorName);
		String source = MobileUtils.post(url, paramsMap);
		CardClientManagerResult result;
		try {
			result = objectMapper.readValue(source,
					CardClientManagerResult.class);
		} catch (JsonParseException e) {
			throw new BizException("解析JSON数据出错", e);
		} catch (JsonMappingException e) {
			throw new BizException("解析JSON映射出错", e);
		} catch (IOException e) {
			throw new BizException("读取数据出错", e);
		}
		boolean pass = false;
		if (result.getCode() == 1) {
			pass = true;
		} else {
			this.processErrMsg(result.getMessage());
		}
		return pass;
	}

	/**
	 * Returns the data text of the member host's reply without checking its code. A blank mobile
	 * throws to the caller before the try block.
	 */
	@Override
	public String getHeadShotURL(String mobile) {
		if (StringUtils.isBlank(mobile)){
			throw new BizException("手机号不能为空");
		}

		String data = null;
		// Any Exception inside this block is printed and swallowed, so request or parse failures
		// make the method return null instead of throwing.
		try {
			String URL = String.format(HEADSHOT_URL, "http://" + Hosts.get("members.vendor.example") + "/svc",
					"getCustomerRegisterPic");
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("mobile", mobile);
			String result = MobileUtils.post(URL, paramsMap);
			try {
				final RemoteResult remoteResult = objectMapper.readValue(result,
						RemoteResult.class);
				data = remoteResult.getData();
			} catch (Throwable e) {
				throw RemoteExceptionHandler.processException(e);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

}
