/*
 * Groups the status code, the data text and the message of one member-server reply, exposed
 * through getters only.
 */
package com.elnolin.card.bo;

/**
 * 会员服务器的返回结果，data为JSON文本。字段由Jackson按getter的属性名填充。
 */
public class RemoteResult {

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
