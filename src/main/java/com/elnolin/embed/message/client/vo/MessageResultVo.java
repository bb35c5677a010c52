/*
 * Mutable bean of a result code and a data string, with a default constructor and a setter for
 * each.
 */
package com.elnolin.embed.message.client.vo;

/**
 * 消息服务返回结果, code 1 为成功, data 为JSON文本
 */
public class MessageResultVo {

	private int code;

	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
