/*
 * Keeps an in-memory freeze cutoff date and checks pay-related operations against it. freeze
 * stores the date and then invalidates every TotalPay that no valid order points to, along with
 * its Pay rows, saving each through the platform. The assert methods throw BizException to block
 * an operation. assertTotalPay rejects a total that has been handed over. assertFreezeTotalPay
 * also applies the date check, but only to ended totals. unfreeze resets the field to null, and
 * from then on assertNotFreeze lets every date through.
 */
package com.elnolin.embed.service.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IFreezeTimeService;
import com.elnolin.embed.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 冻结服务
 */
public class FreezeTimeServiceImpl implements IFreezeTimeService {

    /**
     * Null means no freeze is active. assertNotFreeze skips its check in that case, and the value
     * lives only in this instance.
     */
    private Date freezeTime;

    private Platform platform;

    private IBaseService baseService;

    public FreezeTimeServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;
    }

    @Override
    public Date getFreezeTime() {
        return freezeTime;
    }

    @Override
    public void unfreeze() {
        this.freezeTime = null;
    }

    @Override
    public void freeze(Date freezeTime) {
        this.freezeTime = freezeTime;

        // The cleanup does not use the date just stored. It runs on every freeze call, including a
        // repeated call with the same date.
        clearUseless();
    }

    /**
     * 冻结时会将没有有效订单关联的账目及其支付作为废账清掉
     */
    private void clearUseless() {

        QueryBuilder qb2 = QueryBuilder.newInstance();
        // Selects TotalPay rows for which no orderinfo row with isvalid=1 has a totalpayid equal
        // to the row's id.
        qb2.addSql("not exists (select 1 from orderinfo where orderinfo.isvalid=1 and orderinfo.totalpayid is not null and orderinfo.totalpayid=TOTALPAY.id)");
        List<TotalPay> totalPayList = baseService.query(TotalPay.class, qb2);

        if (totalPayList == null || totalPayList.isEmpty()) {
            return;
        }

        for (TotalPay totalPayInfo : totalPayList) {

            // The total is only flagged here. Its pays are saved first, and the total itself is
            // saved after its loop finishes.
            totalPayInfo.setIsValid(Base.FALSE);

            QueryBuilder qb = QueryBuilder.newInstance();
            qb.eq("TOTALPAYID", totalPayInfo.getId());
            List<Pay> payList = baseService.query(Pay.class, qb);
            if (payList != null && !payList.isEmpty()) {
                for (Pay payInfo : payList) {
                    payInfo.setIsValid(Base.FALSE);
                    payInfo.save(platform);
                }
            }
            totalPayInfo.save(platform);

        }


    }


    @Override
    public void assertTotalPay(TotalPay totalPayInfo) {
        if (TotalPay.SHIFT_STATUS_SHIFTTED.equals(totalPayInfo.getOverStatus())) {
            throw new BizException("当前账目已经交接,不允许进行支付相关的操作！");
        }
    }

    @Override
    public void assertFreezeTotalPay(TotalPay totalPay) {
        assertTotalPay(totalPay);
        if (TotalPay.STATUS_END.equals(totalPay.getStatus())) {
            // Only ended totals are compared with the freeze time. The operate date is converted
            // with DateUtils.timeToDate before the comparison.
            assertNotFreeze(DateUtils.timeToDate(totalPay.getOperateDate()));
        }
    }

    @Override
    public void assertNotFreeze(Date operatorDate) {
        // Rejects when the freeze time is not before the operation date, so an equal time is also
        // blocked. For example, with a freeze at 10:00, an operation at 10:00 throws and one at
        // 10:01 passes. If either date is null, nothing is thrown.
        if (freezeTime != null && operatorDate != null && !freezeTime.before(operatorDate)) {
            throw new BizException("您要操作的账目时间在冻结时间之前,不允许操作!\n当前冻结时间为:" + DateUtils.format(freezeTime, "yyyy-MM-dd HH:mm:ss") + ";账目时间为:" + DateUtils.format(operatorDate, "yyyy-MM-dd HH:mm:ss"));
        }
    }


}
