/*
 * Collects the ids of changed business objects, grouped by message key, and serializes them into a
 * compact string. doChange sorts an object by its type and records its id under the matching key.
 * filterMessage drops keys the caller does not want, and getMessages renders the rest. clear,
 * which startMonitorChange also runs, empties the collection. The map is shared by every caller of
 * the instance, unlike the ThreadLocal set in ObjectChangedRegist.
 */
package com.elnolin.embed.message.change;

import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveOrder;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.IChangeObject;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.MsgBill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SimpleObjectChangedRegist {
    private Map<Integer, Change<IChangeObject>> keyChange = new HashMap<>();
    private Map<Integer, Class> keyClass = new HashMap<>();
    private Map<Class, Integer> classKey = new HashMap<>();
    private Map<Integer, Set<String>> keyIdsMap = new HashMap<>();
    /**
     * Recorded in place of a blank id, so a change with no usable id still shows its key in
     * getMessages.
     */
    private static final String ALL = "0";

    private boolean isMonitor = false;

    public SimpleObjectChangedRegist() {
        regist(SeatStatus.class, IMessageKey.KEY_SEAT);
        regist(Order.class, IMessageKey.KEY_ORDER);
        regist(MenuBalance.class, IMessageKey.KEY_MENUBALANCE);
        regist(ReserveOrder.class, IMessageKey.KEY_RESERVE_ORDER);
        // Reserve and ReserveOrder are registered here, but doChange has no branch for either
        // type, so passing one records nothing.
        regist(Reserve.class, IMessageKey.KEY_RESERVE_ORDER);
        regist(TotalPay.class, IMessageKey.KEY_TOTALPAY);
        regist(InstanceGetBill.class, IMessageKey.KEY_KITCHEN_BILL);
        regist(MsgBill.class, IMessageKey.KEY_KITCHEN_MESSAGE);
        regist(MsgNotify.class, IMessageKey.KEY_MSG_NOTIFY);
        regist(Pay.class, IMessageKey.KEY_PAY);
        regist(WaitingMessage.class, IMessageKey.KEY_WAITINGMESSAGE);
    }

    /**
     * Starting a monitoring period throws away ids collected before it.
     */
    public void startMonitorChange() {
        isMonitor = true;
        clear();
    }

    public void stopMonitorChange() {
        isMonitor = false;
    }

    public boolean isMonitorChange() {
        return isMonitor;
    }

    private void regist(Class clazz, int key) {
        keyClass.put(key, clazz);
        classKey.put(clazz, key);
    }

    public void clear() {
        keyIdsMap.clear();
    }

    /**
     * The instanceof chain is checked from top to bottom and the first match wins; null or an
     * object of an unlisted type is ignored.
     */
    public void doChange(Object object) {
        if (object instanceof InstanceGetBill) {
            InstanceGetBill instanceGetBill = (InstanceGetBill) object;
            // Kitchen bills are grouped by pantry point id instead of by the bill's own id, so
            // several bills for one pantry point collapse into one entry.
            String pantryPointId = instanceGetBill.getPantryPointId();
            addKeyId(IMessageKey.KEY_KITCHEN_BILL, pantryPointId);
        } else if (object instanceof SeatStatus) {
            SeatStatus seatStatus = (SeatStatus) object;
            String id = seatStatus.getId();
            addKeyId(IMessageKey.KEY_SEAT, id);
        } else if (object instanceof Order) {
            Order order = (Order) object;
            String id = order.getId();
            addKeyId(IMessageKey.KEY_ORDER, id);
        } else if (object instanceof TotalPay) {
            TotalPay totalPay = (TotalPay) object;
            String id = totalPay.getId();
            addKeyId(IMessageKey.KEY_TOTALPAY, id);
        } else if (object instanceof MsgBill) {
            MsgBill msgBill = (MsgBill) object;
            String id = msgBill.getId();
            addKeyId(IMessageKey.KEY_KITCHEN_MESSAGE, id);
        } else if (object instanceof MsgNotify) {
            MsgNotify msgNotify = (MsgNotify) object;
            String id = msgNotify.getId();
            addKeyId(IMessageKey.KEY_MSG_NOTIFY, id);
        } else if (object instanceof MenuBalance) {
            MenuBalance menuBalance = (MenuBalance) object;
            String id = menuBalance.getId();
            addKeyId(IMessageKey.KEY_MENUBALANCE, id);
        } else if (object instanceof Pay) {
            Pay pay = (Pay) object;
            String id = pay.getId();
            addKeyId(IMessageKey.KEY_PAY, id);
        } else if (object instanceof WaitingMessage) {
            WaitingMessage waitingMessage = (WaitingMessage) object;
            String id = waitingMessage.getId();
            addKeyId(IMessageKey.KEY_WAITINGMESSAGE, id);
        }
    }

    /**
     * Keeps only the keys passed in. For example, with keys 1 and 122 recorded, filterMessage(1)
     * removes 122, and a call with no arguments removes every key. Keys are collected in removed
     * first, because removing from keyIdsMap while iterating its keySet would throw
     * ConcurrentModificationException.
     */
    public void filterMessage(int... message) {
        if (keyIdsMap.isEmpty()) {
            return;
        }
        Set<Integer> fs = new HashSet<>();
        for (int key : message) {
            fs.add(key);
        }
        List<Integer> removed = new LinkedList<>();
        for (int key : keyIdsMap.keySet()) {
            if (!fs.contains(key)) {
                removed.add(key);
            }
        }
        if (!removed.isEmpty()) {
            for (Integer key : removed) {
                keyIdsMap.remove(key);
            }
        }
    }

    /**
     * Produces key,id|id;key,id with the trailing semicolon cut off. For example, Order ids a and
     * b plus a Pay with a blank id give "1,a|b;122,0", with entry and id order following HashMap
     * and HashSet iteration. Returns null early when nothing is recorded, so substring never runs
     * on an empty builder.
     */
    public String getMessages() {
        if (keyIdsMap.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Set<String>> e : keyIdsMap.entrySet()) {
            sb.append(e.getKey()).append(",");
            Set<String> ids = e.getValue();
            boolean isFirst = true;
            for (String id : ids) {
                if (!isFirst) {
                    sb.append("|");
                } else {
                    isFirst = false;
                }
                sb.append(id);
            }
            sb.append(";");
        }
        return sb.substring(0, sb.length() - 1);
    }

    private void addKeyId(Integer key, String id) {
        Set<String> ids = getKeyIds(key);
        // StringUtils.isBlank treats null, empty and whitespace-only ids as blank; all of them
        // become ALL and merge into a single entry.
        if (StringUtils.isBlank(id)) {
            id = ALL;
        }
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }

    /**
     * Creates the key's set on first use; addKeyId adds an id right away, so every set in
     * keyIdsMap is non-empty.
     */
    private Set<String> getKeyIds(Integer key) {
        if (!keyIdsMap.containsKey(key)) {
            Set<String> ids = new HashSet<>();
            keyIdsMap.put(key, ids);
        }
        return keyIdsMap.get(key);
    }
}
