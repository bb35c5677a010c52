/*
 * Mutable bean holding a server address and its MQTT port, both kept as strings; the port is not
 * parsed or checked here.
 */
package com.elnolin.embed.message.client.vo;

/**
 * mq服务器的信息
 */
public class MqServerParamVo {

	private String serverIp;

	private String serverPortOfMqtt;

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getServerPortOfMqtt() {
		return serverPortOfMqtt;
	}

	public void setServerPortOfMqtt(String serverPortOfMqtt) {
		this.serverPortOfMqtt = serverPortOfMqtt;
	}
}
