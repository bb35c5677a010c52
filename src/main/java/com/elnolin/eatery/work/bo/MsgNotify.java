/*
 * Adds code tables and a change test to the inherited message fields. The Short constants form
 * separate code groups (operation type 1 to 12, order source 1 to 2, message kind 1 to 4, status 1
 * to 2). The same numbers recur across groups, so a value only has meaning together with the field
 * it is stored in. isChanged compares only id, isValid and status against another instance.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.eatery.work.bo.base.BaseMsgNotify;
import com.elnolin.embed.IChangeObject;

import org.apache.commons.lang3.builder.EqualsBuilder;

/***
 * 
 * 消息实体<br>
 *
 */
public class MsgNotify extends BaseMsgNotify implements IChangeObject {

    private static final long serialVersionUID = 1L;
    
    /** 操作类型 确认等待订单 */
    public static final Short OPTYPE_WAITINGORDER_CHECK = (short) 1;

    /** 操作类型 确认预约单取消 */
    public static final Short OPTYPE_CANCEL_CHECK = (short) 2;

    /** 操作类型 服务员叫人完成 */
    public static final Short OPTYPE_SERVER_RING = (short) 3;

    /** 操作类型 确认加菜单 */
    public static final Short OPTYPE_ADD_INSTANCE_CHECK = (short) 4;

    /** 操作类型 加菜单信息 */
    public static final Short OPTYPE_ADD_INSTANCE_INFO = (short) 5;

    /** 操作类型 确认催单 */
    public static final Short OPTYPE_URGE_INSTANCE_CHECK = (short) 6;

    /** 操作类型 取消已点菜 */
    public static final Short OPTYPE_CANCEL_INSTANCE = (short) 7;

    /** 操作类型 已买单 */
    public static final Short OPTYPE_PAID_INFO = (short) 8;

    /** 操作类型 催单信息 */
    public static final Short OPTYPE_URGE_INSTANCE_INFO = (short) 9;

    /** 操作类型 等待订单信息 */
    public static final Short OPTYPE_WAITINGORDER_INFO = (short) 10;

    /** 操作类型 确认（座位内）加菜单 */
    public static final Short OPTYPE_SEAT_ADD_INSTANCE_CHECK = (short) 11;

    /** 操作类型 （座位内）加菜单信息 */
    public static final Short OPTYPE_SEAT_ADD_INSTANCE_INFO = (short) 12;


    /** 预约订单来源 淘宝 */
    public static final Short ORDER_FROM_TAOBAO = 1;

    /** 预约订单来源 卡 */
    public static final Short ORDER_FROM_CARD = 2;

    /** 消息类型 预约 */
    public static final Short KIND_RESERVE = 1;

    /** 消息类型 取号 */
    public static final Short KIND_TAKEOUT = 2;

    /** 呼叫服务员 */
    public static final Short KIND_SERVICE_CALL = 3;

    /** 厨房加菜 */
    public static final Short KIND_ADD_INSTANCE = 4;

    /** 待处理 */
    public static final Short STATUS_NOT_PROCESS = (short) 1;

    /** 已处理 */
    public static final Short STATUS_PROCESSED = (short) 2;

    /**
     * 比较newObject，比较本对象与newObject中属性是否有变化<br>
     * 1.newObject为null，返回true<br>
     * 2.newObject不为当前对象类型时，返回false<br>
     * 3.以判断id、isvalid、status三种属性为主，如有变化返回true未变化返回false
     * 
     * @param newObject
     * @return 有变化返回true未变化返回false
     */
    @Override
    public boolean isChanged(Object newObject) {
        // Starts as false, so an argument that is neither null nor a MsgNotify falls through both
        // branches and reports no change.
        boolean changed = false;
        if (newObject == null) {
            // A null argument always counts as a change.
            changed = true;
        } else if (newObject instanceof MsgNotify) {
            MsgNotify msgNotify = (MsgNotify) newObject;
            // EqualsBuilder treats two nulls as equal and one null against a value as different,
            // so unset fields never throw.
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(this.getId(), msgNotify.getId());
            equalsBuilder.append(this.getIsValid(), msgNotify.getIsValid());
            equalsBuilder.append(this.getStatus(), msgNotify.getStatus());
            // Example: ids and isValid match but status is 1 here and 2 there, so isEquals is
            // false and the result is true; differences in any other field are ignored.
            if (!equalsBuilder.isEquals()) {
                changed = true;
            }
        }
        return changed;
    }

}
