/*
 * Immutable outcome of a permission check, made only through two factories. success carries a user
 * id and a null message, and error carries a message and a null user id.
 */
package com.elnolin.embed.vo;

/**
 * 权限认证结果: 成功时带认证用户ID, 失败时带提示信息
 */
public class CheckPermissionResult {

	private boolean success;

	private String userId;

	private String message;

	/**
	 * Private, so isSuccess always matches which of the two fields is filled.
	 */
	private CheckPermissionResult(boolean success, String userId, String message) {
		this.success = success;
		this.userId = userId;
		this.message = message;
	}

	public static CheckPermissionResult success(String userId) {
		return new CheckPermissionResult(true, userId, null);
	}

	public static CheckPermissionResult error(String message) {
		return new CheckPermissionResult(false, null, message);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getUserId() {
		return userId;
	}

	public String getMessage() {
		return message;
	}
}
