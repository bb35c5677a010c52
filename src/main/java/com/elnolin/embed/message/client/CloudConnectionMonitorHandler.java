package com.elnolin.embed.message.client;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttAdvancedCallback;
import com.ibm.mqtt.MqttClient;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.message.client.vo.MessageResultVo;
import com.elnolin.embed.message.client.vo.MqServerParamVo;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.util.MobileUtils;

/**
 * 云服务器监控器.监控mq客户端连接
 * 
 */
public class CloudConnectionMonitorHandler extends Handler {
	/**
	 * Set while initConnection runs. disConnect also sets it and nothing clears it afterwards, so
	 * monitorConnection makes no further attempts after disConnect.
	 */
	private boolean inConnect = false;
	private FileLog log = null;
	private IMqttClient mqttClient = null;
	private IRemoteCall remoteCall;
	private Application application;
	private ObjectMapper objectMapper;
	private String entityId;
	private ICloudMessageService cloudMessageHandler;

	public CloudConnectionMonitorHandler(Application application, FileLog log,
			IRemoteCall remoteCall, ObjectMapper objectMapper,
			String entityId, ICloudMessageService cloudMessageHandler) {
		super();
		this.log = log;
		this.application = application;
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
		this.entityId = entityId;
		this.cloudMessageHandler = cloudMessageHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only code 11 is handled here; every message still passes to the base Handler.
		switch (msg.what) {
		// 监控连接
		case 11:
			monitorConnection();
			break;
		}
		super.handleMessage(msg);
	}

	/**
	 * 监听服务器的连接.如果没有连接则重新初始化连接
	 */
	public synchronized void monitorConnection() {
		if (!isConnected() && !inConnect) {
			if (!MobileUtils.isNetworkActive(application)) {
				log.i("monitorConnection() stop因为网络断掉了");
			} else {
				inConnect = true;
				try {
					initConnection();
				} finally {
					inConnect = false;
				}
			}
		}

	}

	public void disConnect() {
		try {
			if (mqttClient != null) {
				mqttClient.disconnect();
				mqttClient = null;
				inConnect = true;
			}
		} catch (Exception e) {
			log.e("mq客户端关闭连接出现异常", e);
		}
	}

	/**
	 * 判断mqtt是否连接
	 * 
	 * @return
	 */
	public boolean isConnected() {
		// Read into a local first, because connectionLost can set mqttClient to null from the MQTT
		// thread between the null check and the isConnected call.
		IMqttClient client = mqttClient;
		return client != null && client.isConnected();
	}

	/**
	 * 初始化mq的连接
	 */
	private void initConnection() {
		log.i("CloudConnectionMonitorHandler.initConnection() - start");
		if (!MobileUtils.isNetworkActive(application)) {
			log.i("CloudConnectionMonitorHandler.initConnection() - end with network is not active");
			return;
		}
		try {
			String result = remoteCall
					.callParamsByPost(IMessageMethod.M_GET_MQ_PARAM);
			MessageResultVo msgResult = objectMapper.readValue(result,
					MessageResultVo.class);
			// Code 1 means the server returned broker data. Any other code throws BizException,
			// which the catch below only logs, so the client stays null until the next monitor
			// run.
			if (1 == msgResult.getCode()) {
				MqServerParamVo mqData = objectMapper.readValue(
						msgResult.getData(), MqServerParamVo.class);
				log.i("mq服务器的信息 tcp://" + mqData.getServerIp() + ":"
						+ mqData.getServerPortOfMqtt());
				mqttClient = new MqttClient("tcp://" + mqData.getServerIp()
						+ ":" + mqData.getServerPortOfMqtt());
				String[] topics = new String[] { entityId };
				// One QoS entry per topic, in the same order as the topics array.
				int[] qos = new int[] { 0 };
				mqttClient
						.registerAdvancedHandler(new MqttAdvancedCallback() {

							@Override
							public void unsubscribed(int msgId) {
								log.i("mq订阅主题被取消 参数为" + msgId);
							}

							@Override
							public void subscribed(int qos, byte[] msg) {
								log.i("订阅主题的消息级别(0,1,2)为" + qos);
							}

							@Override
							public void publishArrived(String topic,
									byte[] payload, int qos, boolean retain)
									throws Exception {
								String msg = new String(payload);
								log.i("mq收到的消息体是:" + msg);
								// 根据消息头判断需要刷新的数据
								String[] msgs = msg.split("[|]");
								int key = Integer.parseInt(msgs[0]);
								switch (key) {
								case 3://待出餐
									cloudMessageHandler.refreshWaitOrderFromServer();
									break;
								case 7://服务铃
									cloudMessageHandler.refreshServiceCallFromServer();
									break;
								// Key 8 refreshes waiting orders just like key 3, and key 10
								// refreshes waiting pays with true instead of false.
								case 8:
									cloudMessageHandler.refreshWaitOrderFromServer();
									break;
								case 4://结账单
									cloudMessageHandler.refreshWaitingPayFromServer(false);
									break;
								case 10:
									cloudMessageHandler.refreshWaitingPayFromServer(true);
								}
							}

							@Override
							public void published(int msgId) {
							}

							@Override
							public void connectionLost() throws Exception {
								// Nulling the client makes isConnected false, so the next
								// monitorConnection call builds a new client.
								log.i("mq连接断掉:mqttClient connectionLost");
								// 调用mqttClient的disconnect
								if (mqttClient != null) {
									try {
										mqttClient.disconnect();
									} catch (Exception e) {
										log.e("mq客户端关闭连接出现异常", e);
									} finally {
										mqttClient = null;
									}
								}
							}
						});
				// 连接
				mqttClient.connect(entityId, true, (short) 5);// 连接
				mqttClient.subscribe(topics, qos);// 订阅主题与数据级别 主题与数据级别是对应的
			} else {
				log.e("收银的物理地址不正确,需要解绑服务器");
				throw new BizException("收银的物理地址不正确,需要解绑服务器");
			}
		} catch (Throwable e) {
			// Catches Throwable, so BizException, JSON, network and MQTT errors all end here and
			// leave mqttClient null.
			log.e("mq连接出现异常", e);
			if (mqttClient != null) {
				try {
					mqttClient.disconnect();
				} catch (Exception e1) {
					log.e("mq客户端关闭连接出现异常", e1);
				} finally {
					mqttClient = null;
				}
			}
		}
		log.i("CloudConnectionMonitorHandler.initConnection() - end");
	}
}
