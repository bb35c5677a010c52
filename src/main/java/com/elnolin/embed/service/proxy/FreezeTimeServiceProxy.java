/*
 * Forwards the freeze time (冻结时间) operations of IFreezeTimeService to the wrapped
 * freezeTimeService, passing every argument unchanged. The assert methods return nothing, so any
 * failure they signal reaches the caller from the delegate without being caught here.
 */
package com.elnolin.embed.service.proxy;

import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.service.IFreezeTimeService;

import java.util.Date;

/**
 * 冻结时间服务代理
 */
@SuppressWarnings("deprecation")
public class FreezeTimeServiceProxy implements IFreezeTimeService {

    /**
     * Receives every call; set once by the constructor.
     */
    private IFreezeTimeService freezeTimeService;

    public FreezeTimeServiceProxy(IFreezeTimeService freezeTimeService) {
        this.freezeTimeService = freezeTimeService;
    }

    @Override
    public Date getFreezeTime() {
        return freezeTimeService.getFreezeTime();
    }

    @Override
    public void unfreeze() {
        freezeTimeService.unfreeze();
    }

    @Override
    public void freeze(Date freezeTime) {
        freezeTimeService.freeze(freezeTime);
    }

    @Override
    public void assertTotalPay(TotalPay totalPayInfo) {
        // Any rejection of the TotalPay is raised by the delegate and propagates directly to the
        // caller.
        freezeTimeService.assertTotalPay(totalPayInfo);
    }

    @Override
    public void assertFreezeTotalPay(TotalPay totalPayInfo) {
        freezeTimeService.assertFreezeTotalPay(totalPayInfo);
    }

    @Override
    public void assertNotFreeze(Date operatorDate) {
        freezeTimeService.assertNotFreeze(operatorDate);
    }
}
