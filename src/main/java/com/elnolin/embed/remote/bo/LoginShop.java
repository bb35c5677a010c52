/*
 * Holds three strings returned by shop login, an id, a shop id and a session id, through plain
 * getters and setters.
 */
package com.elnolin.embed.remote.bo;

/**
 * 门店登录结果
 */
public class LoginShop {

	private String id;

	private String shopId;

	private String sessionId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
