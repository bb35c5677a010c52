/*
 * Holds the outcome of an assignment as a serializable value. It carries an int code that is meant
 * to match CODE_SUCCESS or CODE_ERROR, a server root and an optional message.
 */
package com.elnolin.embed.remote.impl;

import java.io.Serializable;

/**
 * 分配结果
 *
 */
public class AssignResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 分配成功
	 */
	public static final int CODE_SUCCESS = 1;
	
	/**
	 * 分配出错
	 */
	public static final int CODE_ERROR = 2;
	
	/**
	 * 分配结果代码
	 */
	private int code;
	
	/**
	 * 分配结果服务器地址
	 */
	private String serverRoot;
	/**
	 * 异常message信息
	 */
	private String message;
	
	public AssignResult() {}
	
	/**
	 * Leaves message null. The three-argument constructor also sets the message.
	 */
	public AssignResult(int code, String serverRoot) {
		this.code = code;
		this.serverRoot = serverRoot;
	}
	
	public AssignResult(int code, String serverRoot, String message) {
		this.code = code;
		this.serverRoot = serverRoot;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getServerRoot() {
		return serverRoot;
	}

	public void setServerRoot(String serverRoot) {
		this.serverRoot = serverRoot;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
