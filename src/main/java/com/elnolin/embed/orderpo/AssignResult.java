/*
 * A serializable result of an assignment, carrying a status code, a server root and an optional
 * message.
 */
package com.elnolin.embed.orderpo;

import java.io.Serializable;

/**
 * 分配结果
 * 
 *
 */

public class AssignResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructors and setters accept any int; an object made with the no-argument constructor
	 * has code 0, which equals neither constant.
	 */
	public final static int CODE_SUCCESS = 1;
	
	public final static int CODE_ERROR = 2;

	private int code;
	
	private String serverRoot;
	
	private String message;

	public AssignResult() {
	}

	/**
	 * message stays null with this constructor.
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
