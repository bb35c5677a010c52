/*
 * Payment record within a reservation or queue entry. It adds codes for payment type (1 to 5) and
 * payment status to BaseWaitingPay.
 */
package com.elnolin.docking.bo;

import com.elnolin.docking.bo.base.BaseWaitingPay;

/**
 * <p>预约,排号中的支付信息</p>
 *
 */
public class WaitingPay extends BaseWaitingPay{

    private static final long serialVersionUID = 1L;

    
    public static final Short TYPE_ALIPAY = 1;//1-支付宝
    public static final Short TYPE_99BILL = 2;//2-快钱
    public static final Short TYPE_CARD = 3;//3-刷卡
    public static final Short TYPE_UNIONPAY = 4;//4-银联
    public static final Short TYPE_PRE = 5;//5-预付款
    
    
    /**
     * Status codes jump from 3 to 5; no code 4 is defined here.
     */
    public static final Short STATUS_NOOPERATION = 1;//1-未支付(提交订单)
    public static final Short STATUS_SUCCESS = 2;//2-支付成功
    public static final Short STATUS_FAILED = 3;//3-支付失败
    public static final Short STATUS_HAVE_FEE = 5;//5-款项在第三方，商户菜充值余额即可。
    
}
