/*
 * Collects one kitchen notice for an order and seat, plus the message bills behind it. Extra text
 * fragments wait in addedMessages until build folds them into message, so getMessage shows them
 * only after build has run.
 */
package com.elnolin.embed.vo;

import com.elnolin.kitchen.bo.MsgBill;

import java.util.ArrayList;
import java.util.List;

/**
 * 厨房消息(换桌, 并单, 催菜, 退菜). Messages folded in with addMessage are joined into message by
 * build.
 */
public class KitchenMessage {

	private Short type;

	private Long opTime;

	private String orderCode;

	private String seatName;

	private String message;

	private List<MsgBill> msgBills = new ArrayList<MsgBill>();

	/**
	 * Pending fragments; build empties the list, so a second call does not repeat them.
	 */
	private List<String> addedMessages = new ArrayList<String>();

	public void addMessage(String message) {
		addedMessages.add(message);
	}

	public void addMsgBill(MsgBill msgBill) {
		msgBills.add(msgBill);
	}

	/**
	 * Appends the added messages to message, comma separated: "鱼1.0份" and "虾2.0份" give
	 * "鱼1.0份，虾2.0份".
	 */
	public void build() {
		// A null message starts as empty text, and the separator is written only once text exists.
		// So an empty message plus "鱼1.0份" gives "鱼1.0份" with no leading comma, while "换桌" gives
		// "换桌，鱼1.0份".
		StringBuilder sb = new StringBuilder(message == null ? "" : message);
		for (String added : addedMessages) {
			if (sb.length() > 0) {
				sb.append("，");
			}
			sb.append(added);
		}
		addedMessages.clear();
		message = sb.toString();
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Long getOpTime() {
		return opTime;
	}

	public void setOpTime(Long opTime) {
		this.opTime = opTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<MsgBill> getMsgBills() {
		return msgBills;
	}
}
