/*
 * Stand-in for the IBM MQTT client library (com.ibm.mqtt), which no package registry serves.
 * Only the members the project calls; the work is handed on to Eclipse Paho mqttv3.
 */
package com.ibm.mqtt;

public interface MqttAdvancedCallback {

    void publishArrived(String topic, byte[] payload, int qos, boolean retain) throws Exception;

    void connectionLost() throws Exception;

    void published(int msgId);

    void subscribed(int qos, byte[] msg);

    void unsubscribed(int msgId);
}
