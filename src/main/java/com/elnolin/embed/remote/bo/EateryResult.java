package com.elnolin.embed.remote.bo;

/**
 * 云服务器返回结果, JSON {success, code, msg, data, needRelogin}
 */
public class EateryResult {

	private boolean success;

	private int code;

	private String msg;

	/**
	 * JSON text of the payload, read again by the caller.
	 */
	private String data;

	private boolean needRelogin;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isNeedRelogin() {
		return needRelogin;
	}

	public void setNeedRelogin(boolean needRelogin) {
		this.needRelogin = needRelogin;
	}
}
