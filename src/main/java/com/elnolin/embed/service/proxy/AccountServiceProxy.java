/*
 * Presents the checkout (结帐) operations of IAccountService by forwarding each call, with its
 * arguments unchanged, to the wrapped accountService and returning whatever it returns. No method
 * adds locking, transactions or exception handling, so results and exceptions from the delegate
 * reach the caller directly. calculateByDiscountPlan and getPayDetail first request the database
 * from the platform's DB helper before delegating. The three references given to the constructor
 * are the only state, and nothing in the class reassigns them.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.vo.PayDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.internal.vo.ServiceBill;
import com.elnolin.embed.service.IAccountService;
import com.elnolin.embed.vo.AlipayResult;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.List;

/**
 * 结帐服务代理
 */
@SuppressWarnings("deprecation")
public class AccountServiceProxy implements IAccountService {

    /**
     * 平台引用
     */
    private Platform platform;

    /**
     * Receives every forwarded call; if it is null, each method fails with a NullPointerException
     * on first use.
     */
    private IAccountService accountService;

    private IExceptionHandler exceptionHandler;

    /**
     * Stores the three references as given, without null checks; the proxy shares these objects
     * with whoever built it.
     */
    public AccountServiceProxy(Platform platform, IAccountService accountService, IExceptionHandler exceptionHandler) {
        this.platform = platform;
        this.accountService = accountService;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public ServiceBillVO getServiceBillVO(String totalPayId) {
        return accountService.getServiceBillVO(totalPayId);
    }

    @Override
    public ServiceBillVO getOrderBillByOrderId(String orderId) {
        return accountService.getOrderBillByOrderId(orderId);
    }

    @Override
    public Double getUserForceRatio(String userId) {
        return accountService.getUserForceRatio(userId);
    }

    @Override
    public Double getUserRatio(String userId) {
        return accountService.getUserRatio(userId);
    }

    /**
     * The delegate builds the CheckPermissionResult from the credentials and requested ratio;
     * isForce and ratio are boxed, so null values pass through untouched.
     */
    @Override
    public CheckPermissionResult checkHasRatioPermission(String userName, String password, Boolean isForce,
                                                         Double ratio) {
        return accountService.checkHasRatioPermission(userName, password, isForce, ratio);
    }

    /**
     * Same check as the credential variant, but the operator is identified by card number instead
     * of user name and password.
     */
    @Override
    public CheckPermissionResult checkHasRatioPermissionByCard(String cardNo, Boolean isForce, Double ratio) {
        return accountService.checkHasRatioPermissionByCard(cardNo, isForce, ratio);
    }

    @Override
    public CheckPermissionResult checkHasDiscountPlanPermission(String userName, String password,
                                                                String discountPlanId) {
        return accountService.checkHasDiscountPlanPermission(userName, password, discountPlanId);
    }

    @Override
    public CheckPermissionResult checkHasDiscountPlanPermissionByCard(String cardNo, String discountPlanId) {
        return accountService.checkHasDiscountPlanPermissionByCard(cardNo, discountPlanId);
    }

    /**
     * Applies one ratio to the whole bill; calculateInstances below narrows it to the given
     * instance ids, and both take primitive ratio and isForce, so the caller must always supply
     * values.
     */
    @Override
    public void calculateAll(String totalPayId, double ratio, boolean isForce, String agioReason, String operatorId) {
        accountService.calculateAll(totalPayId, ratio, isForce, agioReason, operatorId);
    }

    @Override
    public void calculateInstances(String totalPayId, String[] instanceIds, double ratio, boolean isForce,
                                   String agioReason, String operatorId) {
        // The instanceIds array is passed by reference, so the delegate works on the caller's own
        // array.
        accountService.calculateInstances(totalPayId, instanceIds, ratio, isForce, agioReason, operatorId);
    }

    /**
     * Requests the platform database first, then delegates with all five arguments unchanged.
     */
    @Override
    public void calculateByDiscountPlan(String totalPayId, String discountPlanId, boolean isForce, String agioReason,
                                        String operatorId) {
        platform.getDbHelper().getDatabase();
        accountService.calculateByDiscountPlan(totalPayId, discountPlanId, isForce, agioReason, operatorId);
    }

    /**
     * Returns the delegate's boolean unchanged; invoiceAmount is boxed, so a null value reaches
     * the delegate as is.
     */
    @Override
    public boolean endPay(String totalPayId, Double invoiceAmount, String operatorId) {
        return accountService.endPay(totalPayId, invoiceAmount, operatorId);
    }

    @Override
    public void cancelPay(String totalPayId, String operatorId, String checkedUserId, String cancelReason) {
        accountService.cancelPay(totalPayId, operatorId, checkedUserId, cancelReason);
    }

    @Override
    public void invoicing(String totalPayId, String operatorId, double invoiceAmout) {
        accountService.invoicing(totalPayId, operatorId, invoiceAmout);
    }

    @Override
    public Pay saveOrUpdatePay(String kindPayId, double pay, double charge, String totalPayId,
                               List<PayDetailVO> detailVOs, String operator, String OpUserId) {
        // detailVOs is the caller's list object, handed on without copying, so changes the
        // delegate makes to it are visible to the caller.
        return accountService.saveOrUpdatePay(kindPayId, pay, charge, totalPayId, detailVOs, operator, OpUserId);
    }

    @Override
    public void clearPay(String totalPayId, String operatorId) {
        accountService.clearPay(totalPayId, operatorId);
    }

    @Override
    public Pay getPay(String totalPayId, String kindPayId) {
        return accountService.getPay(totalPayId, kindPayId);
    }

    /**
     * Requests the platform database first, then returns the delegate's PayDetail for this pay and
     * detail kind.
     */
    @Override
    public PayDetail getPayDetail(String payId, String kindPayDetailId) {
        platform.getDbHelper().getDatabase();
        return accountService.getPayDetail(payId, kindPayDetailId);
    }

    /**
     * The amount and sign are passed through unaltered; any validation of them happens in the
     * delegate.
     */
    @Override
    public AlipayResult netPay(String totalpayId, double amount, String sign, String opUserId, String entityId) {
        return accountService.netPay(totalpayId, amount, sign, opUserId, entityId);
    }

    @Override
    public void netPaySave(String totalpayId, String opUserId, AlipayResult alipayResult) {
        accountService.netPaySave(totalpayId, opUserId, alipayResult);
    }

    @Override
    public AlipayResult queryAlipayOeder(String qrcode, String opUserId, String entityId, String entityPwd) {
        // Method name is kept as the interface declares it; the query and its credentials go
        // straight to the delegate.
        return accountService.queryAlipayOeder(qrcode, opUserId, entityId, entityPwd);
    }

    @Override
    public AlipayResult alipayRefund(String qrcode, Double amount, boolean whole, String opUserId, String entityId,
                                     String entityPwd) {
        return accountService.alipayRefund(qrcode, amount, whole, opUserId, entityId, entityPwd);
    }

    /**
     * Overload that identifies the operator by opUserId alone, instead of a user name and password
     * pair.
     */
    @Override
    public CheckPermissionResult checkHasDiscountPlanPermission(String opUserId, String discountPlanId) {
        return accountService.checkHasDiscountPlanPermission(opUserId, discountPlanId);
    }

    @Override
    public void calculateByCard(String totalPayId, CardDetail cardDetail, String cardEntityId, String operatorId) {
        accountService.calculateByCard(totalPayId, cardDetail, cardEntityId, operatorId);
    }

    /**
     * Card payment counterpart of saveOrUpdatePay, with the card entity and card id added;
     * payDetailVOs is passed by reference like detailVOs above.
     */
    @Override
    public Pay saveOrUpdateVipCardPay(String kindPayId, String cardEntityId, String cardId, double payFee,
                                      double charge, String totalPayId, List<PayDetailVO> payDetailVOs, String operator, String OpUserId) {
        return accountService.saveOrUpdateVipCardPay(kindPayId, cardEntityId, cardId, payFee, charge, totalPayId, payDetailVOs,
                operator, OpUserId);
    }

    @Override
    public void calculateByMemberPrice(String totalPayId, String operatorId, String ratioCause) {
        accountService.calculateByMemberPrice(totalPayId, operatorId, ratioCause);
    }

    @Override
    public List<Instance> getAccountInstances(String totalPayId) {
        return accountService.getAccountInstances(totalPayId);
    }

    @Override
    public void processServiceBill(ServiceBill serviceBill) {
        accountService.processServiceBill(serviceBill);
    }

    @Override
    public void clearRatio(String totalPayId) {
        accountService.clearRatio(totalPayId);
    }

    /**
     * Primitive return: the delegate's double is returned directly, with no null case possible at
     * this level.
     */
    @Override
    public double getPayedFee(String totalPayId) {
        return accountService.getPayedFee(totalPayId);
    }

    @Override
    public List<PayDetail> getPayDetailsByPayId(String payId) {
        return accountService.getPayDetailsByPayId(payId);
    }

    @Override
    public List<Pay> getPays(String totalPayId) {
        return accountService.getPays(totalPayId);
    }


}
