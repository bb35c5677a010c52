package com.elnolin.embed.message.client.impl;

import android.util.Log;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrderDetail;
import com.elnolin.docking.bo.WaitingPayDetail;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.message.client.ICloudMessageService;
import com.elnolin.embed.message.client.IMessageMethod;
import com.elnolin.embed.message.client.IWaitingPayService;
import com.elnolin.embed.message.client.vo.MessageResultVo;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IWaitingOrderService;
import com.elnolin.embed.service.client.IRemoteCall;
import com.elnolin.embed.service.client.Param;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 云端消息: 收到云端推送后, 从云端取待处理的单据(待出餐, 服务铃, 待结账), 保存到收银, 再把处理结果回传云端
 */
public class CloudMessageServiceImpl implements ICloudMessageService {
	private IRemoteCall remoteCall;
	private ObjectMapper objectMapper;
	private IWaitingOrderService waitingOrderService;
	private IMsgNotifyService msgNotifyService;
	private IWaitingPayService waitingPayService;

	public CloudMessageServiceImpl(IRemoteCall remoteCall, ObjectMapper objectMapper,
			IWaitingOrderService waitingOrderService, IMsgNotifyService msgNotifyService,
			IWaitingPayService waitingPayService) {
		this.remoteCall = remoteCall;
		this.objectMapper = objectMapper;
		this.waitingOrderService = waitingOrderService;
		this.msgNotifyService = msgNotifyService;
		this.waitingPayService = waitingPayService;
	}

	/**
	 * A failed refresh is logged; the next push fetches what is still waiting. The refreshes run one
	 * at a time: a push arrives on both channels, and the second fetch must find the first answered.
	 */
	@Override
	public synchronized void refreshWaitOrderFromServer() {
		try {
			WaitingOrderDetail[] details = read(IMessageMethod.M_GET_WAITING_ORDERS, WaitingOrderDetail[].class);
			if (details != null && details.length > 0) {
				sendClientMessage(waitingOrderService.saveWaitingOrderDetails(details));
			}
		} catch (Throwable e) {
			Log.e("CloudMessage", "取待出餐信息出错", e);
		}
	}

	@Override
	public synchronized void refreshServiceCallFromServer() {
		try {
			ServiceCallVo[] callVos = read(IMessageMethod.M_GET_SERVICE_CALL, ServiceCallVo[].class);
			if (callVos != null && callVos.length > 0) {
				post(IMessageMethod.M_CONFIRM_SERVICE_CALL,
						new Param("waitingMessages", msgNotifyService.saveServiceCallVos(callVos)));
			}
		} catch (Throwable e) {
			Log.e("CloudMessage", "取服务铃信息出错", e);
		}
	}

	/**
	 * isRefresh asks for the pre-paid bills, otherwise the waiting pays.
	 */
	@Override
	public synchronized void refreshWaitingPayFromServer(boolean isRefresh) {
		try {
			WaitingPayDetail[] details = read(isRefresh ? IMessageMethod.M_GET_WAITING_PRE_PAYS
					: IMessageMethod.M_GET_WAITING_PAYS, WaitingPayDetail[].class);
			if (details != null && details.length > 0) {
				for (WaitingPayDetail detail : details) {
					waitingPayService.saveWaitingPayDetail(detail);
				}
				sendWaitingPayDetails(Arrays.asList(details));
			}
		} catch (Throwable e) {
			Log.e("CloudMessage", "取待结账信息出错", e);
		}
	}

	/**
	 * Returns the results of handled waiting orders to the cloud.
	 */
	@Override
	public void sendClientMessage(List<WaitingMessage> wms) {
		post(IMessageMethod.M_CONFIRM_WAITING_ORDERS, new Param("waitingMessages", wms));
	}

	/**
	 * Sends the shop's own messages to the customers through the cloud.
	 */
	@Override
	public void sendPushMessage(List<WaitingMessage> wms) {
		post(IMessageMethod.M_CONFIRM_WAITING_ORDERS_BY_SHOP, new Param("waitingMessages", wms));
	}

	/**
	 * The details carry their messages with the result of each pay; the cloud answers the ids it
	 * took.
	 */
	@Override
	public String[] sendWaitingPayDetails(List<WaitingPayDetail> details) {
		MessageResultVo result = post(IMessageMethod.M_CONFIRM_GET_WAITING_PAYS, new Param("waitingPayDetails", details));
		return result.getData() == null ? new String[0] : parse(result.getData(), String[].class);
	}

	@Override
	public void loginFailed(String ucId) {
		Log.e("CloudMessage", "云端消息服务登录失败, ucId=" + ucId);
	}

	@Override
	public void loginSuccess() {
		Log.i("CloudMessage", "云端消息服务登录成功");
	}

	private <T> T read(String method, Class<T> clazz) {
		String data = post(method).getData();
		return data == null ? null : parse(data, clazz);
	}

	private MessageResultVo post(String method, Param... params) {
		MessageResultVo result = parse(remoteCall.callParamsByPost(method, params), MessageResultVo.class);
		if (result.getCode() != 1) {
			throw new BizException("云端消息服务出错: " + result.getData());
		}
		return result;
	}

	private <T> T parse(String text, Class<T> clazz) {
		try {
			return objectMapper.readValue(text, clazz);
		} catch (IOException e) {
			throw new BizException("解析JSON数据出错", e);
		}
	}
}
