/*
 * Connects the account and checkout interface to a remote service. Most billing, discount and
 * payment operations send a numbered request with named parameters through remoteCall, turn the
 * JSON reply into objects with objectMapper, and pass any failure through RemoteExceptionHandler.
 * Service-bill totals and discount-permission checks are instead worked out locally from
 * baseService queries, systemService logins and userPermissionDAO limits. After a remote discount
 * call reports success, the total pay is reloaded through orderPoService so local state follows
 * the remote result. getOrderBillByOrderId sums instance amounts before calculateFee adds charges,
 * so calculateFee depends on those amounts already being set.
 */
package com.elnolin.embed.service.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.UserDiscountPlan;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.work.bo.FeeDetail;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.util.ArrayUtils;
import com.elnolin.embed.util.Assert;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.AlipayResult;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.LoginResult;
import com.elnolin.embed.vo.OrderFee;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AccountServiceClient implements IAccountService {

	/**
	 * 远程调用器
	 */
	private IRemoteCall remoteCall;

	/**
	 * 基础服务
	 */
	private IBaseService baseService;

	/**
	 * 系统服务
	 */
	private ISystemService systemService;

	/**
	 * 用户权限DAO
	 */
	private IUserPermissionDAO userPermissionDAO;
	
	/**
	 * 订单PO服务
	 */
	private IOrderPoService orderPoService;
	
	/**
	 * Jackson mapper that parses every remote reply; reads with String.class expect the reply to
	 * be a JSON string literal, not bare text.
	 */
	private ObjectMapper objectMapper;

	public AccountServiceClient(IRemoteCall remoteCall, IBaseService baseService, IConfigService configService, ISystemService systemService, IUserPermissionDAO userPermissionDAO, ICacheService cacheService, IOrderPoService orderPoService, ObjectMapper objectMapper) {
		this.remoteCall = remoteCall;
		this.baseService = baseService;
		this.systemService = systemService;
		this.userPermissionDAO = userPermissionDAO;
		this.orderPoService = orderPoService;
		this.objectMapper = objectMapper;
	}

	@Override
	public ServiceBillVO getServiceBillVO(String totalPayId) {
		// Sends request 1501 with only the total pay id and maps the whole JSON reply straight
		// onto ServiceBillVO.
		String result = remoteCall.callParamsByPost("1501", new Param("totalPayId", totalPayId));
		try {
			return objectMapper.readValue(result, ServiceBillVO.class);
		} catch (Throwable e) {
			// Any failure, whether from parsing or mapping, is handed to RemoteExceptionHandler
			// and whatever it returns is thrown.
			throw RemoteExceptionHandler.processException(e);
		}		
	}

	@Override
	public Double getUserForceRatio(String userId) {
		// Reads the user's numeric limit stored under code 0003, passing 100 as the third
		// argument; checkHasRatioPermission reads the same code when isForce is true.
		return userPermissionDAO.getUserDoubleLimitByCode(userId, "0003", 100D);
	}

	@Override
	public Double getUserRatio(String userId) {
		// Same lookup under code 0002, which the permission checks use when isForce is false.
		return userPermissionDAO.getUserDoubleLimitByCode(userId, "0002", 100D);
	}

	/**
	 * Fills the service-charge totals, one OrderFee per charged fee detail, and the
	 * minimum-consumption amounts of serviceBill; it reads originAmount and agioAmount, so callers
	 * set them first, and null amounts become 0.
	 */
	private void calculateFee(String orderId, ServiceBill serviceBill) {
		boolean isFeeAgio = false;
		boolean isMinConsumeAgio = false;
		// The order, and later its fee plan, are used without a null check, so orderId must name
		// an existing order.
		Order order = baseService.get(Order.class, orderId);
		if (serviceBill.getOriginAmount() == null) {
			serviceBill.setOriginAmount(0D);
		}
		if (serviceBill.getAgioAmount() == null) {
			serviceBill.setAgioAmount(0D);
		}
		String feePlanId = order.getFeePlanId();
		// With no fee plan the method returns after the amount defaults, leaving the charge and
		// minimum-consumption fields as they were.
		if (StringUtils.isBlank(feePlanId)) {
			return;
		} else {
			TotalPay totalPayInfo = null;
			// Both discount flags are only set when the order is linked to a total pay; otherwise
			// they stay false and both rates stay 1.
			if (StringUtils.isNotBlank(order.getTotalpayId())) {
				totalPayInfo = baseService.get(TotalPay.class, order.getTotalpayId());
				isFeeAgio = Base.TRUE.equals(totalPayInfo.getIsServiceFeeRatio());
				isMinConsumeAgio = Base.TRUE.equals(totalPayInfo.getIsMinConsumeRatio());
			}
			double feeAgioRate = 1;
			double minConsumeAgioRate = 1;
			// The ratio is a percentage: with the full-ratio flag, the service-fee flag and ratio
			// 85, feeAgioRate becomes 0.85, while an unflagged rate keeps 1.
			if(totalPayInfo!=null && Base.TRUE.equals(totalPayInfo.getIsFullRatio())){				
				if (isFeeAgio) {
					feeAgioRate = totalPayInfo.getRatio()/100.0;
				}
				if (isMinConsumeAgio) {
					minConsumeAgioRate = totalPayInfo.getRatio()/100.0;
				}
			}
			QueryBuilder queryBuilder = QueryBuilder.newInstance();
			queryBuilder.eq("FEEPLANID", feePlanId);
			List<FeeDetail> feeDetailList = baseService.query(FeeDetail.class, queryBuilder);
			double feeTotal = 0;
			double agioFeeTotal = 0;

			for (FeeDetail feeDetail : feeDetailList) {
				Short feeType = feeDetail.getCalBase();
				// Details whose base is CAL_BASE_NULL are skipped entirely: they add nothing to
				// either total and produce no OrderFee.
				if (!FeeDetail.CAL_BASE_NULL.equals(feeType)) {
					double feeDetailAmount = 0;
					double feeDetailAgioAmount = 0;
					if (FeeDetail.CAL_BASE_FIXED.equals(feeType)) {// 按固定费用计算
						feeDetailAmount = feeDetail.getFee();
						feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
					} else if (FeeDetail.CAL_BASE_AMOUNT.equals(feeType)) {// 按比例计算
						// Example: originAmount 200 and fee 10 give 20; with the service-fee flag
						// and agioAmount 170 the discounted charge is 17, so proportional fees
						// follow the discounted dish amount instead of feeAgioRate.
						feeDetailAmount = serviceBill.getOriginAmount() * feeDetail.getFee() / 100;
						if (isFeeAgio) {
							feeDetailAgioAmount = serviceBill.getAgioAmount() * feeDetail.getFee() / 100;
						} else {
							feeDetailAgioAmount = feeDetailAmount;
						}
					} else if (FeeDetail.CAL_BASE_PEOPLE.equals(feeType)) {// 按人数计算
						// A null people count counts as zero, so a per-person fee then charges
						// nothing.
						feeDetailAmount = feeDetail.getFee() * NumberUtils.nullToZero(order.getPeopleCount());
						feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
					} else if (FeeDetail.CAL_BASE_TIME.equals(feeType)) {// 按开台时间计算
						// The standard is a unit length in minutes, defaulting to 60 when the
						// detail gives none.
						int standard = 60;
						if (feeDetail.getStandard() != null) {
							standard = feeDetail.getStandard();
						}
						Calendar c = Calendar.getInstance();
						Long timeBegin = order.getOpenTime();
						// Elapsed milliseconds from the open time to now; a null open time would
						// fail on unboxing.
						Long duration = c.getTimeInMillis() - timeBegin;
						// Units are rounded up: 61 minutes with a 60-minute standard gives 1 whole
						// unit plus a remainder, so num becomes 2, while exactly 120 minutes gives
						// 2.
						Long num = duration / (standard * 60 * 1000);
						if (Long.valueOf((duration % (standard * 60 * 1000))) > 0) {
							num++;
						}
						feeDetailAmount = feeDetail.getFee() * num;
						feeDetailAgioAmount = feeDetailAmount * feeAgioRate;
					}
					feeTotal += (feeDetailAmount);
					agioFeeTotal += (feeDetailAgioAmount);
					// Each OrderFee records the discounted amount, not the original one.
					serviceBill.addOrderFee(new OrderFee(orderId, feeDetail.getId(), feeDetailAgioAmount));
				}
			}
			// Rounding happens once on the summed totals, not per detail.
			serviceBill.setOriginServiceCharge(NumberUtils.round(feeTotal));
			serviceBill.setAgioServiceCharge(NumberUtils.round(agioFeeTotal));
			FeePlan feePlan = baseService.get(FeePlan.class, feePlanId);
			Short minConsumeKind = feePlan.getMinConsumeKind();
			// With no minimum kind both least amounts are reset to 0, so no earlier values remain.
			if (FeePlan.MIN_CONSUME_KIND_NULL.equals(minConsumeKind)) {
				serviceBill.setAgioLeastAmount(0D);
				serviceBill.setOriginLeastAmount(0D);
				return;
			} else {
				double nativeLeastAmount = 0;
				if (FeePlan.MIN_CONSUME_KIND_FIX.equals(minConsumeKind)) {
					nativeLeastAmount = feePlan.getMinConsume();
				} else if (FeePlan.MIN_CONSUME_KIND_PEOPLE.equals(minConsumeKind)) {
					// Example: minConsume 50 with 4 people gives 200; kinds other than fixed or
					// per-person leave the amount at 0.
					nativeLeastAmount = feePlan.getMinConsume() * NumberUtils.nullToZero(order.getPeopleCount());
				}
				// Only the discounted least amount takes minConsumeAgioRate, e.g. 200 at rate 0.9
				// gives 180, while the original stays 200.
				serviceBill.setAgioLeastAmount(NumberUtils.round(minConsumeAgioRate * nativeLeastAmount).doubleValue());
				serviceBill.setOriginLeastAmount(NumberUtils.round(nativeLeastAmount));
			}
		}
	}

	@Override
	public ServiceBillVO getOrderBillByOrderId(String orderId) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		// Cancelled instances and child instances, which have a PARENTID, are excluded, so only
		// top-level live instances are summed.
		queryBuilder.ne("STATUS", Instance.STATUS_CANCEL);
		queryBuilder.isNull("PARENTID");
		queryBuilder.eq("ORDERID", orderId);
		List<Instance> instances = baseService.query(Instance.class, queryBuilder);
		ServiceBill serviceBill = new ServiceBill();
		Double originAmountSum = 0D;
		Double agioAmountSum = 0D;
		if (instances != null && instances.size() > 0) {
			for (Instance instance : instances) {
				// Original fees and discounted ratio fees are summed separately; with no instances
				// both sums stay 0.
				originAmountSum = NumberUtils.add(originAmountSum, instance.getFee());
				agioAmountSum = NumberUtils.add(agioAmountSum, instance.getRatioFee());
			}
		}
		serviceBill.setOriginAmount(originAmountSum);
		serviceBill.setAgioAmount(agioAmountSum);
		// Must follow the two setters, because proportional fees inside calculateFee read these
		// amounts.
		calculateFee(orderId, serviceBill);
		return serviceBill.convertVO();
	}

	@Override
	public CheckPermissionResult checkHasRatioPermission(String username, String password, Boolean isForce, Double ratio) {
		// Empty credentials are rejected before any login attempt.
		Assert.hasLength(username, "用户名不能为空!");
		Assert.hasLength(password, "密码不能为空!");
		LoginResult loginResult = systemService.login(username, password);
		CheckPermissionResult result;
		if (!loginResult.isSussess()) {
			result = CheckPermissionResult.error(loginResult.getMessage());
		} else {
			// 校验折扣权限
			User user = loginResult.getUser();
			// isForce is unboxed here, so it must not be null; ratio is unboxed the same way
			// below.
			if (isForce) {
				Double forceRatioLimit = userPermissionDAO.getUserDoubleLimitByCode(user.getId(), "0003", 100D);
				// The limit is the lowest ratio the user may grant: with limit 80, ratio 75 is
				// refused and 80 passes, and a limit of 0 or less turns the check off.
				if (forceRatioLimit > 0 && ratio < forceRatioLimit) {
					// Returns directly with the error, bypassing the result variable.
					return CheckPermissionResult.error(String.format("\"%1$s\"的强制打折权限为\">=%2$s\",权限不足!", user.getName(), forceRatioLimit.toString()));
				}
			} else {
				Double ratioLimit = userPermissionDAO.getUserDoubleLimitByCode(user.getId(), "0002", 100D);
				if (ratioLimit > 0 && ratio < ratioLimit) {
					return CheckPermissionResult.error(String.format("\"%1$s\"的打折权限为\">=%2$s\",权限不足!", user.getName(), ratioLimit.toString()));
				}
			}
			// Success carries the logged-in user's id for the caller to record as operator.
			result = CheckPermissionResult.success(user.getId());
		}
		return result;
	}

	@Override
	public CheckPermissionResult checkHasRatioPermissionByCard(String cardNo, Boolean isForce, Double ratio) {
		Assert.hasLength(cardNo, "卡号不能为空!");
		// Card login follows the same rules as the password path below; only the login call
		// differs.
		LoginResult loginResult = systemService.loginByCard(cardNo);
		CheckPermissionResult result;
		if (!loginResult.isSussess()) {
			result = CheckPermissionResult.error(loginResult.getMessage());
		} else {
			// 校验折扣权限
			User user = loginResult.getUser();
			if (isForce) {
				Double forceRatioLimit = userPermissionDAO.getUserDoubleLimitByCode(user.getId(), "0003", 100D);
				if (forceRatioLimit > 0 && ratio < forceRatioLimit) {
					return CheckPermissionResult.error(String.format("\"%1$s\"的强制打折权限为\">=%2$s\",权限不足!", user.getName(), forceRatioLimit.toString()));
				}
			} else {
				Double ratioLimit = userPermissionDAO.getUserDoubleLimitByCode(user.getId(), "0002", 100D);
				if (ratioLimit > 0 && ratio < ratioLimit) {
					return CheckPermissionResult.error(String.format("\"%1$s\"的打折权限为\">=%2$s\",权限不足!", user.getName(), ratioLimit.toString()));
				}
			}
			result = CheckPermissionResult.success(user.getId());
		}
		return result;
	}

	@Override
	public CheckPermissionResult checkHasDiscountPlanPermission(String username, String password, String discountPlanId) {
		Assert.hasLength(username, "用户名不能为空!");
		Assert.hasLength(password, "密码不能为空!");
		Assert.hasLength(discountPlanId, "打折方案ID不能为空!");

		LoginResult loginResult = systemService.login(username, password);
		CheckPermissionResult result;
		if (!loginResult.isSussess()) {
			result = CheckPermissionResult.error(loginResult.getMessage());
		} else {
			// 校验折扣权限
			User user = loginResult.getUser();
			String userId = user.getId();
			// Login only identifies the user; the plan rules are shared with the other overloads.
			result = assertUserHasDiscountPlanPermission(discountPlanId, userId);
		}
		return result;
	}

	@Override
	public CheckPermissionResult checkHasDiscountPlanPermissionByCard(String cardNo, String discountPlanId) {
		Assert.hasLength(cardNo, "卡号不能为空!");
		Assert.hasLength(discountPlanId, "打折方案ID不能为空!");

		LoginResult loginResult = systemService.loginByCard(cardNo);
		CheckPermissionResult result;
		if (!loginResult.isSussess()) {
			result = CheckPermissionResult.error(loginResult.getMessage());
		} else {
			// 校验折扣权限
			User user = loginResult.getUser();
			String userId = user.getId();
			result = assertUserHasDiscountPlanPermission(discountPlanId, userId);
		}
		return result;
	}

	@Override
	public CheckPermissionResult checkHasDiscountPlanPermission(String opUserId, String discountPlanId) {
		Assert.hasLength(opUserId, "opUserId不能为空!");
		Assert.hasLength(discountPlanId, "打折方案ID不能为空!");
		// Checks the given user id directly, without any login.
		return assertUserHasDiscountPlanPermission(discountPlanId, opUserId);
	}

	/**
	 * Checks run in order: the plan exists, the plan is valid, the plan needs authority, then the
	 * user holds a grant.
	 */
	private CheckPermissionResult assertUserHasDiscountPlanPermission(String discountPlanId, String userId) {
		DiscountPlan discountPlan = baseService.get(DiscountPlan.class, discountPlanId);
		CheckPermissionResult result;
		if (discountPlan == null) {
			result = CheckPermissionResult.error("打折方案不存在!");
		} else if (!Base.TRUE.equals(discountPlan.getIsValid())) {
			result = CheckPermissionResult.error("您选择的打折方案已删除!");
		} else {
			// 是否需要验证权限
			if (!Base.TRUE.equals(discountPlan.getIsAuthority())) {
				result = CheckPermissionResult.success(userId);
			} else {
				QueryBuilder qb = QueryBuilder.newInstance();
				qb.eq("USERID", userId);
				qb.eq("DISCOUNTPLANID", discountPlanId);
				// Any count of matching UserDiscountPlan rows above zero grants permission, so
				// duplicate grants change nothing.
				int count = baseService.count(UserDiscountPlan.class, qb);
				if (count > 0) {
					result = CheckPermissionResult.success(userId);
				} else {
					// The user is fetched only to put the name in the message; it is used without
					// a null check.
					User user = baseService.get(User.class, userId);
					result = CheckPermissionResult.error(String.format("用户\"%s\"没有该打折方案的操作权限!", user.getName()));
				}
			}
		}
		return result;
	}

	@Override
	public void calculateAll(String totalPayId, double ratio, boolean isForce, String agioReason, String operatorId) {
		// Request 1502 applies one ratio to the whole total pay, with the reason and operator.
		String result = remoteCall.callParamsByPost("1502", new Param("totalPayId", totalPayId),
				new Param("ratio", ratio), new Param("isForce", isForce), new Param("agioReason", agioReason),
				new Param("operatorId", operatorId));
		try {
			// The reply is parsed as a JSON string, and the total pay is reloaded only when it
			// ends with TRUE; otherwise local data is left as is.
			if (objectMapper.readValue(result, String.class).endsWith("TRUE")) {
				orderPoService.reloadTotalPay(totalPayId);
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void calculateInstances(String totalPayId, String[] instanceIds, double ratio, boolean isForce,
			String agioReason, String operatorId) {
		// Request 1503 limits the ratio to the given instances, which are sent as an array.
		String result = remoteCall.callParamsByPost("1503", new Param("totalPayId", totalPayId),
				new Param("instanceIds", instanceIds), new Param("ratio", ratio), new Param("isForce", isForce),
				new Param("agioReason", agioReason), new Param("operatorId", operatorId));
		try {
			if (objectMapper.readValue(result, String.class).endsWith("TRUE")) {
				orderPoService.reloadTotalPay(totalPayId);
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void calculateByDiscountPlan(String totalPayId, String discountPlanId, boolean isForce, String agioReason,
			String operatorId) {
		String result = remoteCall.callParamsByPost("1504", new Param("totalPayId", totalPayId),
				new Param("discountPlanId", discountPlanId), new Param("isForce", isForce),
				new Param("agioReason", agioReason), new Param("operatorId", operatorId));
		try {
			// Unlike the calls around it, this reply must equal TRUE exactly before the reload.
			if (objectMapper.readValue(result, String.class).equals("TRUE")) {
				orderPoService.reloadTotalPay(totalPayId);
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void calculateByMemberPrice(String totalPayId, String operatorId, String ratioCause) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void calculateByCard(String totalPayId, CardDetail cardDetail, String cardEntityId, String operatorId) {
		// The card detail object is passed as a parameter alongside the card entity id.
		String result = remoteCall.callParamsByPost("1505", new Param("totalPayId", totalPayId),
				new Param("cardDetail", cardDetail), new Param("cardEntityId", cardEntityId),
				new Param("operatorId", operatorId));
		try {
			if (objectMapper.readValue(result, String.class).endsWith("TRUE")) {
				orderPoService.reloadTotalPay(totalPayId);
			}
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<Instance> getAccountInstances(String totalPayId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearRatio(String totalPayId) {
		// The reply is ignored, and no reload follows.
		remoteCall.callParamsByPost("1506", new Param("totalPayId", totalPayId));
	}

	@Override
	public boolean endPay(String totalPayId, Double invoiceAmount, String operatorId) {
		boolean ok = true;
		String result = remoteCall.callParamsByPost("1507", new Param("totalPayId", totalPayId),
				new Param("invoiceAmount", invoiceAmount), new Param("operatorId", operatorId));
		try {
			// Returns true only when the reply is exactly TRUE.
			return !objectMapper.readValue(result, String.class).equals("TRUE") ? false : ok;
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public void cancelPay(String totalPayId, String operatorId, String checkedUserId, String cancelReason) {
		// The reply is ignored; the checker, operator and reason are all sent to the remote side.
		remoteCall.callParamsByPost("1513", new Param("totalPayId", totalPayId),
				new Param("checkedUserId", checkedUserId), new Param("operatorId", operatorId),
				new Param("cancelReason", cancelReason));
	}

	@Override
	public void invoicing(String totalPayId, String operatorId, double invoiceAmount) {
		remoteCall.callParamsByPost("1514", new Param("totalPayId", totalPayId),
				new Param("invoiceAmount", invoiceAmount), new Param("operatorId", operatorId));
	}

	@Override
	public Pay saveOrUpdatePay(String kindPayId, double payFee, double charge, String totalPayId,
			List<PayDetailVO> payDetailVOs, String operator, String OpUserId) {
		// The Pay is built locally and sent with request 1508; this method does not store it
		// through baseService.
		Pay pay = new Pay();
		pay.setKindPayId(kindPayId);
		pay.setPay(payFee);
		pay.setCharge(charge);
		pay.setTotalPayId(totalPayId);
		// Fee is the amount kept after change: paying 100 with 20 charge gives 80.
		pay.setFee(NumberUtils.round(payFee - charge));
		pay.setOperator(operator);
		pay.setOpUserId(OpUserId);
		pay.setPayTime(System.currentTimeMillis());
		pay.setIsDealed(Base.FALSE);
		List<PayDetail> payDetails = new ArrayList<PayDetail>();
		if (payDetailVOs != null && payDetailVOs.size() > 0) {
			for (int i = 0; i < payDetailVOs.size(); i++) {
				// Details are keyed by the id this new Pay holds at this point.
				payDetails.add(saveOrUpdatePayDetail(pay.getId(), payDetailVOs.get(i)));
			}
		}
		String result = remoteCall.callParamsByPost("1508", new Param("totalPayId", totalPayId),
				new Param("pay", pay), new Param("payDetails", payDetails), new Param("operator", operator));
		try {
			return objectMapper.readValue(result, Pay.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public Pay saveOrUpdateVipCardPay(String kindPayId, String cardEntityId, String cardId, double payFee, double charge,
			String totalPayId, List<PayDetailVO> payDetailVOs, String operator, String OpUserId) {
		return null;
	}

	/**
	 * Looks for an existing detail with this pay id and kind-pay-detail id, reuses the first
	 * match, and otherwise builds a new one; nothing is saved here.
	 */
	private PayDetail saveOrUpdatePayDetail(String payId, PayDetailVO payDetailVO) {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("PAYID", payId);
		qb.eq("KINDPAYDETAILID", payDetailVO.getDetailId());
		List<PayDetail> payDetails = baseService.query(PayDetail.class, qb);
		PayDetail payDetail;
		if (payDetails == null || payDetails.isEmpty()) {
			payDetail = new PayDetail();
			payDetail.setPayId(payId);
			payDetail.setKindPayDetailId(payDetailVO.getDetailId());
		} else {
			payDetail = payDetails.iterator().next();
		}
		// In input mode the typed data becomes the memo; in select mode the memo comes from the
		// input memo and the data is the chosen option id; any other mode leaves both fields
		// unchanged.
		if (payDetailVO.getInputMode() == KindPayDetail.INPUT_MODE.shortValue()) {
			payDetail.setMemo(payDetailVO.getInputData());
		} else if (payDetailVO.getInputMode() == KindPayDetail.SELECT_MODE.shortValue()) {
			payDetail.setMemo(payDetailVO.getInputMemo());
			payDetail.setKindPayDetailOptionId(payDetailVO.getInputData());
		}
		return payDetail;
	}

	@Override
	public void clearPay(String totalPayId, String operatorId) {
		remoteCall.callParamsByPost("1512", new Param("totalPayId", totalPayId), new Param("operatorId", operatorId));
	}

	@Override
	public void processServiceBill(ServiceBill serviceBill) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPayedFee(String totalPayId) {
		return 0;
	}

	@Override
	public Pay getPay(String totalPayId, String kindPayId) {
		String result = remoteCall.callParamsByPost("1509", new Param("totalPayId", totalPayId),
				new Param("kindPayId", kindPayId));
		try {
			return objectMapper.readValue(result, Pay.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public PayDetail getPayDetail(String payId, String kindPayDetailId) {
		String result = remoteCall.callParamsByPost("1510", new Param("payId", payId),
				new Param("kindPayDetailId", kindPayDetailId));
		try {
			return objectMapper.readValue(result, PayDetail.class);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<PayDetail> getPayDetailsByPayId(String payId) {
		String result = remoteCall.callParamsByPost("1511", new Param("payId", payId));
		try {
			// The reply is read as an array and then turned into a list.
			PayDetail[] payDetails = objectMapper.readValue(result, PayDetail[].class);
			return ArrayUtils.arrayToList(payDetails);
		} catch (Throwable e) {
			throw RemoteExceptionHandler.processException(e);
		}
	}

	@Override
	public List<Pay> getPays(String totalPayId) {
		return null;
	}

	@Override
	public AlipayResult netPay(String totalpayId, double amount, String sign, String opUserId, String entityId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void netPaySave(String totalpayId, String opUserId, AlipayResult alipayResult) {
		throw new UnsupportedOperationException();
	}

	@Override
	public AlipayResult queryAlipayOeder(String qrcode, String opUserId, String entityId, String entityPwd) {
		return null;
	}

	@Override
	public AlipayResult alipayRefund(String qrcode, Double amount, boolean whole, String opUserId, String entityId,
			String entityPwd) {
		return null;
	}

}
