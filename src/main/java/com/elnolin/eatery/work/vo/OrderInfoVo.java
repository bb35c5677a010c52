/*
 * Bundles an order, its dish instances and a seat code. The constructor sets all three once and
 * only getters follow, but the list reference is stored directly, so changes the caller makes to
 * that list show through.
 */
package com.elnolin.eatery.work.vo;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

/**
 * 一张账单及其点菜, 作为 TotalPayInfoVo 的一部分以 JSON 发送; getter 决定 JSON 中的属性
 */
public class OrderInfoVo {

    private Order order;
    private List<Instance> instances;
    private String seatCode;

    public OrderInfoVo(Order order, List<Instance> instances, String seatCode) {
        this.order = order;
        this.instances = instances;
        this.seatCode = seatCode;
    }

    public Order getOrder() {
        return order;
    }

    public List<Instance> getInstances() {
        return instances;
    }

    public String getSeatCode() {
        return seatCode;
    }

}
