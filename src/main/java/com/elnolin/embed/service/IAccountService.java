/*
 * Declares the settlement contract for an order: recording and cancelling payments, applying
 * discounts by ratio, card, discount plan or member price, checking whether a user or card may
 * grant a discount, building the service bill, and online payment, refund and invoicing through
 * Alipay. Payment calls are keyed by an orderId, and reads such as getPays and getPayedFee look up
 * that same orderId. Several write methods also take an operatorId and a cacheKey. Online payment
 * outcomes come back as AlipayResult and are recorded through a separate netPaySave call.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.vo.AlipayResult;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.List;

public interface IAccountService {

    Pay saveOrUpdatePay(String orderId, double paid, double discount, String payKindId, List<PayDetailVO> payDetails,String operatorId,String cacheKey);
    Pay saveOrUpdateVipCardPay(String uuid, String cardId, String checkCode, double payPrice,
			double discount, String operatorId, List<PayDetailVO> payDetailVOs, String payKindId, String commSerial);
    /**
     * The password is a boxed Double rather than a String, so it may be null; the boolean result
     * reports the outcome.
     */
    boolean endPay(String orderId,Double password,String operatorId);

    double getPayedFee(String orderId);

    Pay getPay(String orderId,String payId);

    List<PayDetail> getPayDetailsByPayId(String payId);

    PayDetail getPayDetail(String payId,String payDetailId);

    List<Pay> getPays(String orderId);

    void cancelPay(String orderId, String payId,String operatorId,String cacheKey);

    void clearPay(String orderId,String payId);

    void calculateAll(String orderId, double discount,boolean applyByRatio,String operatorId,String cacheKey);


    /**
     * applyByFee and fee are boxed and may be null; the result is a CheckPermissionResult, the
     * same type the card and discount-plan checks return.
     */
    CheckPermissionResult checkHasRatioPermission(String userId,String shopId,Boolean applyByFee, Double fee);

    Double getUserRatio(String userId);

    Double getUserForceRatio(String userId);


    /**
     * The three discount-plan checks differ only by key: user with card kind and check code, user
     * with shop, or user with card kind alone.
     */
    CheckPermissionResult checkHasDiscountPlanPermission(String userId,String kindCardId, String checkCode);

    CheckPermissionResult checkHasDiscountPlanPermission(String userId,String shopId);
    CheckPermissionResult checkHasDiscountPlanPermissionByCard(String userId,String kindCardId);

    /**
     * Takes the same arguments as calculateAll plus an array of instance ids.
     */
    void calculateInstances(String orderId, String[] instanceIds, double discount, boolean applyByRatio,String operateId,String cacheKey);

    void calculateByCard(String orderId, CardDetail vipCardDetail,String operatorId,String shopId);

    void calculateByDiscountPlan(String orderId, String discountPlanId, boolean applyByRatio,String operateId,String cacheKey);

    void calculateByMemberPrice(String orderId, String memberId,String shopId);

    void clearRatio(String orderId);

    ServiceBillVO getServiceBillVO(String orderId);

    ServiceBillVO getOrderBillByOrderId(String orderId);

    void processServiceBill(ServiceBill serviceBill);

    List<Instance> getAccountInstances(String orderId);

    CheckPermissionResult checkHasRatioPermissionByCard(String kindCardId,Boolean applyByFee, Double feePercent);

	AlipayResult queryAlipayOeder(String orderId, String tradeId, String shopId, String subject);

	AlipayResult netPay(String orderId, double realPrice, String barcode, String authCode, String shopId);

	AlipayResult alipayRefund(String orderId, Double price, boolean refundAll, String reason, String checkCode, String shopId);

	/**
	 * Takes an AlipayResult, the type that netPay and queryAlipayOeder return, together with the
	 * same orderId and authCode used for the payment.
	 */
	void netPaySave(String orderId,String authCode, AlipayResult alipayResult);

	void invoicing(String shopId,String entity,double amount);
}
