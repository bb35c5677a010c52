/*
 * Stand-in for the IBM MQTT client library (com.ibm.mqtt), which no package registry serves.
 * Only the members the project calls; the work is handed on to Eclipse Paho mqttv3.
 */
package com.ibm.mqtt;

public interface IMqttClient {

    void registerAdvancedHandler(MqttAdvancedCallback callback);

    void connect(String clientId, boolean cleanStart, short keepAlive) throws Exception;

    void subscribe(String[] topics, int[] qos) throws Exception;

    void disconnect() throws Exception;

    boolean isConnected();
}
