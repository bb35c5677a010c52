/*
 * Bundles one queue order with its process instances and its message into a single value object
 * that implements InterfaceObject. The constructors and setters store the given references as they
 * are, so callers that share the instance list see each other's changes.
 */
package com.elnolin.embed.message.client.vo;

import com.elnolin.bo.InterfaceObject;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;

import java.util.List;

/**
 * 排队详情<br>
 *
 */
public class WaitingOrderDetail implements InterfaceObject {
	/**
	 * 排队信息
	 */
	private WaitingOrder waitingOrder;

	/**
	 * 排队流程
	 */
	private List<WaitingInstance> waitingInstances;

	/**
	 * 排队消息
	 */
	private WaitingMessage waitingMessage;

	public WaitingOrderDetail() {
	}

	/**
	 * Stores the three references directly: any of them may be null, and the list is not copied.
	 */
	public WaitingOrderDetail(WaitingOrder waitingOrder, List<WaitingInstance> waitingInstances,
			WaitingMessage waitingMessage) {
		this.waitingOrder = waitingOrder;
		this.waitingInstances = waitingInstances;
		this.waitingMessage = waitingMessage;
	}

	public WaitingOrder getWaitingOrder() {
		return waitingOrder;
	}

	public void setWaitingOrder(WaitingOrder waitingOrder) {
		this.waitingOrder = waitingOrder;
	}

	public List<WaitingInstance> getWaitingInstances() {
		return waitingInstances;
	}

	public void setWaitingInstances(List<WaitingInstance> waitingInstances) {
		this.waitingInstances = waitingInstances;
	}

	public WaitingMessage getWaitingMessage() {
		return waitingMessage;
	}

	public void setWaitingMessage(WaitingMessage waitingMessage) {
		this.waitingMessage = waitingMessage;
	}

}
