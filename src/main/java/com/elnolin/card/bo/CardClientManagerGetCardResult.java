/*
 * Holds the card server's reply to fetching one card: a status code, a single card detail and a
 * message.
 */
package com.elnolin.card.bo;

import com.elnolin.eatery.vo.CardDetail;

/**
 * 会员卡服务器取卡的返回结果，code为1表示成功。字段由Jackson按getter的属性名填充。
 */
public class CardClientManagerGetCardResult {

	private int code;
	private CardDetail data;
	private String message;

	public int getCode() {
		return code;
	}

	public CardDetail getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
