/*
 * Records a payment: saveWaitingPayDetail marks the message successful, saves both the payment and
 * the message, applies the payment through tbAccountService, then sends a success message carrying
 * the code and fee to the listeners. Any Throwable along that path rewrites the message as failed
 * with the error text and saves it again. The message is returned in every case, so the caller
 * reads the outcome from its status.
 */
package com.elnolin.embed.service.impl;

import android.os.Bundle;
import android.os.Message;

import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingPay;
import com.elnolin.docking.bo.WaitingPayDetail;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.message.client.IWaitingPayService;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ITbAccountService;

import java.util.List;

public class WaitingPayServiceImpl implements IWaitingPayService {

	private IBaseService baseService;

	private Platform platform;
	
	private ITbAccountService tbAccountService;
	
	private ListenerRegister listenerRegister;
	
	public WaitingPayServiceImpl(IBaseService baseService, ITbAccountService tbAccountService, Platform platform,
			ListenerRegister listenerRegister) {
		this.baseService = baseService;
		this.tbAccountService = tbAccountService;
		this.platform = platform;
		this.listenerRegister = listenerRegister;
	}

	public List<WaitingPay> getWaitingPays() {
		return null;
	}

	public WaitingMessage saveWaitingPayDetail(WaitingPayDetail waitingPayDetail) {
		if (waitingPayDetail == null) return null;
		
		WaitingPay wp = waitingPayDetail.getWaitingPay();
		WaitingMessage wm = waitingPayDetail.getWaitingMessage();
		if (wp != null && wm != null) {
			// The status is set to success before the saves, so the stored message reads as
			// successful unless a later step throws, including pay or the dispatch.
			try {
				wm.setStatus(WaitingMessage.STATUS_SUCCESS);
				wm.setErrorMessage("");
				wp.saveProtocol(platform);
				wm.saveProtocol(platform);
				
				tbAccountService.pay(wp);
				
				Message msg = new Message();
				msg.what = IMessageKey.KEY_TB_WAITINGPAY_SUCCESS;
				Bundle bd = new Bundle();
				bd.putString("CODE", wp.getCode());
				bd.putString("FEE", String.valueOf(wp.getFee()));
				msg.setData(bd);
				listenerRegister.dispatchMessage(msg);
			} catch(Throwable t) {
				// The failure status and text replace the stored success.
				wm.setStatus(WaitingMessage.STATUS_FAILURE);
				wm.setErrorMessage(t.toString());
				wm.saveProtocol(platform);
			}
		} else if (wm != null) {
			wm.setErrorMessage("waitingPay或waitingMessage为空");
		}
		return wm;
	}
}
