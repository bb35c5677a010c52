package com.elnolin.embed.vo;

import com.elnolin.eatery.security.bo.User;

/**
 * 登录结果. The property is spelled "sussess" on both ends of the JSON.
 */
public class LoginResult {

	private boolean sussess;

	private String message;

	private User user;

	public boolean isSussess() {
		return sussess;
	}

	public void setSussess(boolean sussess) {
		this.sussess = sussess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
