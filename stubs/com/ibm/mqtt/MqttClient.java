/*
 * Stand-in for the IBM MQTT client library (com.ibm.mqtt), which no package registry serves.
 * Only the members the project calls; the work is handed on to Eclipse Paho mqttv3.
 */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Wraps the Eclipse Paho synchronous client: connect builds it with in-memory persistence and
 * routes connection-loss, arrival and delivery events to the handler set by
 * registerAdvancedHandler, so register that handler before connect, and call connect before
 * subscribe.
 */
public class MqttClient implements IMqttClient {

    private final String serverUri;
    private org.eclipse.paho.client.mqttv3.MqttClient client;
    private MqttAdvancedCallback callback;

    public MqttClient(String serverUri) {
        this.serverUri = serverUri;
    }

    @Override
    public void registerAdvancedHandler(MqttAdvancedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void connect(String clientId, boolean cleanStart, short keepAlive) throws Exception {
        client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                try {
                    callback.connectionLost();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                callback.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.published(token.getMessageId());
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanStart);
        options.setKeepAliveInterval(keepAlive);
        client.connect(options);
    }

    @Override
    public void subscribe(String[] topics, int[] qos) throws Exception {
        client.subscribe(topics, qos);
        for (int q : qos) {
            callback.subscribed(q, new byte[0]);
        }
    }

    @Override
    public void disconnect() throws Exception {
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }
}
