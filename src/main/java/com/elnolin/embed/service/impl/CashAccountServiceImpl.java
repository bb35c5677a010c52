/*
 * Computes settlement totals and applies discounts in the local store. Each public discount entry
 * rewrites the ratio and discounted fee on billable dishes, then saveTotalPay overwrites the
 * settlement's discount mode, ratio, plan and card. queryOrders and queryInstances define the
 * billable rows: common or ended orders and their non-cancelled top-level dishes. Plan discounts
 * resolve each dish's ratio by climbing the menu kind tree.
 */
package com.elnolin.embed.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.system.bo.DiscountDetail;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.AccountServiceClient;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银端的账单服务: 账单金额和打折(全单、选菜、打折方案、会员卡、清除)在收银库中计算.
 * 打折写在菜品的折扣率和折后金额上, 结账单记下打折方式
 */
public class CashAccountServiceImpl extends AccountServiceClient {

	private Platform platform;

	private IBaseService baseService;

	private ICacheService cacheService;

	/**
	 * Keeps its own references to platform, baseService and cacheService for the local
	 * calculations below.
	 */
	public CashAccountServiceImpl(Platform platform, IRemoteCall remoteCall, IBaseService baseService,
			IConfigService configService, ISystemService systemService, IUserPermissionDAO userPermissionDAO,
			ICacheService cacheService, IOrderPoService orderPoService, ObjectMapper objectMapper) {
		super(remoteCall, baseService, configService, systemService, userPermissionDAO, cacheService, orderPoService,
				objectMapper);
		this.platform = platform;
		this.baseService = baseService;
		this.cacheService = cacheService;
	}

	/**
	 * 结账单下各订单的账单金额之和
	 */
	@Override
	public ServiceBillVO getServiceBillVO(String totalPayId) {
		// With no active orders the new VO is returned as created; rounding each addition means
		// rounding per order, not once on the final sum.
		ServiceBillVO serviceBillVO = new ServiceBillVO();
		for (Order order : queryOrders(totalPayId)) {
			ServiceBillVO orderBill = getOrderBillByOrderId(order.getId());
			serviceBillVO.setFinalAmount(NumberUtils.round(serviceBillVO.getFinalAmount() + orderBill.getFinalAmount()));
			serviceBillVO.setDiscountAmount(NumberUtils.round(serviceBillVO.getDiscountAmount()
					+ orderBill.getDiscountAmount()));
		}
		return serviceBillVO;
	}

	/**
	 * 全单打折: 可打折的菜(强制打折时所有菜)按同一折扣率, 附加费和最低消费随之打折
	 */
	@Override
	public void calculateAll(String totalPayId, double ratio, boolean isForce, String agioReason, String operatorId) {
		for (Instance instance : queryInstances(totalPayId)) {
			// A dish gets the ratio only when the discount is forced or the dish is marked
			// discountable; others go back to 100. Example: ratio 80, a dish not discountable and
			// not forced stays at 100.
			updateRatio(instance, isForce || Base.TRUE.equals(instance.getIsRatio()) ? ratio : 100D);
		}
		saveTotalPay(totalPayId, Base.TRUE, ratio, null, null);
	}

	@Override
	public void calculateInstances(String totalPayId, String[] instanceIds, double ratio, boolean isForce,
			String agioReason, String operatorId) {
		// Only the listed dishes are touched, and any that fail the discount test keep their
		// current ratio instead of being reset to 100.
		for (String instanceId : instanceIds) {
			Instance instance = baseService.get(Instance.class, instanceId);
			if (isForce || Base.TRUE.equals(instance.getIsRatio())) {
				updateRatio(instance, ratio);
			}
		}
		// Stored as not full-ratio at 100 because the discount lives on individual dishes; plan
		// and card are cleared.
		saveTotalPay(totalPayId, Base.FALSE, 100D, null, null);
	}

	@Override
	public void calculateByDiscountPlan(String totalPayId, String discountPlanId, boolean isForce, String agioReason,
			String operatorId) {
		DiscountPlan discountPlan = baseService.get(DiscountPlan.class, discountPlanId);
		if (discountPlan == null) {
			throw new BizException("打折方案不存在!");
		}
		calculateByDiscountPlan(totalPayId, discountPlan, isForce);
		// The settlement keeps the plan's own ratio and id even though dishes may carry per-kind
		// ratios.
		saveTotalPay(totalPayId, Base.FALSE, discountPlan.getRatio(), discountPlanId, null);
	}

	/**
	 * 会员卡打折: 按卡类的打折方案; 卡类没有打折方案时不打折. 结账单记下卡
	 */
	@Override
	public void calculateByCard(String totalPayId, CardDetail cardDetail, String cardEntityId, String operatorId) {
		DiscountPlan discountPlan = cardDetail.getKindCard() == null ? null
				: cacheService.getDiscountPlanByKindCardId(cardDetail.getKindCard().getId());
		if (discountPlan == null) {
			// clearRatio saves the settlement with no card, so the following saveTotalPay must
			// come after it to record the card.
			clearRatio(totalPayId);
			saveTotalPay(totalPayId, Base.FALSE, 100D, null, cardDetail);
		} else {
			calculateByDiscountPlan(totalPayId, discountPlan, false);
			saveTotalPay(totalPayId, Base.FALSE, discountPlan.getRatio(), discountPlan.getId(), cardDetail);
		}
	}

	@Override
	public void clearRatio(String totalPayId) {
		for (Instance instance : queryInstances(totalPayId)) {
			updateRatio(instance, 100D);
		}
		saveTotalPay(totalPayId, Base.FALSE, 100D, null, null);
	}

	/**
	 * 会员价方案按会员价计费; 其余按菜类的折扣率, 没有设置的菜类沿用上级菜类, 再沿用方案的折扣率.
	 * 方案的ISRATIODISCOUNT为否且非强制打折时, 只有可打折的菜打折
	 */
	private void calculateByDiscountPlan(String totalPayId, DiscountPlan discountPlan, boolean isForce) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("DISCOUNTPLANID", discountPlan.getId());
		// Maps menu kind id to the plan's ratio for that kind; if two details share a kind, the
		// later row returned wins.
		Map<String, Double> kindRatioMap = new HashMap<String, Double>();
		for (DiscountDetail discountDetail : baseService.query(DiscountDetail.class, queryBuilder)) {
			kindRatioMap.put(discountDetail.getKindMenuId(), discountDetail.getRatio());
		}
		for (Instance instance : queryInstances(totalPayId)) {
			// Member-price plans reset the ratio to 100 and base the ratio fee on
			// updateMemberFee's result instead of the plain fee.
			if (Base.TRUE.equals(discountPlan.getIsMemberPrice())) {
				instance.setRatio(100D);
				instance.updateRatioFee(instance.updateMemberFee());
				instance.save(platform);
			} else if (isForce || !Base.FALSE.equals(discountPlan.getIsRatioDiscount())
					|| Base.TRUE.equals(instance.getIsRatio())) {
				// Reached when forced, when the plan's ISRATIODISCOUNT is anything but FALSE (null
				// included), or when the dish is discountable.
				String kindMenuId = instance.getKindMenuId();
				// Climbs parent kinds until one is mapped, or until a parent is null or missing
				// from cache. Example: kind C, parent B, grandparent A mapped to 85; the dish gets
				// 85.
				while (kindMenuId != null && !kindRatioMap.containsKey(kindMenuId)) {
					KindMenu kindMenu = cacheService.getKindMenuById(kindMenuId);
					kindMenuId = kindMenu == null ? null : kindMenu.getParentId();
				}
				updateRatio(instance, kindMenuId == null ? discountPlan.getRatio() : kindRatioMap.get(kindMenuId));
			} else {
				updateRatio(instance, 100D);
			}
		}
	}

	private void updateRatio(Instance instance, Double ratio) {
		instance.setRatio(ratio);
		instance.updateRatioFee(instance.getFee());
		instance.save(platform);
	}

	/**
	 * isFullRatio: 全单打折时附加费和最低消费也按ratio打折
	 */
	private void saveTotalPay(String totalPayId, Short isFullRatio, Double ratio, String discountPlanId,
			CardDetail cardDetail) {
		TotalPay totalPay = baseService.get(TotalPay.class, totalPayId);
		// Every discount field is overwritten on each call, so the last operation alone defines
		// the settlement's discount mode.
		totalPay.setIsFullRatio(isFullRatio);
		totalPay.setRatio(ratio);
		totalPay.setDiscountPlanId(discountPlanId);
		// When a CardDetail is given its card must be non-null; id and code are set together or
		// cleared together.
		totalPay.setCardId(cardDetail == null ? null : cardDetail.getCard().getId());
		totalPay.setCard(cardDetail == null ? null : cardDetail.getCard().getCode());
		totalPay.save(platform);
	}

	/**
	 * 结账单下未撤消的订单
	 */
	private List<Order> queryOrders(String totalPayId) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("TOTALPAYID", totalPayId);
		List<Short> statusList = new ArrayList<Short>();
		statusList.add(Order.STATUS_COMMON);
		statusList.add(Order.STATUS_END);
		queryBuilder.in("STATUS", statusList);
		return baseService.query(Order.class, queryBuilder);
	}

	/**
	 * 计入账单的菜: 各订单未退的菜, 套菜的子菜除外
	 */
	private List<Instance> queryInstances(String totalPayId) {
		List<Instance> instances = new ArrayList<Instance>();
		for (Order order : queryOrders(totalPayId)) {
			// One query per order, excluding cancelled dishes; a null PARENTID keeps only
			// top-level rows, so set-meal children are not rewritten directly.
			QueryBuilder queryBuilder = QueryBuilder.newInstance();
			queryBuilder.eq("ORDERID", order.getId());
			queryBuilder.ne("STATUS", Instance.STATUS_CANCEL);
			queryBuilder.isNull("PARENTID");
			instances.addAll(baseService.query(Instance.class, queryBuilder));
		}
		return instances;
	}
}
