/*
 * Gathers a settled bill with its service-bill data, its payments and its per-order details in one
 * mutable holder filled through setters. Any part left unset stays null, and its getter returns
 * null.
 */
package com.elnolin.eatery.work.vo;

import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.vo.ServiceBillVO;

import java.util.List;

/**
 * 结账单及其账单, 支付和费用, 由 SendOrder2ZmServiceImpl 以 JSON 发送; getter 决定 JSON 中的属性
 */
public class TotalPayInfoVo {

    private TotalPay totalPay;
    private ServiceBillVO serviceBillVO;
    private List<Pay> pays;
    /**
     * Each element is an OrderInfoVo, so this nests the orders and their instances under the bill.
     */
    private List<OrderInfoVo> orderInfoVos;

    public TotalPay getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(TotalPay totalPay) {
        this.totalPay = totalPay;
    }

    public ServiceBillVO getServiceBillVO() {
        return serviceBillVO;
    }

    public void setServiceBillVO(ServiceBillVO serviceBillVO) {
        this.serviceBillVO = serviceBillVO;
    }

    public List<Pay> getPays() {
        return pays;
    }

    public void setPays(List<Pay> pays) {
        this.pays = pays;
    }

    public List<OrderInfoVo> getOrderInfoVos() {
        return orderInfoVos;
    }

    public void setOrderInfoVos(List<OrderInfoVo> orderInfoVos) {
        this.orderInfoVos = orderInfoVos;
    }

}
