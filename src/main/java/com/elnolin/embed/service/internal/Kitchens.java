package com.elnolin.embed.service.internal;

import com.elnolin.bo.Base;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.internal.impl.InstanceGetBillIncrementList;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.MsgBill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * 厨房数据缓存: the waiting dish bills (confirmed, no card, real number above 0) and the kitchen
 * messages of the last 30 minutes. Every change gets the next version number, so kitchen screens
 * ask only for what changed after the version they last saw.
 */
public class Kitchens {

	/**
	 * Messages are kept for 30 minutes, as reload loads them.
	 */
	private static final long MSG_KEEP_TIME = 30 * 60 * 1000L;

	private IBaseService baseService;

	/**
	 * Versions start at the start time, so after a restart they stay above those screens kept.
	 */
	private long billVersion = System.currentTimeMillis();

	private long msgVersion = billVersion;

	/** Waiting bills by id, in creation order. */
	private Map<String, InstanceGetBill> bills = new LinkedHashMap<String, InstanceGetBill>();

	private Map<String, Long> billVersions = new HashMap<String, Long>();

	/** Ids of bills that left the waiting list, with the version of their removal. */
	private Map<String, Long> removedVersions = new HashMap<String, Long>();

	/** Messages, newest first. */
	private LinkedList<MsgBill> msgBills = new LinkedList<MsgBill>();

	private Map<String, Long> msgVersions = new HashMap<String, Long>();

	public Kitchens(IBaseService baseService) {
		this.baseService = baseService;
	}

	/**
	 * Replaces the cache. Bills come oldest first, messages newest first.
	 */
	public synchronized void init(List<InstanceGetBill> instanceGetBills, List<MsgBill> msgBills) {
		bills.clear();
		billVersions.clear();
		removedVersions.clear();
		this.msgBills.clear();
		msgVersions.clear();
		for (InstanceGetBill instanceGetBill : instanceGetBills) {
			updateInstanceGetBill(instanceGetBill);
		}
		addMsgBills(msgBills);
	}

	/**
	 * Records a saved bill: a waiting bill is added or replaced, any other leaves the list.
	 */
	public synchronized void updateInstanceGetBill(InstanceGetBill instanceGetBill) {
		String id = instanceGetBill.getId();
		if (isWaiting(instanceGetBill)) {
			bills.put(id, instanceGetBill);
			billVersions.put(id, ++billVersion);
			removedVersions.remove(id);
		} else if (bills.remove(id) != null) {
			billVersions.remove(id);
			removedVersions.put(id, ++billVersion);
		}
	}

	/**
	 * Reads the waiting bills and recent messages again and records what changed, including the
	 * bills and messages written without going through this cache.
	 */
	public synchronized void merge() {
		QueryBuilder qb = QueryBuilder.newInstance();
		qb.eq("STATUS", InstanceGetBill.STATUS_CONFIRM);
		qb.isNull("PANTRYCARD");
		qb.gt("REALNUM", 0D);
		qb.orderByAsc("CREATETIME");
		List<InstanceGetBill> waiting = baseService.query(InstanceGetBill.class, qb);
		Map<String, InstanceGetBill> found = new HashMap<String, InstanceGetBill>();
		for (InstanceGetBill instanceGetBill : waiting) {
			found.put(instanceGetBill.getId(), instanceGetBill);
			InstanceGetBill old = bills.get(instanceGetBill.getId());
			if (old == null || isChanged(old, instanceGetBill)) {
				updateInstanceGetBill(instanceGetBill);
			}
		}
		for (String id : new ArrayList<String>(bills.keySet())) {
			if (!found.containsKey(id)) {
				bills.remove(id);
				billVersions.remove(id);
				removedVersions.put(id, ++billVersion);
			}
		}

		long from = System.currentTimeMillis() - MSG_KEEP_TIME;
		Iterator<MsgBill> it = msgBills.descendingIterator();
		while (it.hasNext()) {
			MsgBill msgBill = it.next();
			if (msgBill.getOpTime() == null || msgBill.getOpTime() > from) {
				break;
			}
			it.remove();
			msgVersions.remove(msgBill.getId());
		}
		qb = QueryBuilder.newInstance();
		qb.gt("OPTIME", from);
		qb.orderByDesc("OPTIME");
		List<MsgBill> news = new ArrayList<MsgBill>();
		for (MsgBill msgBill : baseService.query(MsgBill.class, qb)) {
			if (!msgVersions.containsKey(msgBill.getId())) {
				news.add(msgBill);
			}
		}
		addMsgBills(news);
	}

	/**
	 * Bills of the pantry point (all points when blank) changed after lastBillVersion, the ids of
	 * bills removed after it, and the pantry's current waiting count. Null when nothing changed.
	 */
	public synchronized InstanceGetBillIncrementList getChangedInstanceGetBill(String pantryPointId, long lastBillVersion) {
		if (lastBillVersion >= billVersion) {
			return null;
		}
		int count = 0;
		List<InstanceGetBill> changed = new ArrayList<InstanceGetBill>();
		for (InstanceGetBill instanceGetBill : bills.values()) {
			if (StringUtils.isBlank(pantryPointId) || pantryPointId.equals(instanceGetBill.getPantryPointId())) {
				count++;
				if (billVersions.get(instanceGetBill.getId()) > lastBillVersion) {
					changed.add(instanceGetBill);
				}
			}
		}
		List<String> removed = new ArrayList<String>();
		for (Map.Entry<String, Long> e : removedVersions.entrySet()) {
			if (e.getValue() > lastBillVersion) {
				removed.add(e.getKey());
			}
		}
		if (changed.isEmpty() && removed.isEmpty()) {
			return null;
		}
		return new InstanceGetBillIncrementList(count, billVersion, changed, removed);
	}

	/**
	 * Messages added after lastMsgVersion, newest first; null when there are none.
	 */
	public synchronized MsgBillResult getChangedMsgBill(long lastMsgVersion) {
		if (lastMsgVersion >= msgVersion) {
			return null;
		}
		List<MsgBill> result = new ArrayList<MsgBill>();
		for (MsgBill msgBill : msgBills) {
			if (msgVersions.get(msgBill.getId()) > lastMsgVersion) {
				result.add(msgBill);
			}
		}
		return new MsgBillResult(msgVersion, result);
	}

	/**
	 * Adds messages given newest first; the newest gets the highest version.
	 */
	private void addMsgBills(List<MsgBill> news) {
		for (int i = news.size() - 1; i >= 0; i--) {
			MsgBill msgBill = news.get(i);
			msgBills.addFirst(msgBill);
			msgVersions.put(msgBill.getId(), ++msgVersion);
		}
	}

	private static boolean isWaiting(InstanceGetBill instanceGetBill) {
		return Base.TRUE.equals(instanceGetBill.getIsValid())
				&& InstanceGetBill.STATUS_CONFIRM.equals(instanceGetBill.getStatus())
				&& instanceGetBill.getPantryCard() == null
				&& instanceGetBill.getRealNum() != null && instanceGetBill.getRealNum() > 0D;
	}

	private static boolean isChanged(InstanceGetBill old, InstanceGetBill now) {
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		equalsBuilder.append(old.getLastVer(), now.getLastVer());
		equalsBuilder.append(old.getOpTime(), now.getOpTime());
		equalsBuilder.append(old.getRealNum(), now.getRealNum());
		equalsBuilder.append(old.getOrderId(), now.getOrderId());
		equalsBuilder.append(old.getSeatName(), now.getSeatName());
		equalsBuilder.append(old.getIsWait(), now.getIsWait());
		return !equalsBuilder.isEquals();
	}
}
