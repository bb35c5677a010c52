/*
 * Callbacks for the cloud clients: CloudMessageClientHandler and the MQTT callback in
 * CloudConnectionMonitorHandler call the refresh methods by message key, and the socket handler
 * reports login results.
 */
package com.elnolin.embed.message.client;

import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingPayDetail;

import java.util.List;

public interface ICloudMessageService {
	public void sendClientMessage(List<WaitingMessage> wms);
	public void sendPushMessage(List<WaitingMessage> wms);
	public void refreshServiceCallFromServer();
	public void refreshWaitOrderFromServer();
	public void refreshWaitingPayFromServer(boolean isRefresh);
	public String[] sendWaitingPayDetails(List<WaitingPayDetail> details);
	
	public void loginFailed(String ucId);
	public void loginSuccess();
}
