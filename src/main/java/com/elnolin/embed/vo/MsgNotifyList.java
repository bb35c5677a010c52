/*
 * Pairs a list of message notifications with a timestamp in one serializable value. The
 * constructor stores the list reference as given, without copying, and both fields can be replaced
 * through the setters.
 */
package com.elnolin.embed.vo;

import com.elnolin.eatery.work.bo.MsgNotify;

import java.io.Serializable;
import java.util.List;

public class MsgNotifyList implements Serializable {

    private static final long serialVersionUID = 6632540614937537713L;
    private long lastTime;
    private List<MsgNotify> msgNotifys;

    public MsgNotifyList(long lastTime, List<MsgNotify> msgNotifys) {
        this.lastTime = lastTime;
        this.msgNotifys = msgNotifys;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List<MsgNotify> getMsgNotifys() {
        return msgNotifys;
    }

    public void setMsgNotifys(List<MsgNotify> msgNotifys) {
        this.msgNotifys = msgNotifys;
    }
}
