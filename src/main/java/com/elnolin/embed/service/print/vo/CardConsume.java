/*
 * Carries one member card consumption for printing: card number and type, customer name, amount
 * spent, balance and time. These are plain fields with getters and setters and no checks, and each
 * field stays null until its setter runs.
 */
package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;
import java.util.Date;

/**
 * 会员卡消费凭证. Print templates read the getters.
 */
public class CardConsume implements Serializable, InterfaceObject {

	private static final long serialVersionUID = 1L;

	private String cardNo;

	private String cardType;

	private String customerName;

	/**
	 * Boxed, so an amount that was never set stays null rather than reading as 0.
	 */
	private Double consume;

	private Double balance;

	private Date consumeTime;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Double getConsume() {
		return consume;
	}

	public void setConsume(Double consume) {
		this.consume = consume;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Date getConsumeTime() {
		return consumeTime;
	}

	public void setConsumeTime(Date consumeTime) {
		this.consumeTime = consumeTime;
	}
}
