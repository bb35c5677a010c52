/*
 * Holds a remote reply's status code and data text, with no message field.
 */
package com.elnolin.card.vo;

/**
 * 远程接口的返回结果，data为JSON文本。字段由Jackson按getter的属性名填充。
 */
public class RemoteResult {

	private int code;
	private String data;

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
	}
}
