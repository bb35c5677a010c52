/*
 * Holds the card server's reply to a card search: a status code, a list of matching card details
 * and a message.
 */
package com.elnolin.card.bo;

import com.elnolin.eatery.vo.CardDetail;

import java.util.List;

/**
 * 会员卡服务器查找卡的返回结果，code为1表示成功。字段由Jackson按getter的属性名填充。
 */
public class CardClientManagerFindCardResult {

	private int code;
	private List<CardDetail> data;
	private String message;

	public int getCode() {
		return code;
	}

	public List<CardDetail> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
