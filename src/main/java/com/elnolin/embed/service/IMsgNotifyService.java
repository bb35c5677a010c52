/*
 * Declares message notifications: counting them and paging them by type with firstPos and
 * maxResult, creating one from its fields, processing or removing one, saving service calls as
 * waiting messages, and listing a shop's notices.
 */
package com.elnolin.embed.service;

import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.embed.vo.MsgNotifyList;

import java.util.List;

public interface IMsgNotifyService  {
    int getMsgNotifysCount(Short type);
    List<MsgNotify> getMsgNotifys(Short type, int firstPos, int maxResult);
    void removeMsgNotify(MsgNotify msgNotify);
    void processMsgNotify(MsgNotify msgNotify);
    MsgNotify createMsgNotifys(Short type, Short loglevel, Short status, String message, String objects, String seatId, String processMealsId, String operatorId, String extra);
    List<WaitingMessage> saveServiceCallVos(ServiceCallVo[] callVos);
    MsgNotifyList getMsgNotifyList(String shopId);
}
