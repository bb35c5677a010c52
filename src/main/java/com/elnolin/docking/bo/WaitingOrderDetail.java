/*
 * Groups one waiting order, its list of waiting instances and one waiting message into a single
 * InterfaceObject so they can be passed together. The full constructor stores the given
 * references, list included, without copying them, and the empty constructor leaves all three
 * fields null.
 */
package com.elnolin.docking.bo;

import com.elnolin.bo.InterfaceObject;

import java.util.List;

/**
 * <p>预约/排号详情</p>
 */
public class WaitingOrderDetail implements InterfaceObject {
	/** 预约点单 */
	private WaitingOrder waitingOrder;
	/** 等位实例 */
	private List<WaitingInstance> waitingInstances;
	/** 等位消息 */
	private WaitingMessage waitingMessage;

	public WaitingOrderDetail() {
	}

	public WaitingOrderDetail(final WaitingOrder waitingOrder,
			final List<WaitingInstance> waitingInstances,
			final WaitingMessage waitingMessage) {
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


	/**
	 * Returns the stored list itself, so any changes a caller makes to it show up in this object.
	 */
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
