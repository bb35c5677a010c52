/*
 * Declares reading, setting and clearing a freeze Date, plus three assert methods taking a
 * TotalPay or an operation Date.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.TotalPay;

import java.util.Date;

/**
 * 账目冻结时间服务
 */
public interface IFreezeTimeService {

    Date getFreezeTime();

    void unfreeze();

    void freeze(Date freezeTime);

    void assertTotalPay(TotalPay totalPayInfo);

    void assertFreezeTotalPay(TotalPay totalPayInfo);

    void assertNotFreeze(Date operatorDate);
}
