/*
 * Carries a queue payment together with its waiting message. Both fields start null and can be set
 * only through the setters.
 */
package com.elnolin.docking.bo;

/**
 * <p>排队支付信息(含消息信息)</p>
 */
public class WaitingPayDetail {
	/** 消息 */
	private WaitingMessage waitingMessage;
	/** 支付 */
	private WaitingPay waitingPay;

	public WaitingPay getWaitingPay() {
		return waitingPay;
	}

	public void setWaitingPay(WaitingPay waitingPay) {
		this.waitingPay = waitingPay;
	}

	public WaitingMessage getWaitingMessage() {
		return waitingMessage;
	}

	public void setWaitingMessage(WaitingMessage waitingMessage) {
		this.waitingMessage = waitingMessage;
	}
}
