/*
 * Plain holder pairing an entity id with a MAC address; both start null and are set through
 * setters.
 */
package com.elnolin.embed.core.acra;

/**
 * 设备标识：崩溃报告中带上的实体ID和MAC地址
 */
public class SystemSign {
	private String entityId;
	private String mac;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
