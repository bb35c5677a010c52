/*
 * Holds a bare card-server reply: a status code and a message.
 */
package com.elnolin.card.bo;

/**
 * 会员卡服务器操作的返回结果，code为1表示成功。字段由Jackson按getter的属性名填充。
 */
public class CardClientManagerResult {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
