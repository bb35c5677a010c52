/*
 * Method codes that CloudRemoteCall sends as the m query parameter: 1xxx codes cover orders,
 * service calls and bills, 3xxx codes cover waiting pays, and 6001 fetches the MQ broker
 * parameters.
 */
package com.elnolin.embed.message.client;

/**
 * 消息方法
 *
 */
public interface IMessageMethod {
	public String M_CHECK_IS_ALLOW_MESSAGE = "0001";
	//待出餐信息
	public String M_GET_WAITING_ORDERS = "1001";
	public String M_CONFIRM_WAITING_ORDERS = "1002";
	public String M_CONFIRM_WAITING_ORDERS_BY_SHOP = "1003";
	//服务铃信息
	public String M_GET_SERVICE_CALL = "1004";
	public String M_CONFIRM_SERVICE_CALL = "1005";
	//账单
	public String M_GET_PAY_BILL = "1006";
	public String M_CONFIRM_PAY_BILL_BY_SHOP = "1008";
	//查询mq服务器参数
	public String M_GET_MQ_PARAM = "6001";
	//待结账信息
	public String M_GET_WAITING_PAYS = "3001";
	public String M_CONFIRM_GET_WAITING_PAYS = "3002";
	public String M_GET_WAITING_PRE_PAYS = "3003";
	
}
