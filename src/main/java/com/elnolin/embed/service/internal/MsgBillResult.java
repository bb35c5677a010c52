/*
 * Holds what Kitchens.getChangedMsgBill returns: the kitchen's current message version and the
 * messages added after the caller's last version. Both values are fixed by the constructor.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.kitchen.bo.MsgBill;

import java.util.List;

/**
 * 厨房消息增量: 当前消息版本及新消息(新的在前)
 */
public class MsgBillResult {

	/**
	 * A kitchen screen sends this back as its last version on its next request.
	 */
	private long msgVersion;

	private List<MsgBill> msgBills;

	public MsgBillResult(long msgVersion, List<MsgBill> msgBills) {
		this.msgVersion = msgVersion;
		this.msgBills = msgBills;
	}

	public long getMsgVersion() {
		return msgVersion;
	}

	public List<MsgBill> getMsgBills() {
		return msgBills;
	}
}
