/*
 * Lists the waiting-pay bills and saves a single pay detail, returning a WaitingMessage for it.
 */
package com.elnolin.embed.message.client;

import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingPay;
import com.elnolin.docking.bo.WaitingPayDetail;

import java.util.List;

public interface IWaitingPayService {
	
	public List<WaitingPay> getWaitingPays();
	
	public WaitingMessage saveWaitingPayDetail(WaitingPayDetail wpd);

}
