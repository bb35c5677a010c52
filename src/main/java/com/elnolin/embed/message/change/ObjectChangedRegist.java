/*
 * Maps a fixed set of business classes to message keys and records, separately for each thread,
 * which keys have been marked as changed. A caller marks a change with objectChanged. clear then
 * drains that thread's set, refreshes each key's Change entry and returns the keys as a
 * comma-separated string. The refresh-time queries and deleteDataBeforeTime find Change objects in
 * keyChange through the class's key.
 */
package com.elnolin.embed.message.change;

import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveOrder;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.IChangeObject;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.MsgBill;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ObjectChangedRegist {
	/**
	 * Holds one Change per message key; the constructor fills only keyClass and classKey, not this
	 * map.
	 */
	Map<Integer,Change<IChangeObject>> keyChange = new HashMap<>();
    private Map<Integer, Class> keyClass = new HashMap<>();
    private Map<Class, Integer> classKey = new HashMap<>();
    /**
     * Because this is a ThreadLocal, marks made on one thread are not seen by isChanged or clear
     * on another thread.
     */
    private ThreadLocal<Set<Integer>> objectChanged = new ThreadLocal<>();

    public ObjectChangedRegist() {
        regist(Order.class, IMessageKey.KEY_ORDER);
        regist(MenuBalance.class, IMessageKey.KEY_MENUBALANCE);
        regist(ReserveOrder.class, IMessageKey.KEY_RESERVE_ORDER);
        // Reserve shares KEY_RESERVE_ORDER with ReserveOrder, so classKey maps both classes to 3,
        // while keyClass keeps Reserve because it is put last.
        regist(Reserve.class, IMessageKey.KEY_RESERVE_ORDER);
        regist(TotalPay.class, IMessageKey.KEY_TOTALPAY);
        regist(InstanceGetBill.class, IMessageKey.KEY_KITCHEN_BILL);
        regist(MsgBill.class, IMessageKey.KEY_KITCHEN_MESSAGE);
    }

    private void regist(Class clazz, int key) {
        keyClass.put(key, clazz);
        classKey.put(clazz, key);
    }

    private void refreshLastTime(Integer key) {
        if (keyClass.containsKey(key)) {
        	Change<IChangeObject> change = keyChange.get(key);
            change.refreshLastTime();
        }
    }

    public Long getDataLastRefreshTime(Class clazz) {
        if (!classKey.containsKey(clazz)) {
            // An unregistered class gives 0 here, whereas getLastRefreshTime gives null.
            return 0l;
        }
        Change<IChangeObject> change=keyChange.get(classKey.get(clazz));
        return change.getDataRefreshTime();
    }

    public Integer objectChanged(Class clazz) {
        if (!classKey.containsKey(clazz)) {
            return null;
        }
        // The set is created on the first mark, so isChanged stays false until a registered class
        // is marked on this thread.
        if (objectChanged.get() == null) {
            objectChanged.set(new HashSet<Integer>());
        }
        Integer key=classKey.get(clazz);
        objectChanged.get().add(classKey.get(clazz));
        return key;
    }

    /**
     * Detaches the set before iterating, so marks made during the refresh start a new set. Marks
     * on Order and TotalPay return "1,2" or "2,1", depending on set iteration order. Returns null
     * when nothing was marked.
     */
    public String clear() {
        if (objectChanged.get() != null) {
            Set<Integer> set = objectChanged.get();
            objectChanged.set(null);
            StringBuilder sb = new StringBuilder();
            for (Integer key : set) {
                sb.append(key).append(",");
                refreshLastTime(key);
            }
            return sb.length() == 0 ? null : sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    public boolean isChanged() {
        return objectChanged.get() != null;
    }

    public Long getLastRefreshTime(Class clazz) {
        if (!classKey.containsKey(clazz)) {
            return null;
        }
        Change<IChangeObject> change=keyChange.get(classKey.get(clazz));
        return change.getLastRefreshTime();
    }
    public Change getChange(Class clazz){
        return classKey.containsKey(clazz)?keyChange.get(classKey.get(clazz)):null;
    }
    /**
     * Passes the cutoff to every Change in keyChange; the classKey check skips the loop only when
     * no class is registered.
     */
    public void deleteDataBeforeTime(long timeToClear) {
        if (classKey != null && !classKey.isEmpty()) {
            Collection<Change<IChangeObject>> changes=keyChange.values();
            for(Change change:changes){
                change.deleteDataBeforeTime(timeToClear);
            }
        }
    }
}
