/*
 * Carries an Order together with two string arrays, one of instance ids and one of messages, as
 * plain properties. The setters keep the passed array references, so later changes to those arrays
 * show through the getters.
 */
package com.elnolin.eatery.vo;

import com.elnolin.eatery.work.bo.Order;

/**
 * 收银端对下单(送单)请求的应答, 以 JSON 传输
 */
public class SendResult {

    private Order order;
    private String[] successInstanceIds;
    private String[] errorMsgs;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String[] getSuccessInstanceIds() {
        return successInstanceIds;
    }

    public void setSuccessInstanceIds(String[] successInstanceIds) {
        this.successInstanceIds = successInstanceIds;
    }

    public String[] getErrorMsgs() {
        return errorMsgs;
    }

    public void setErrorMsgs(String[] errorMsgs) {
        this.errorMsgs = errorMsgs;
    }

}
