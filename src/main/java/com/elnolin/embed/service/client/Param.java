package com.elnolin.embed.service.client;

/**
 * 远程调用的一个命名参数. Primitive values are boxed, so a long stays a Long.
 */
public class Param {

	private String key;

	private Object value;

	public Param(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
