/*
 * Holds one card-interface reply as a status code, a data string and a message, all read through
 * getters.
 */
package com.elnolin.card.vo;

/**
 * 会员卡接口的返回结果，code为1表示成功。字段由Jackson按getter的属性名填充。
 */
public class CardResult {

	private int code;
	private String data;
	private String message;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
