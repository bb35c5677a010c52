/*
 * Returns a kitchen operation's outcome as flags plus a message. The flags are independent, so
 * success and needForce can both be set, and nothing here links them.
 */
package com.elnolin.embed.vo;

/**
 * 厨房操作结果: 是否成功, 是否需要刷新页面, 是否需要强制操作, 提示信息
 */
public class KitchenResult {

	private boolean success;

	private boolean needRefresh;

	private boolean needForce;

	private String message;

	/**
	 * Leaves every flag false and the message null until the setters run.
	 */
	public KitchenResult() {
	}

	public KitchenResult(boolean success, boolean needRefresh, boolean needForce, String message) {
		this.success = success;
		this.needRefresh = needRefresh;
		this.needForce = needForce;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isNeedForce() {
		return needForce;
	}

	public void setNeedForce(boolean needForce) {
		this.needForce = needForce;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
