/*
 * Adds fixed Short codes for payment kinds, from 0 to 6, on top of the persisted fields of
 * BaseKindPay, plus a constructor that sets name and charge flag.
 */
package com.elnolin.eatery.pay.bo;

import com.elnolin.eatery.pay.bo.base.BaseKindPay;

/**
 * 支付方式
 */
public class KindPay extends BaseKindPay {

	private static final long serialVersionUID = 1L;

	/** 现金 */
	public static final Short CASH = 0;
	/** 银行卡 */
	public static final Short CARD = 1;
	/** 挂账 */
	public static final Short CREDIT_ACCOUNT = 2;
	/** 券 */
	public static final Short VOUCHER = 3;
	/** 免单 */
	public static final Short FREE_BILL = 4;
	/** 储值卡 */
	public static final Short SAVING_CARD = 5;
	/** 第三方支付 */
	public static final Short THIRDPART_PAY = 6;

	public KindPay() {
		super();
	}

	/**
	 * Sets only the name and charge flag; all other inherited fields keep their defaults.
	 */
	public KindPay(String name, Short ischarge) {
		setName(name);
		setIsCharge(ischarge);
	}
}
