/*
 * Pairs a message version with one increment's kitchen messages; the array is kept as passed, and
 * the no-argument constructor leaves 0 and null.
 */
package com.elnolin.eatery.kitchen.vo;

import com.elnolin.embed.vo.KitchenMessage;

/**
 * 厨房增量消息
 */
public class KitchenMessageResult {

	private long msgVersion;
	private KitchenMessage[] kitchenMessages;

	public KitchenMessageResult() {
	}

	public KitchenMessageResult(long msgVersion, KitchenMessage[] kitchenMessages) {
		this.msgVersion = msgVersion;
		this.kitchenMessages = kitchenMessages;
	}

	public long getMsgVersion() {
		return msgVersion;
	}

	public KitchenMessage[] getKitchenMessages() {
		return kitchenMessages;
	}
}
