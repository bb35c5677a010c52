/*
 * Holds the online-payment settings as a plain mutable bean, with one getter and setter per field
 * and no checks on any value. onlinePayEnable starts false and every boxed field starts null, so a
 * caller reading a partly filled object must allow for a null mode, ratio, isforce or id.
 */
package com.elnolin.eatery.system.bo;

/**
 * 在线支付配置, 由 TbAccountServiceImpl.getNetPayConfig 按配置项组装
 */
public class NetPayConfig {

	/** 折扣模式: 不打折 */
	public static final Short RATIO_MODE_NO = 0;
	/** 折扣模式: 会员价 */
	public static final Short RATIO_MODE_MEMBER = 1;
	/** 折扣模式: 全单折扣 */
	public static final Short RATIO_MODE_ALL = 2;
	/** 折扣模式: 按折扣方案 */
	public static final Short RATIO_MODE_DISCOUNTPLAN = 3;

	private boolean onlinePayEnable;
	private String account;
	/**
	 * ratioMode is meant to hold one of the four RATIO_MODE_* codes, 0 to 3, but any Short is
	 * accepted here.
	 */
	private Short ratioMode;
	private Double ratio;
	private Short isforce;
	private String discountPlanId;

	public boolean getOnlinePayEnable() {
		return onlinePayEnable;
	}

	public void setOnlinePayEnable(boolean onlinePayEnable) {
		this.onlinePayEnable = onlinePayEnable;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Short getRatioMode() {
		return ratioMode;
	}

	public void setRatioMode(Short ratioMode) {
		this.ratioMode = ratioMode;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Short getIsforce() {
		return isforce;
	}

	public void setIsforce(Short isforce) {
		this.isforce = isforce;
	}

	public String getDiscountPlanId() {
		return discountPlanId;
	}

	public void setDiscountPlanId(String discountPlanId) {
		this.discountPlanId = discountPlanId;
	}
}
