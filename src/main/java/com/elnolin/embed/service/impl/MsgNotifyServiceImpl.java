/*
 * Stores, lists and counts MsgNotify records, and turns incoming service calls into new notifies.
 * Listing and counting build the same filter. A given status is matched directly, and the
 * processed status is limited to today. With no status, the filter takes unprocessed notifies plus
 * those processed today. saveServiceCallVos walks a batch and builds one notify per call through
 * saveMsgNotifyFromServiceCall. It records success or failure on each WaitingMessage, and after
 * the loop it dispatches a single Android Message through listenerRegister if any notify was
 * created. The service-call code picks the op type, and code "4" may also urge an instance right
 * away, depending on configuration.
 */
package com.elnolin.embed.service.impl;

import android.os.Message;

import com.elnolin.docking.bo.ServiceCall;
import com.elnolin.docking.bo.ServiceCallVo;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.IMessageKey;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.vo.MsgNotifyList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MsgNotifyServiceImpl implements IMsgNotifyService {
    private IBaseService baseService;
    private IConfigService configService;
    private IInstanceService instanceService;
    private ICacheService cacheService;
    private Platform platform;
    private ListenerRegister listenerRegister;

    public MsgNotifyServiceImpl(IBaseService baseService, Platform platform, IConfigService configService, IInstanceService instanceService, ICacheService cacheService, ListenerRegister listenerRegister) {
        this.baseService = baseService;
        this.configService = configService;
        this.instanceService = instanceService;
        this.cacheService = cacheService;
        this.platform = platform;
        this.listenerRegister = listenerRegister;
    }


    @Override
    public List<MsgNotify> getMsgNotifys(Short status, int pageNum, int pageSize) {
        QueryBuilder qb = QueryBuilder.newInstance();
        if (status != null) {
            qb.eq("STATUS", status);
            //当查询状态为"已处理"的通知时,只查询当天已处理的通知
            if (MsgNotify.STATUS_PROCESSED.equals(status)) {
                // Processed notifies are limited to those created at or after the start of the
                // current day.
                qb.ge("CREATETIME", DateUtils.getDayStart(new Date()));
            }
        } else {
            //1:未处理 2:已处理
            String sql = String.format("(MsgNotify.STATUS = 2 and MsgNotify.CREATETIME>%s) or MsgNotify.STATUS = 1", String.valueOf(DateUtils.getDayStart(new Date()).getTime()));
            qb.addSql(sql);
        }
        qb.orderByDesc("CREATETIME");

        Page<MsgNotify> page = baseService.query(MsgNotify.class, qb, pageNum, pageSize);

        // A null page gives null, not an empty list.
        return page == null ? null : page.getRecords();
    }

    @Override
    public int getMsgNotifysCount(Short status) {
        QueryBuilder qb = QueryBuilder.newInstance();
        if (status != null) {
            qb.eq("STATUS", status);
            //当查询状态为"已处理"的通知时,只查询当天已处理的通知
            if (MsgNotify.STATUS_PROCESSED.equals(status)) {
                qb.ge("CREATETIME", DateUtils.getDayStart(new Date()));
            }
        } else {
            //1:未处理 2:已处理
            String sql = String.format("(MsgNotify.STATUS = 2 and MsgNotify.CREATETIME>%s) or MsgNotify.STATUS = 1", String.valueOf(DateUtils.getDayStart(new Date()).getTime()));
            qb.addSql(sql);
        }

        // Same filter as getMsgNotifys but without ordering or paging, so this gives the total
        // across all pages for that status at the current day start.
        return baseService.count(MsgNotify.class, qb);
    }

    @Override
    public MsgNotify createMsgNotifys(Short opType, Short orderFrom, Short kind, String waitingOrderId, String orderId, String seatId, String customerRegisterId, String memo, String opUserId) {
        MsgNotify msgNotify = new MsgNotify();
        msgNotify.setOpType(opType);
        msgNotify.setOrderFrom(orderFrom);
        msgNotify.setKind(kind);
        msgNotify.setWaitingOrderId(waitingOrderId);
        msgNotify.setOrderId(orderId);
        msgNotify.setSeatId(seatId);
        msgNotify.setCustomerRegisterId(customerRegisterId);
        // New notifies always start as not processed, whatever the caller passes.
        msgNotify.setStatus(MsgNotify.STATUS_NOT_PROCESS);
        msgNotify.setMemo(memo);
        msgNotify.setOpUserId(opUserId);
        msgNotify.save(platform);
        return msgNotify;
    }

    @Override
    public void processMsgNotify(MsgNotify msgNotify) {
        msgNotify.setStatus(MsgNotify.STATUS_PROCESSED);
        msgNotify.save(platform);
    }

    @Override
    public void removeMsgNotify(MsgNotify msgNotify) {
        // The row is deleted rather than marked, so it no longer shows up under any status.
        msgNotify.delete(platform);
    }

    @Override
    public MsgNotifyList getMsgNotifyList(String lastTime) {
        throw new UnsupportedOperationException();
    }


    @Override
    public List<WaitingMessage> saveServiceCallVos(ServiceCallVo[] serviceCallVos) {
        // A null array returns null. An empty array returns an empty list and sends no message.
        if (serviceCallVos == null) {
            return null;
        }
        //本次保存新增的通知
        List<String> newMsgNotifyIds = new ArrayList<>();

        List<WaitingMessage> wms = new ArrayList<>();
        for (ServiceCallVo serviceCallVo : serviceCallVos) {
            ServiceCall sc = serviceCallVo.getServiceCall();
            WaitingMessage wm = serviceCallVo.getWaitingMessage();
            // An entry whose WaitingMessage is null is skipped and left out of the result. If only
            // the ServiceCall is null, the entry is returned marked as a failure.
            if (sc == null || wm == null) {
                if (wm == null) {
                    continue;
                }
                wm.setErrorMessage("serviceCall或waitingMessage为空");
                wm.setStatus(WaitingMessage.STATUS_FAILURE);
                wms.add(wm);
                continue;
            }
            try {
                // Success is set before the work starts. If building the notify or saveProtocol
                // throws, the catch overwrites it with failure. saveProtocol is reached only on
                // the path where nothing has thrown.
                wm.setStatus(WaitingMessage.STATUS_SUCCESS);
                MsgNotify mn = saveMsgNotifyFromServiceCall(sc);
                if (mn != null) {
                    newMsgNotifyIds.add(mn.getId());
                }
                wm.setErrorMessage("");
                wm.saveProtocol(platform);
            } catch (Throwable t) {
                wm.setStatus(WaitingMessage.STATUS_FAILURE);
                wm.setErrorMessage(t.toString());
            }
            wms.add(wm);
        }

        // One message is sent for the whole batch, however many notifies were created.
        if (newMsgNotifyIds.size() > 0) {
            sendNewMsgNotify();
        }
        return wms;
    }


    /**
     * 通知弹信息
     */
    private void sendNewMsgNotify() {
        Message msg = new Message();
        // Listeners tell this message apart by its what key alone; it carries no notify data.
        msg.what = IMessageKey.KEY_NEW_MSG_NOTIFY;
        listenerRegister.dispatchMessage(msg);
    }

    /**
     * 根据服务呼叫生成并保存消息通知
     */
    private MsgNotify saveMsgNotifyFromServiceCall(ServiceCall sc) {

        MsgNotify msgNotify = new MsgNotify();

        // For code "4" with IS_URGENCY_REVIEW on, the notify only asks for a check. With it off,
        // the memo is split on '|' and the second part is urged. For example, memo "x|abc" calls
        // urgeInstance("abc", "0"). A memo without '|' urges nothing but still gets the info op
        // type.
        if ("4".equals(sc.getCode())) {//催单
            if (configService.getConfigBoolean("IS_URGENCY_REVIEW")) {
                msgNotify.setOpType(MsgNotify.OPTYPE_URGE_INSTANCE_CHECK);//催单复核
            } else {
                // 直接催菜
                String[] msg = sc.getMemo().split("\\|");
                if (msg.length > 1) {
                    String instanceId = msg[1];
                    instanceService.urgeInstance(instanceId, "0");
                }
                msgNotify.setOpType(MsgNotify.OPTYPE_URGE_INSTANCE_INFO);
            }
        } else if ("3".equals(sc.getCode())) {
            msgNotify.setOpType(MsgNotify.OPTYPE_CANCEL_INSTANCE);
        } else {
            msgNotify.setOpType(MsgNotify.OPTYPE_SERVER_RING);
        }
        msgNotify.setOrderFrom(MsgNotify.ORDER_FROM_CARD);
        msgNotify.setKind(MsgNotify.KIND_SERVICE_CALL);
        msgNotify.setWaitingOrderId("");
        msgNotify.setOrderId(sc.getOrderId());
        msgNotify.setCustomerRegisterId("");
        msgNotify.setStatus(MsgNotify.STATUS_NOT_PROCESS);
        msgNotify.setOpUserId("");

        // A blank seat id is resolved from the seat code through the cache. A missing seat throws
        // before saving, so no notify is stored, but an urge issued above has already happened.
        String seatId = sc.getSeatId();
        if (StringUtils.isBlank(seatId)) {
            Seat seat = cacheService.getSeatByCode(sc.getSeatCode());
            if (seat == null) {
                throw new BizException("桌位不存在");
            }
            msgNotify.setSeatId(seat.getId());
        } else {
            msgNotify.setSeatId(sc.getSeatId());
        }
        msgNotify.setMemo(sc.getMemo());
        msgNotify.save(platform);

        return msgNotify;
    }
}
