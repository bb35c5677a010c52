/*
 * Computes bill totals, bill detail lists and shift statistics, and performs the shift handover.
 * Each query first turns the opening-time plan from IConfigService plus a day offset or date type
 * into a begin/end window. The public query methods build a BillParams through getBillParams
 * (windowed queries) or getShirtParams (everything up to the freeze time). They then pass it to
 * IBillDAO for rows, or to queryBusinessStat, which folds per-payment-kind and per-user rows into
 * a ShiftStat. shift needs a freeze time to exist: it marks the matching TotalPay records as
 * shifted, saves each, then unfreezes.
 */
package com.elnolin.embed.service.impl;

import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.OpenTimePlan;
import com.elnolin.eatery.vo.BillDetailPage;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.eatery.work.bo.UserArea;
import com.elnolin.embed.Page;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.internal.vo.BillParams;
import com.elnolin.embed.internal.vo.TotalAmount;
import com.elnolin.embed.internal.vo.TotalParams;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IBillService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IFreezeTimeService;
import com.elnolin.embed.service.dao.IBillDAO;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.SqlQueryBuilder;
import com.elnolin.embed.util.DateUtils;
import com.elnolin.embed.util.OpenTimeUtils;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.BillTotal;
import com.elnolin.embed.vo.KindPayStat;
import com.elnolin.embed.vo.KindPayUserStat;
import com.elnolin.embed.vo.KindTotal;
import com.elnolin.embed.vo.MenuStat;
import com.elnolin.embed.vo.ShiftStat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BillServiceImpl implements IBillService {
    /**
     * Area id that both filter builders treat as having no seat: any other value, including blank
     * or null, sets hasSeat to TRUE, while this one leaves both hasSeat and areaId unset.
     */
    private static final String NO_SEAT_AREA_ID = "-2";
    private Platform platform;
    private IBaseService baseService;
    private IConfigService configService;
    private IBillDAO billDAO;
    private IFreezeTimeService freezeTimeService;
    private ICacheService cacheService;

    public BillServiceImpl(Platform platform, IBaseService baseService,
        IConfigService configService, IBillDAO billDAO,
        IFreezeTimeService freezeTimeService, ICacheService cacheService) {
        this.platform = platform;
        this.baseService = baseService;
        this.configService = configService;
        this.billDAO = billDAO;
        this.freezeTimeService = freezeTimeService;
        this.cacheService = cacheService;
    }

    // 计算用户负责的区域权限
    private Integer countUserAreas(String userId) {
        // Callers only compare this count with zero: a positive count restricts results to the
        // operator's areas.
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("USERID", userId);
        return baseService.count(UserArea.class, qb);
    }

    /**
     * afterCurrentDay is a business-day offset (0 is the current day, -1 the previous one). Window
     * and business date come from the same offset, and a negative offset drops the active totals.
     */
    @Override
    public BillTotal getBillTotal(int afterCurrentDay) {
        OpenTimePlan openTimePlan = this.configService.getOpenTimePlan();
        Date beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, afterCurrentDay);
        Date endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, afterCurrentDay);
        TotalParams totalParams = new TotalParams(beginTime, endTime);
        Date bizDate = OpenTimeUtils.getBizDate(openTimePlan, afterCurrentDay);
        return getBillTotalByParams(totalParams, bizDate, afterCurrentDay < 0);
    }

    /**
     * Settled count and amount are always filled. Unshifted totals are fetched only when at least
     * one settled bill exists, and active totals only when the window is not before the current
     * day; skipped fields are left unset.
     */
    private BillTotal getBillTotalByParams(TotalParams totalParams, Date bizDate, boolean isBeforCurrentDate) {
        BillTotal billTotal = new BillTotal(bizDate);
        // 查询结账数合计
        TotalAmount endTotalAmount = this.billDAO.getEndTotalAmount(totalParams);
        billTotal.setEndCount(endTotalAmount.getCount());
        billTotal.setEndAmount(endTotalAmount.getAmount());
        if (billTotal.getEndCount() > 0) {
            // 查询未交班
            TotalAmount unshiftTotalAmount = this.billDAO.getUnshiftTotalAmount(totalParams);
            billTotal.setUnshiftCount(unshiftTotalAmount.getCount());
            billTotal.setUnshiftAmount(unshiftTotalAmount.getAmount());
        }
        // getActiveTotalAmount takes no window, so it is only asked for when the current day is
        // involved.
        if (!isBeforCurrentDate) {
            // 查询未结账
            TotalAmount activeTotalAmount = this.billDAO.getActiveTotalAmount();
            billTotal.setActiveCount(activeTotalAmount.getCount());
            billTotal.setActiveAmount(activeTotalAmount.getAmount());
        }
        return billTotal;
    }

    /**
     * Spans two business days, from the start of the previous day (-1) to the end of the current
     * day (0). Active totals are included, and the title joins both dates with a slash, previous
     * date first.
     */
    @Override
    public BillTotal getLastBillTotal() {
        OpenTimePlan openTimePlan = this.configService.getOpenTimePlan();
        Date beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, -1);
        Date endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, 0);
        TotalParams totalParams = new TotalParams(beginTime, endTime);
        Date bizDate = OpenTimeUtils.getBizDate(openTimePlan, 0);
        BillTotal billTotal = getBillTotalByParams(totalParams, bizDate, false);
        Date yesterday = OpenTimeUtils.getBizDate(openTimePlan, -1);
        StringBuilder title = new StringBuilder();
        title.append(DateUtils.DATE_FORMAT.format(yesterday)).append("/").append(DateUtils.DATE_FORMAT.format(bizDate));
        billTotal.setTitle(title.toString());
        return billTotal;
    }

    /**
     * Date types understood by getBillParams; any other value leaves beginTime and endTime null
     * when they are handed to OpenTimeUtils.
     */
    private static final int TODAY = 1;// 今天
    private static final int YESTODAY = 2; // 昨天
    private static final int LAST_TWO_DAY = 3; // 最近两天

    /**
     * Unpaged variant; filters are built exactly as for the paged and statistics variants.
     */
    @Override
    public List<BillDetail> getBillDetails(String kindPayId, String areaId, String userId,
                                           int dateType, Short shiftStatus, String fromTimeStr,
                                           String endTimeStr, String operatorId) {
        BillParams billParams = getBillParams(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId);
        return this.billDAO.findBillDetails(billParams);
    }

    /**
     * pageNum and pageSize go to the DAO unchanged.
     */
    @Override
    public Page<BillDetail> getBillDetails(String kindPayId, String areaId, String userId,
                                           int dateType, Short shiftStatus, String fromTimeStr,
                                           String endTimeStr, String operatorId, int pageNum, int pageSize) {
        BillParams billParams = getBillParams(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId);
        return this.billDAO.findBillDetails(billParams, pageNum, pageSize);
    }

    @Override
    public ShiftStat getBillStat(String kindPayId, String areaId, String userId, int dateType,
                                 Short shiftStatus, String fromTimeStr, String endTimeStr, String operatorId) {
        BillParams billParams = getBillParams(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId);

        return queryBusinessStat(billParams);
    }

    private BillParams getBillParams(String kindPayId, String areaId, String userId,
                                     int dateType, Short shiftStatus, String fromTimeStr,
                                     String endTimeStr, String operatorId) {
        // Builds the filter shared by the detail, page and statistics queries. The date type picks
        // a business-day window, OpenTimeUtils combines it with the from/end time strings, and
        // then the kind-pay, area, user, operator and shift-status filters are applied.
        OpenTimePlan openTimePlan = this.configService.getOpenTimePlan();
        Date beginTime = null;
        Date endTime = null;
        if (dateType == TODAY) {
            // 当前营业日
            beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, 0);
            endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, 0);
        } else if (dateType == YESTODAY) {
            // 上一个营业日
            beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, -1);
            endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, -1);
        } else if (dateType == LAST_TWO_DAY) {
            // 最近两个营业日
            beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, -1);
            endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, 0);
        }
        // For LAST_TWO_DAY, for example, the base window runs from the start of business day -1 to
        // the end of business day 0.
        Date queryBeginTime = OpenTimeUtils.getBeginTime(beginTime, endTime, fromTimeStr);
        Date queryEndTime = OpenTimeUtils.getEndTime(beginTime, endTime, endTimeStr);
        BillParams billParams = new BillParams(queryBeginTime, queryEndTime);
        if (!StringUtils.isBlank(kindPayId)) {
            billParams.setKindPayId(kindPayId);
        }
        // Three area cases: "-2" sets neither filter; blank sets only hasSeat; any other id sets
        // hasSeat and areaId.
        if (!NO_SEAT_AREA_ID.equals(areaId)) {
            // 非外卖
            billParams.setHasSeat(Base.TRUE);
            if (!StringUtils.isBlank(areaId)) {
                // 按区域搜索
                billParams.setAreaId(areaId);
            }
        }
        if (!StringUtils.isBlank(userId)) {
            // 按用户搜索
            billParams.setUserId(userId);
        }
        // Only a blank or null area triggers the operator limit; "-2" is not blank, so it never
        // does. The limit is cleared explicitly when the operator has no UserArea rows.
        if (StringUtils.isBlank(areaId)) {
            // 未指定区域，则只查询有权限的区域
            Integer count = countUserAreas(operatorId);
            if (count > 0) {
                billParams.setLimitOperator(operatorId);
            } else {
                billParams.setLimitOperator(null);
            }
        }
        // Copied even when null.
        billParams.setShiftStatus(shiftStatus);
        return billParams;
    }

    @Override
    public ShiftStat getShiftStat(String areaId, String userId, String operatorId) {
        BillParams shiftParams = getShirtParams(areaId, userId, operatorId);
        return queryBusinessStat(shiftParams);
    }

    /**
     * The shift filter has no begin time; it covers every common-status bill up to the freeze
     * time. A missing freeze time throws BizException, so every shift query and shift itself needs
     * the accounts frozen first.
     */
    private BillParams getShirtParams(String areaId, String userId, String operatorId) {
        Date freeTime = this.freezeTimeService.getFreezeTime();
        if (freeTime == null) {
            throw new BizException("尚未冻结账目");
        }
        BillParams shiftParams = new BillParams();
        if (!NO_SEAT_AREA_ID.equals(areaId)) {
            // 非外卖
            shiftParams.setHasSeat(Base.TRUE);
            if (!StringUtils.isBlank(areaId)) {
                // 按区域搜索
                shiftParams.setAreaId(areaId);
            }
        }
        if (StringUtils.isNotBlank(userId)) {
            shiftParams.setUserId(userId);
        }

        if (StringUtils.isBlank(areaId)) {
            // 未指定区域，则只查询有权限的区域
            Integer count = countUserAreas(operatorId);
            if (count > 0) {
                shiftParams.setLimitOperator(operatorId);
            } else {
                shiftParams.setLimitOperator(null);
            }
        }
        shiftParams.setShiftStatus(TotalPay.SHIFT_STATUS_COMMON);
        // Freeze time is stored as epoch milliseconds.
        shiftParams.setEndTime(freeTime.getTime());
        return shiftParams;
    }

    @Override
    public List<BillDetail> getShiftBills(String areaId, String userId, String operatorId) {
        BillParams shiftParams = getShirtParams(areaId, userId, operatorId);
        return this.billDAO.findBillDetails(shiftParams);
    }

    /**
     * Paged form of the same shift filter.
     */
    @Override
    public Page<BillDetail> getShiftBills(String areaId, String userId, String operatorId, int pageNum, int pageSize) {
        BillParams shiftParams = getShirtParams(areaId, userId, operatorId);

        return this.billDAO.findBillDetails(shiftParams, pageNum, pageSize);
    }

    /**
     * Every saved TotalPay gets the shifted status before unfreeze runs. If a save throws,
     * unfreeze is not reached and the freeze time stays set.
     */
    @Override
    public void shift(String areaId, String userId, String operatorId) {
        BillParams shiftParams = getShirtParams(areaId, userId, operatorId);
        List<TotalPay> totalPays = this.billDAO.queryShiftTotalPays(shiftParams);
        for (TotalPay totalPayInfo : totalPays) {
            totalPayInfo.setOverStatus(TotalPay.SHIFT_STATUS_SHIFTTED);
            totalPayInfo.save(this.platform);
        }
        this.freezeTimeService.unfreeze();
    }

    /**
     * Merges three DAO results into one ShiftStat. Kind totals gain an appended grand-total row.
     * Per-user rows become user totals keyed by userId and also feed a total column with id "-1".
     * Then each kind-pay/user row is grouped into a per-kind KindPayStat and added to its user's
     * total.
     */
    private ShiftStat queryBusinessStat(BillParams billParams) {
        List<KindPayUserStat> kindPayUserStats = this.billDAO.queryKindPayUserStats(billParams);
        List<KindPayUserStat> userStats = this.billDAO.queryUserStats(billParams);
        List<KindTotal> kindTotals = this.billDAO.getKindTotal(billParams);
        // A null or empty list passes through without a total row; otherwise the list must accept
        // add.
        if (kindTotals != null && !kindTotals.isEmpty()) {
            KindTotal kindTotal = new KindTotal();
            kindTotal.setKindname("总计");
            for (KindTotal kindTotal2 : kindTotals) {
                kindTotal.add(kindTotal2);
            }
            kindTotals.add(kindTotal);
        }

        Map<String, KindPayUserStat> userStatMap = new HashMap<String, KindPayUserStat>();
        KindPay kindPayTotal = new KindPay();
        kindPayTotal.setId("-1");
        kindPayTotal.setName("总计");
        kindPayTotal.setIsInclude(Base.TRUE);
        KindPayStat kindPayStatTotal = new KindPayStat(kindPayTotal);

        // The total column is built from the per-user rows only, not from the per-kind rows below.
        for (KindPayUserStat kindPayUserStat : userStats) {
            userStatMap.put(kindPayUserStat.getUserId(), kindPayUserStat);
            kindPayStatTotal.addKindPayStat(kindPayUserStat);
        }

        List<KindPayStat> kindPayStats = new ArrayList<KindPayStat>();
        List<User> users = new ArrayList<User>();
        Map<String, KindPayStat> kindPayStatMap = new HashMap<String, KindPayStat>();
        Set<String> userSet = new HashSet<String>();

        // 整理各付款类型和用户的汇总
        for (KindPayUserStat kindPayUserStat : kindPayUserStats) {
            // Kinds and users keep first-seen order: rows (A,u1), (A,u2), (B,u1) give columns [A,
            // B] and users [u1, u2].
            if (!kindPayStatMap.containsKey(kindPayUserStat.getKindPayId())) {
                KindPay kindPay;
                // Ids "1" and "2" are not looked up in the cache; they get fixed KindPay objects
                // with isInclude FALSE, so their rows never reach the per-user totals.
                if (kindPayUserStat.getKindPayId().equals("1")) {
                    kindPay = new KindPay();
                    kindPay.setId("1");
                    kindPay.setName("定金");
                    kindPay.setIsInclude(Base.FALSE);
                } else if (kindPayUserStat.getKindPayId().equals("2")) {
                    kindPay = new KindPay();
                    kindPay.setId("2");
                    kindPay.setName("支付宝");
                    kindPay.setIsInclude(Base.FALSE);
                } else {
                    kindPay = this.cacheService.getKindPayById(kindPayUserStat.getKindPayId());
                }
                KindPayStat kindPayStat = new KindPayStat(kindPay);
                kindPayStatMap.put(kindPayUserStat.getKindPayId(), kindPayStat);
                kindPayStats.add(kindPayStat);
            }
            // Each distinct user is looked up in the cache once.
            if (!userSet.contains(kindPayUserStat.getUserId())) {
                User user = this.cacheService.getUserById(kindPayUserStat.getUserId());
                userSet.add(kindPayUserStat.getUserId());
                users.add(user);
            }

            KindPayStat kindPayStat = kindPayStatMap.get(kindPayUserStat.getKindPayId());
            kindPayStat.addKindPayStat(kindPayUserStat);

            // Only users present in the per-user query are updated, and only from kinds whose
            // isInclude is TRUE.
            if (userStatMap.containsKey(kindPayUserStat.getUserId()) // 统计不含免单付款方式
                && Base.TRUE.equals(kindPayStat.getKindPay().getIsInclude())) {
                KindPayUserStat userStat = userStatMap.get(kindPayUserStat.getUserId());
                userStat.add(kindPayUserStat);
            }
        }
        // The total column and the total user ("-1") are appended last, after all real entries.
        kindPayStats.add(kindPayStatTotal);
        User user = new User();
        user.setId("-1");
        user.setName("合计");
        users.add(user);

        // calculateAll runs only after all rows are added, the total column included.
        for (KindPayStat kindPayStat : kindPayStats) {
            kindPayStat.calculateAll();
        }

        return new ShiftStat(users, kindPayStats, kindTotals);
    }

    /**
     * Joins with commas, in query order, the names of distinct operators on valid TotalPay rows
     * with overstatus 1. Blank ids and ids without a cached user are skipped. If nothing matches
     * the result is "", and null only if selectList gives null.
     */
    @Override
    public String getAllCurrentCashier() {
        String s = null;
        String sql = "select distinct operator from Totalpay where overstatus = 1 and isvalid = 1";
        List<String> operatorIds = this.baseService.selectList(String.class, sql, null, new IExecuteCallback() {
            @Override
            public Object execute(Cursor cursor) {
                // Column 0 is the operator id of each row.
                return cursor.getString(0);
            }
        });
        if (operatorIds != null) {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (String operatorId : operatorIds) {
                if (StringUtils.isNotBlank(operatorId)) {
                    User user = this.cacheService.getUserById(operatorId);
                    if (user != null) {
                        if (!isFirst) {
                            sb.append(",");
                        }
                        sb.append(user.getName());
                        isFirst = false;
                    }
                }
            }
            return sb.toString();
        }
        return s;
    }

    @Override
    public BillDetailPage getBillDetailPages(String kindPayId, String areaId, String userId,
        int dateType, Short shiftStatus, String fromTimeStr,
        String endTimeStr, String operatorId, int pageNum, int pageSize) {
        return null;
    }

    @Override
    public BillDetailPage getShiftBillPages(String areaId, String userId,
        String operatorId, int pageNum, int pageSize) {
        return null;
    }

    /**
     * Returns null when kindMenuId is blank. It sums accountnum and num per menuid for valid
     * instances with status 2 and a menuid other than '0', created within business day dateType,
     * which is used directly as a day offset.
     */
    @Override
    public List<MenuStat> queryMenuStatByKindMenu(String kindMenuId, short dateType, Short shiftStatus) {
        List<MenuStat> list = null;
        if (StringUtils.isNotBlank(kindMenuId)) {
            final SqlQueryBuilder sb = new SqlQueryBuilder(
                    "select name,sum(accountnum), sum(num),accountunit,unit from instance where isvalid=1 and status=2 and menuid<>'0'");
            // kindMenuId is bound twice, matching the menu itself and its direct children through
            // parentid.
            sb.addIfNotNull(
                    kindMenuId,
                    "and (kindmenuid=? or kindmenuid in (select id from kindmenu where parentid=?))",
                    new String[] { kindMenuId, kindMenuId });
            OpenTimePlan openTimePlan = this.configService.getOpenTimePlan();
            Date beginTime = OpenTimeUtils.getBizDateBeginTime(openTimePlan, dateType);
            Date endTime = OpenTimeUtils.getBizDateEndTime(openTimePlan, dateType);
            // Bounds are epoch milliseconds bound as strings; between includes both ends.
            sb.addSql(
                    " and createtime between ? and ?",
                    new String[] { String.valueOf(beginTime.getTime()), String.valueOf(endTime.getTime()) });
            // When a shift status is given, only instances whose order belongs to a valid totalpay
            // with that OVERSTATUS are summed.
            sb.addIfNotNull(
                    shiftStatus,
                    "and orderid in (select o.id from orderinfo o, totalpay t where t.OVERSTATUS=? and t.isvalid=1 and o.isvalid=1 and o.totalpayid=t.id)",
                    new String[] { String.valueOf(shiftStatus) });
            sb.addSql("group by menuid");
            list = this.baseService.selectList(MenuStat.class, sb,
                    new IExecuteCallback() {

                        @Override
                        public MenuStat execute(Cursor cursor) {
                            MenuStat menuStat = new MenuStat();
                            menuStat.setName(cursor.getString(0));
                            menuStat.setAccountNum(cursor.getDouble(1));
                            menuStat.setNum(cursor.getDouble(2));
                            menuStat.setAccountUnit(cursor.getString(3));
                            menuStat.setUnit(cursor.getString(4));
                            return menuStat;
                        }
                    });
        }
        return list;
    }

}
