/*
 * Queue message object that adds direction, status and operation-type codes to BaseWaitingMessage
 * and supplies IChangeObject's change test. isChanged compares only the ID, the validity flag and
 * the status of the other message, so it does not report edits to any other field as a change.
 */
package com.elnolin.docking.bo;

import com.elnolin.docking.bo.base.BaseWaitingMessage;
import com.elnolin.embed.IChangeObject;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * <p>排队消息</p>
 *
 */
public class WaitingMessage extends BaseWaitingMessage implements IChangeObject {
    private static final long serialVersionUID = 7961672936643234461L;
    
    /**
     * Direction and status codes both start at 1.
     */
    public static final Short MSGDIRECTION_TO_SHOP = 1;
    public static final Short MSGDIRECTION_TO_CUSTOMER = 2;
    
    public static final Short STATUS_NO_OPERATE = 1;
    public static final Short STATUS_SUCCESS = 2;
    public static final Short STATUS_FAILURE = 3;
    
    /**
     * Operation-type codes skip 7 to 9, then continue from 10 to 17.
     */
    public static final Short OPTYPE_RESERVE = 1;//预约
    public static final Short OPTYPE_CANCEL_RESERVE = 2;//取消预约
    public static final Short OPTYPE_CANCEL_CANCEL_RESERVE = 3;//撤消操作
    public static final Short OPTYPE_PAY = 4;//支付
    public static final Short OPTYPE_SCAN_CODE = 5;//扫码
    public static final Short OPTYPE_PUSH_MESSAGE = 6;//推送
    public static final Short OPTYPE_AUDIT_SUCCESS = 10;//审核成功
    public static final Short OPTYPE_OUT_ORDER = 11;//出单
    public static final Short OPTYPE_DELIEVE = 12;//配送
    public static final Short OPTYPE_CANCEL = 13;//已取消
    public static final Short OPTYPE_END = 14;//结束
    public static final Short OPTYPE_PERSON_CANCEL = 15;//个人取消
    public static final Short OPTYPE_CANCEL_RESERVE_NO_OK_BY_SHOP = 16;//餐厅的取消预约，而且还是他新增排号的
    public static final Short OPTYPE_ARRIVE_SHOP_BY_SHOP = 17;//已到店
    
    @Override
    public boolean isChanged(Object newObject) {
        // A null argument counts as changed.
        if (newObject == null) {
            return true;
        }
        // Example: with the same ID and isValid but status 1 against 2, isEquals is false and the
        // method returns true. An argument of any other type returns false.
        if (newObject instanceof WaitingMessage) {
            WaitingMessage newWating = (WaitingMessage) newObject;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(this.getId(), newWating.getId());
            equalsBuilder.append(this.getIsValid(), newWating.getIsValid());
            equalsBuilder.append(this.getStatus(), newWating.getStatus());

            return !equalsBuilder.isEquals();
        }
        return false;
    }
    
}
