/*
 * Answers billing report queries against a local database read through Android cursors, covering
 * settled bills (totalpay), their orders, payments, special fees and dish instances. Most methods
 * start a SqlQueryBuilder from a fixed SQL head and append optional filters taken from BillParams:
 * operator, time window, payment kind, area or seatless orders, the areas a user may see, and
 * shift status. The rows are then mapped to value objects. The bill-detail methods read a flat
 * bill-order join, regroup the rows by bill id, and then run two more queries per bill for special
 * fees and payments. getKindTotal folds per-kind, per-status rows from queryTotal into one total
 * per kind, sorted by sort code. The injected service is the only state, assigned in the
 * constructor and used by every query.
 */
package com.elnolin.embed.service.dao.impl;

import android.database.Cursor;

import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.Page;
import com.elnolin.embed.internal.vo.BillParams;
import com.elnolin.embed.internal.vo.InternalBillDetail;
import com.elnolin.embed.internal.vo.TotalAmount;
import com.elnolin.embed.internal.vo.TotalParams;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.dao.IBillDAO;
import com.elnolin.embed.support.IExecuteCallback;
import com.elnolin.embed.support.OneCallback;
import com.elnolin.embed.support.SqlQueryBuilder;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.KindDetailTotal;
import com.elnolin.embed.vo.KindPayUserStat;
import com.elnolin.embed.vo.KindTotal;
import com.elnolin.embed.vo.PayDetail;
import com.elnolin.embed.vo.SimpleOrder;
import com.elnolin.embed.vo.SpecialFeeDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 账单查询
 */
public class BillDAOImpl implements IBillDAO {
    /**
     * 当前服务
     */
    private IBaseService baseService;

    /**
     * 构造方法
     *
     * @param baseService 当前服务
     */
    public BillDAOImpl(IBaseService baseService) {
        // Every query in the class runs through this service, and it is only assigned here.
        this.baseService = baseService;
    }

    /**
     * Counts orders with Status=1 and sums RatioFee over their top-level instances (ParentId null)
     * whose status is not 3. Both numbers are returned together as one TotalAmount.
     */
    @Override
    public TotalAmount getActiveTotalAmount() {

        Integer count = baseService.selectOne(Integer.class, "select count(*) from OrderInfo where isvalid=1 and Status=1", null, OneCallback.INT_EXECUTE_CALLBACK);
        Double amount = 0d;
        // Skipping the sum when the count is 0 keeps amount at 0.0; SQL SUM over zero rows yields
        // NULL rather than 0.
        if (count.intValue() > 0) {
            // Child instances (ParentId set) are left out of the sum, as are instances with status
            // 3, so only top-level lines of each open order are added.
            String tempSql = "select sum(i.RatioFee)  from OrderInfo o, Instance i where o.isvalid=1 and i.isvalid=1 and i.OrderId=o.id and" +
                    " i.ParentId is null and i.status<>3 and o.Status=1";
            amount = baseService.selectOne(Double.class, tempSql, null, OneCallback.DOUBLE_EXECUTE_CALLBACK);
        }
        return new TotalAmount(count, amount);
    }

    /**
     * Counts valid settled bills (status=2) whose OperateDate lies in [begin, end], both ends
     * included by BETWEEN, and sums their RECIEVEAMOUNT. Both bounds are bound as strings via
     * String.valueOf, the columns are aliased NUM and AMOUNT, and the row is mapped by
     * TotalExecuteCallback.
     */
    @Override
    public TotalAmount getEndTotalAmount(TotalParams totalParams) {
        return baseService.selectOne(TotalAmount.class, "select count(*) as NUM, sum(RECIEVEAMOUNT) as AMOUNT from totalpay where isvalid=1 and status=2 and OperateDate between ? and ?", new String[]{String.valueOf(totalParams.getBeginTime()), String.valueOf(totalParams.getEndTime())}, new TotalExecuteCallback());
    }

    /**
     * Same query as getEndTotalAmount with OverStatus=1 added, so for one window its count and
     * amount are a subset of that method's result. For example, if 12 bills match there, at most
     * 12 match here.
     */
    @Override
    public TotalAmount getUnshiftTotalAmount(TotalParams totalParams) {
        return baseService.selectOne(TotalAmount.class, "select count(*) as NUM, sum(RECIEVEAMOUNT) as AMOUNT from totalpay where isvalid=1 and status=2 and OverStatus=1 and OperateDate between ? and ?", new String[]{String.valueOf(totalParams.getBeginTime()), String.valueOf(totalParams.getEndTime())}, new TotalExecuteCallback());
    }

    /**
     * Builds one query over the TOTALPAY-ORDERINFO join, in which each row is one bill paired with
     * one of its orders. It regroups the rows into BillDetail objects carrying their SimpleOrder
     * lists, then attaches special fees and payments to each bill.
     */
    @Override
    public List<BillDetail> findBillDetails(BillParams billParams) {
        // 查询账单信息
        SqlQueryBuilder sb = new SqlQueryBuilder(SQL_FIND_DETAILS);
        // The two time fragments are mutually exclusive on getBeginTime: with begin=100 and
        // end=200 the filter is OPERATEDATE between 100 and 200, both ends included; with no begin
        // it is OPERATEDATE<200, end excluded.
        sb.addIfNotNull(billParams.getUserId(), "and t.OPERATOR=?", new String[]{billParams.getUserId()});
        sb.addIfNotNull(billParams.getBeginTime(), "and t.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
        sb.addIfNull(billParams.getBeginTime(), "and t.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});
        if (StringUtils.isNotBlank(billParams.getKindPayId())) {
            // The payment-kind subquery is built in three pieces, and their order matters. This
            // piece ends in "where", the time clause must come directly after it, and the closing
            // piece starts with "and" and closes the parenthesis. Its aliases tp/p do not clash
            // with the outer t/o, so the subquery only picks bill ids that have a valid payment of
            // that kind.
            sb.addSql("and t.id in (select distinct tp.id from Pay p,TOTALPAY tp where ");
            sb.addIfNotNull(billParams.getBeginTime(), "tp.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
            sb.addIfNull(billParams.getBeginTime(), "tp.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});
            sb.addSql("and p.TOTALPAYID=tp.id and p.KINDPAYID=? and tp.isValid=1 and p.isValid=1)", new String[]{billParams.getKindPayId()});
        }
        // With hasSeat set, bills are narrowed to those with a finished order (status 4) seated in
        // the given area, and only when an areaId is given. With hasSeat null, only bills that
        // have at least one seatless finished order are kept.
        if (billParams.getHasSeat() != null) {
            sb.addIfNotNull(billParams.getAreaId(), "and t.id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2  where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
        } else {
            sb.addSql("and t.id in (select o2.TOTALPAYID from orderinfo o2  where o2.seatid is null and o2.isValid=1 and o2.status=4)");
        }
        // This filter acts on each joined row. An order survives only if it has no seat or its
        // seat lies in an area linked to that user through a valid userarea row, so a bill may
        // keep just some of its orders in the result.
        sb.addIfNotNull(billParams.getLimitOperator(), "and (o.seatId is null or o.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?))", new String[]{billParams.getLimitOperator()});
        // Shift status is bound as its String.valueOf text, like every other parameter here.
        sb.addIfNotNull(billParams.getShiftStatus(), "and t.OVERSTATUS=?", new String[]{String.valueOf(billParams.getShiftStatus())});
        // Ascending by operation time. The grouping below uses a map, so it does not need rows of
        // one bill to be adjacent.
        sb.addSql("order by t.operateDate");
        List<InternalBillDetail> internalBillDetails = baseService.selectList(InternalBillDetail.class, sb);
        List<BillDetail> billDetails = new ArrayList<BillDetail>();
        Map<String, BillDetail> billMap = new HashMap<String, BillDetail>();
        // Each bill is created on the first row seen for its id, and every row adds one
        // SimpleOrder. For example, rows (A,o1), (A,o2), (B,o3) give two bills: A with orders o1
        // and o2, and B with o3, listed as A then B.
        for (InternalBillDetail internalBillDetail : internalBillDetails) {
            if (!billMap.containsKey(internalBillDetail.getId())) {
                BillDetail billDetail = new BillDetail();
                billDetail.setId(internalBillDetail.getId());
                billDetail.setOpTime(internalBillDetail.getOpTime());
                billDetail.setLastVer(internalBillDetail.getLastVer());
                billDetail.setIsValid(internalBillDetail.getIsValid());

                billDetail.setCurrDate(internalBillDetail.getCurrDate());
                billDetail.setSourceAmount(internalBillDetail.getSourceAmount());
                billDetail.setDiscountAmount(internalBillDetail.getDiscountAmount());
                billDetail.setResultAmount(internalBillDetail.getResultAmount());
                billDetail.setRecieveAmount(internalBillDetail.getRecieveAmount());
                billDetail.setDiscountPlanId(internalBillDetail.getDiscountPlanId());
                billDetail.setOperator(internalBillDetail.getOperator());
                billDetail.setOperateDate(internalBillDetail.getOperateDate());
                billDetail.setCardId(internalBillDetail.getCardId());
                billDetail.setCard(internalBillDetail.getCard());
                billDetail.setIsFullRatio(internalBillDetail.getIsFullRatio());
                billDetail.setRatio(internalBillDetail.getRatio());
                billDetail.setOverStatus(internalBillDetail.getOverStatus());
                billDetail.setInvoice(internalBillDetail.getInvoice());
                billDetail.setPrintnum1(internalBillDetail.getPrintnum1());
                billDetail.setPrintnum2(internalBillDetail.getPrintnum2());
                billDetail.setStatus(internalBillDetail.getStatus());
                billMap.put(billDetail.getId(), billDetail);
                billDetails.add(billDetail);
            }
            // By this point the map always holds this id, either from an earlier row or from the
            // block above, so get does not return null.
            BillDetail billDetail = billMap.get(internalBillDetail.getId());
            SimpleOrder simpleOrder = new SimpleOrder();
            simpleOrder.setId(internalBillDetail.getOrder_id());
            simpleOrder.setCode(internalBillDetail.getOrder_code());
            simpleOrder.setInnerCode(internalBillDetail.getOrder_innerCode());
            simpleOrder.setSeatId(internalBillDetail.getOrder_seatId());
            simpleOrder.setOpenTime(internalBillDetail.getOrder_openTime());
            simpleOrder.setPeopleCount(internalBillDetail.getOrder_peopleCount());
            billDetail.addSimpleOrder(simpleOrder);
        }
        // 查询特殊费用和支付详情
        for (BillDetail billDetail : billDetails) {
            billDetail.setSpecialFeeDetails(getSpecialFeeDetails(billDetail.getId()));
            billDetail.setPayDetails(getPayDetails(billDetail.getId()));
        }
        return billDetails;
    }

    /**
     * 根据条件查询种类支付方式用户清账统计
     *
     * @param billParams 条件
     * @return 种类支付方式用户清账统计
     */
    @Override
    public List<KindPayUserStat> queryKindPayUserStats(BillParams billParams) {
        // Sums pay, fee and charge per payment kind and operator over valid payments of valid
        // settled bills.
        SqlQueryBuilder sb = new SqlQueryBuilder("select p.kindpayid as KINDPAYID, tp.OPERATOR as USERID, sum(p.pay) as PAYSUM, sum(p.fee) as FEESUM, sum(p.charge) as CHARGESUM from totalpay tp, Pay p where tp.isvalid=1 and p.isvalid=1 and tp.status=2 and p.totalpayid=tp.id");
        // The end bound is always added and the begin bound only when present, giving a half-open
        // window [begin, end). This differs from the inclusive BETWEEN used in findBillDetails.
        sb.addSql("and tp.OperateDate<?", new String[]{String.valueOf(billParams.getEndTime())});
        sb.addIfNotNull(billParams.getUserId(), "and tp.OPERATOR=?", new String[]{billParams.getUserId()});
        sb.addIfNotNull(billParams.getBeginTime(), "and tp.operateDate>=?", new String[]{String.valueOf(billParams.getBeginTime())});
        // Same area rule as findBillDetails: the area filter applies only when both hasSeat and
        // areaId are set, and a null hasSeat keeps only bills with a seatless finished order.
        if (billParams.getHasSeat() != null) {
            sb.addIfNotNull(billParams.getAreaId(), "and tp.id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2  where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
        } else {
            sb.addSql("and tp.id in (select o2.TOTALPAYID from orderinfo o2  where o2.seatid is null and o2.isValid=1 and o2.status=4)");
        }
        // Unlike findBillDetails, this operator filter works on whole bills. It keeps a bill if
        // any of its finished orders is seatless or seated in the user's areas, and that bill must
        // also be valid, settled, have OVERSTATUS=1 and fall before end. The two bound values
        // follow the order of the two ? marks: end first, then the operator.
        sb.addIfNotNull(billParams.getLimitOperator(), "and tp.id in (select distinct o2.TOTALPAYID from orderinfo o2,totalpay t2 where t2.isvalid=1 and t2.OperateDate<? and t2.OVERSTATUS=1 and t2.STATUS=2 and o2.totalpayid=t2.id and o2.isValid=1 and o2.status=4 and (o2.seatId is null or o2.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?)))", new String[]{String.valueOf(billParams.getEndTime()), billParams.getLimitOperator()});
        // Inner aliases tp2/p2 keep this subquery apart from the outer tp/p. The "where" it opens
        // is completed by exactly one of the two time fragments that follow.
        if (StringUtils.isNotBlank(billParams.getKindPayId())) {
            sb.addSql("and tp.id in (select distinct tp2.id from Pay p2,TOTALPAY tp2 where ");
            sb.addIfNotNull(billParams.getBeginTime(), "tp2.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
            sb.addIfNull(billParams.getBeginTime(), "tp2.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});
            sb.addSql("and p2.TOTALPAYID=tp2.id and p2.KINDPAYID=? and tp2.isValid=1 and p2.isValid=1)", new String[]{billParams.getKindPayId()});
        }
        sb.addIfNotNull(billParams.getShiftStatus(), "and tp.OVERSTATUS=?", new String[]{String.valueOf(billParams.getShiftStatus())});
        // One result row per payment kind per operator; an operator paid in three kinds yields
        // three rows.
        sb.addSql("group by p.kindpayid, tp.OPERATOR");
        return baseService.selectList(KindPayUserStat.class, sb);
    }

    /**
     * 根据条件查询用户统计
     *
     * @param billParams 条件
     * @return 用户统计
     */
    @Override
    public List<KindPayUserStat> queryUserStats(BillParams billParams) {
        // Sums RESULTAMOUNT per operator over valid settled bills, with the same half-open window
        // and area rules as queryKindPayUserStats.
        SqlQueryBuilder sb = new SqlQueryBuilder("select OPERATOR as USERID, sum(RESULTAMOUNT) as RESULTAMOUNT from totalpay where isvalid=1 and status=2 ");
        sb.addSql("and OperateDate < ?", new String[]{String.valueOf(billParams.getEndTime())});
        sb.addIfNotNull(billParams.getUserId(), "and OPERATOR = ?", new String[]{billParams.getUserId()});
        sb.addIfNotNull(billParams.getBeginTime(), "and operateDate >= ?", new String[]{String.valueOf(billParams.getBeginTime())});
        if (billParams.getHasSeat() != null) {
            sb.addIfNotNull(billParams.getAreaId(), "and id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2 where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
        } else {
            sb.addSql("and id in (select o2.TOTALPAYID from orderinfo o2 where o2.seatid is null and o2.isValid=1 and o2.status=4)");
        }
        sb.addIfNotNull(billParams.getLimitOperator(), "and id in (select distinct o2.TOTALPAYID from orderinfo o2,totalpay t2 where t2.isvalid=1 and t2.OperateDate<? and t2.OVERSTATUS=1 and t2.STATUS=2 and o2.totalpayid=t2.id and o2.isValid=1 and o2.status=4 and (o2.seatId is null or o2.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?)))", new String[]{String.valueOf(billParams.getEndTime()), billParams.getLimitOperator()});
        // The payment-kind subquery repeats the three-piece pattern: an opening "where", one time
        // fragment, then a closing piece beginning with "and".
        if (StringUtils.isNotBlank(billParams.getKindPayId())) {
            sb.addIfNotNull(billParams.getKindPayId(), "and id in (select distinct tp2.id from Pay p2,TOTALPAY tp2 where ");
            sb.addIfNotNull(billParams.getBeginTime(), "tp2.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
            sb.addIfNull(billParams.getBeginTime(), "tp2.OPERATEDATE< ? ", new String[]{String.valueOf(billParams.getEndTime())});
            sb.addSql("and p2.TOTALPAYID=tp2.id and p2.KINDPAYID=? and tp2.isValid=1 and p2.isValid=1)", new String[]{billParams.getKindPayId()});
        }
        sb.addIfNotNull(billParams.getShiftStatus(), "and OVERSTATUS=?", new String[]{String.valueOf(billParams.getShiftStatus())});
        sb.addSql("group by OPERATOR");
        // The callback reads columns by position: 0 is the operator, 1 is the summed amount. The
        // select list must keep that order, and the other fields of KindPayUserStat are left
        // unset.
        return baseService.selectList(KindPayUserStat.class, sb, new IExecuteCallback() {
            @Override
            public Object execute(Cursor cursor) {
                KindPayUserStat tempUserStat = new KindPayUserStat();
                tempUserStat.setUserId(cursor.getString(0));
                tempUserStat.setResultAmount(cursor.getDouble(1));
                return tempUserStat;
            }
        });
    }

    /**
     * Turns per-kind, per-status rows from queryTotal into one KindTotal per kind name. Each total
     * holds a sold count and amount plus a returned count and amount, and the list is sorted by
     * sort code.
     */
    @Override
    public List<KindTotal> getKindTotal(BillParams billParams) {
        List<KindDetailTotal> detailTotalList = queryTotal(billParams);
        List<KindTotal> totalList = new ArrayList<KindTotal>();
        // Counter that numbers kinds whose menu entry gives no sort code, producing names 已删1, 已删2
        // and so on.
        int i = 0;
        Map<String, KindTotal> totalMap = new HashMap<String, KindTotal>();
        for (KindDetailTotal kindDetailTotal : detailTotalList) {
            if (!totalMap.containsKey(kindDetailTotal.getKindname())) {
                KindTotal total = new KindTotal();
                total.setKindMenuId(kindDetailTotal.getKindMenuId());
                total.setSortCode(kindDetailTotal.getSortCode());
                total.setKindname(kindDetailTotal.getKindname());
                // A blank sort code means the kindmenu subquery found nothing, so both names are
                // replaced with a numbered placeholder. Such a row has a null kind name, and null
                // is never a map key here, so each such row becomes its own total: two rows for
                // one missing kind give 已删1 and 已删2.
                if (StringUtils.isBlank(total.getSortCode())) {
                    i++;
                    String name = "已删" + i;
                    total.setSortCode(name);
                    total.setKindname(name);
                    // The new name is written back into the detail row so that the lookup just
                    // below finds the total under the key it was stored with.
                    kindDetailTotal.setKindname(name);
                    kindDetailTotal.setSortCode(name);
                }
                totalList.add(total);
                totalMap.put(total.getKindname(), total);
            }
            KindTotal total = totalMap.get(kindDetailTotal.getKindname());
            // isBack chooses which pair of slots this row fills, so the returned figures and the
            // ordinary figures of one kind come from different status rows.
            if (kindDetailTotal.isBack()) {
                total.setBackCount(kindDetailTotal.getTotal());
                total.setTotalBackAmount(kindDetailTotal.getTotalAmount());
            } else {
                total.setCount(kindDetailTotal.getTotal());
                total.setTotalAmount(kindDetailTotal.getTotalAmount());
            }
        }
        // Sort codes are never null here because blank ones were replaced above. compareTo orders
        // by UTF-16 code units, so 已删10 sorts before 已删2.
        Collections.sort(totalList, new Comparator<KindTotal>() {
            @Override
            public int compare(KindTotal o1, KindTotal o2) {
                return o1.getSortCode().compareTo(o2.getSortCode());
            }
        });
        return totalList;
    }


    /**
     * 查询指定的交易单
     *
     * @param billParams 条件
     * @return 交易单
     */
    @Override
    public List<TotalPay> queryShiftTotalPays(BillParams billParams) {
        // Selects valid settled bills (STATUS=2) with OVERSTATUS=1 and OperateDate before end.
        // There is no lower time bound, and the payment-kind and shift-status parameters are not
        // applied.
        SqlQueryBuilder sb = new SqlQueryBuilder("select ID, CURRDATE, SOURCEAMOUNT, DISCOUNTAMOUNT, RESULTAMOUNT, RECIEVEAMOUNT, DISCOUNTPLANID, OPERATOR, OPERATEDATE, CARDID, CARD, ISFULLRATIO, RATIO, OVERSTATUS, ISHIDE, INVOICE, PRINTNUM1, PRINTNUM2, STATUS, ISMINCONSUMERATIO, ISSERVICEFEERATIO, CARDENTITYID,OUTFEE, OPUSERID, CREATETIME, OPTIME, ISVALID, LASTVER from totalpay where isvalid=1 and OVERSTATUS=1 and STATUS=2");
        sb.addSql("and OperateDate<?", new String[]{String.valueOf(billParams.getEndTime())});
        sb.addIfNotNull(billParams.getUserId(), "and OPERATOR=?", new String[]{billParams.getUserId()});
        if (billParams.getHasSeat() != null) {
            sb.addIfNotNull(billParams.getAreaId(), "and id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2 where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
        } else {
            sb.addSql("and id in (select o2.TOTALPAYID from orderinfo o2 where o2.seatid is null and o2.isValid=1 and o2.status=4)");
        }
        sb.addIfNotNull(billParams.getLimitOperator(), "and id in (select distinct o2.TOTALPAYID from orderinfo o2,totalpay t2 where t2.isvalid=1 and t2.OperateDate<? and t2.OVERSTATUS=1 and t2.STATUS=2 and o2.totalpayid=t2.id and o2.isValid=1 and o2.status=4 and (o2.seatId is null or o2.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?)))", new String[]{String.valueOf(billParams.getEndTime()), billParams.getLimitOperator()});
        return baseService.selectList(TotalPay.class, sb);
    }

    /**
     * 查询特殊费用明细
     *
     * @param totalPayId 总账编号
     * @return 特殊费用明细
     */
    private List<SpecialFeeDetail> getSpecialFeeDetails(String totalPayId) {
        // Kinds 2 and 3 get fixed labels, and other kinds take the FEEDETAIL name. The left join
        // keeps fee rows that have no matching fee detail (their name is then null), and results
        // are ordered by kind, then by name.
        return baseService.selectList(SpecialFeeDetail.class,
        "select s.KIND, s.FEEDETAILID, case when s.kind=2 then '最低消费' when s.kind=3 then '损益' else fd.name end as FEEDETAILNAME, s.FEE, s.ORDERID from SPECIALFEE s left join FEEDETAIL fd on fd.id=s.FEEDETAILID where s.isvalid=1 and s.TOTALPAYID=? order by s.kind,fd.name",
                new String[]{totalPayId});
    }

    /**
     * 查询支付明细
     *
     * @param totalPayId 总账编号
     * @return 支付明细
     */
    private List<PayDetail> getPayDetails(String totalPayId) {
        // KindPayId '1' and '2' get fixed labels, and any other kind takes its name from kindpay,
        // which is null when that row is missing. Payments come back in the order they were made
        // (opTime).
        return baseService.selectList(PayDetail.class,
                "select p.ID ID, p.KindPayID KINDPAYID, case when p.KindPayId='1' then '预定定金' when p.KindPayId='2' then '网络支付' else (select name from kindpay where id=p.kindPayId) end as KINDPAYNAME, p.fee FEE, p.pay PAY, p.charge CHARGE from PAY p where p.isvalid=1 and p.TotalPayId=? order by p.opTime", new String[]{totalPayId});
    }

    /**
     * 根据条件查询种类统计
     *
     * @param billParams 条件
     * @return 种类统计
     */
    private List<KindDetailTotal> queryTotal(BillParams billParams) {
        // Kind menu id '0' gets a fixed label as both sort code and name. For other ids, both come
        // from kindmenu subqueries that yield null when the menu row is gone, and getKindTotal
        // relies on that. Only top-level instances of finished orders (Status=4) in valid settled
        // bills are summed.
        String tempSql = "select  ii.kindMenuId, case when ii.kindmenuid='0' then '自定义' else (select sortCode from kindmenu where id=ii.kindmenuid) end as sortCode, case when ii.kindmenuid='0' then '自定义' else (select name from kindmenu where id=ii.kindmenuid) end as kindname," +
                "ii.status, sum(ii.num) as total, sum(ii.fee) as totalAmount from instance ii, orderinfo si, totalpay tp where ii.orderid=si.id and si.TotalPayID=tp.id and ii.isvalid=1 and si.isvalid=1" +
                " and tp.isvalid=1 and ii.parentId is null and si.Status=4 and tp.status=2";
        SqlQueryBuilder sb = new SqlQueryBuilder(tempSql);
        // Half-open window [begin, end), the same as the user statistics queries.
        sb.addSql("and tp.OperateDate<?", new String[]{String.valueOf(billParams.getEndTime())});
        sb.addIfNotNull(billParams.getUserId(), "and tp.OPERATOR=?", new String[]{billParams.getUserId()});
        sb.addIfNotNull(billParams.getBeginTime(), "and tp.operateDate>=?", new String[]{String.valueOf(billParams.getBeginTime())});
        if (billParams.getHasSeat() != null) {
            sb.addIfNotNull(billParams.getAreaId(), "and tp.id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2 where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
        } else {
            sb.addSql("and tp.id in (select o2.TOTALPAYID from orderinfo o2  where o2.seatid is null and o2.isValid=1 and o2.status=4)");
        }
        // A per-row order filter, as in findBillDetails. Instances of orders outside the user's
        // areas drop out of the sums, while seatless orders stay.
        sb.addIfNotNull(billParams.getLimitOperator(), "and (si.seatId is null or si.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?))", new String[]{billParams.getLimitOperator()});
        // 支付方式
        if (StringUtils.isNotBlank(billParams.getKindPayId())) {
            // 交易单列表
            sb.addIfNotNull(billParams.getKindPayId(), "and tp.id in (select distinct tp2.id from Pay p2,TOTALPAY tp2 where");
            // Exactly one time clause follows the opening "where" of the subquery. The closing
            // piece starts with "and" and binds the payment kind.
            sb.addIfNotNull(billParams.getBeginTime(), "tp2.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
            sb.addIfNull(billParams.getBeginTime(), "tp2.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});
            sb.addSql("and p2.TOTALPAYID=tp2.id and p2.KINDPAYID=? and tp2.isValid=1 and p2.isValid=1)", new String[]{billParams.getKindPayId()});
        }
        sb.addIfNotNull(billParams.getShiftStatus(), "and tp.OVERSTATUS=?", new String[]{String.valueOf(billParams.getShiftStatus())});
        // Grouping by kind and status yields at most one row per status for each kind; ordering by
        // kind id feeds getKindTotal in a stable order before it re-sorts.
        sb.addSql("group by ii.kindmenuid,ii.status order by ii.kindmenuid");
        // Columns are read by position 0-5 in the select order: kind id, sort code, name, status,
        // summed quantity, summed fee. Reordering the select list requires changing these indexes
        // too.
        return baseService.selectList(KindDetailTotal.class, sb, new IExecuteCallback() {
            @Override
            public Object execute(Cursor cursor) {
                KindDetailTotal detailTotal = new KindDetailTotal();
                detailTotal.setKindMenuId(cursor.getString(0));
                detailTotal.setSortCode(cursor.getString(1));
                detailTotal.setKindname(cursor.getString(2));
                detailTotal.setStatus(cursor.getShort(3));
                detailTotal.setTotal(cursor.getDouble(4));
                detailTotal.setTotalAmount(cursor.getDouble(5));
                return detailTotal;
            }
        });
    }

    /**
     * Paged form of findBillDetails. It runs a count query and a page query built with the same
     * filters, then regroups and enriches the page rows the same way.
     */
    @Override
    public Page<BillDetail> findBillDetails(BillParams billParams, int pageNum, int pageSize) {
        // sb feeds the count and sbp the page. Every filter is added to both so their WHERE
        // clauses match, and only sbp gets ordering and the limit.
        SqlQueryBuilder sb = new SqlQueryBuilder(SQL_COUNT);
        SqlQueryBuilder sbp = new SqlQueryBuilder(SQL_PAGE_DETAILS);

        sb.addIfNotNull(billParams.getUserId(), "and t.OPERATOR=?", new String[]{billParams.getUserId()});

        sb.addIfNotNull(billParams.getBeginTime(), "and t.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
        sb.addIfNull(billParams.getBeginTime(), "and t.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});

        sbp.addIfNotNull(billParams.getUserId(), "and t.OPERATOR=?", new String[]{billParams.getUserId()});
        sbp.addIfNotNull(billParams.getBeginTime(), "and t.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
        sbp.addIfNull(billParams.getBeginTime(), "and t.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});

        if (StringUtils.isNotBlank(billParams.getKindPayId())) {
            sb.addSql("and t.id in (select distinct tp.id from Pay p,TOTALPAY tp where ");
            sb.addIfNotNull(billParams.getBeginTime(), "tp.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
            sb.addIfNull(billParams.getBeginTime(), "tp.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});
            sb.addSql("and p.TOTALPAYID=tp.id and p.KINDPAYID=? and tp.isValid=1 and p.isValid=1)", new String[]{billParams.getKindPayId()});

            sbp.addSql("and t.id in (select distinct tp.id from Pay p,TOTALPAY tp where ");
            sbp.addIfNotNull(billParams.getBeginTime(), "tp.OPERATEDATE between ? and ?", new String[]{String.valueOf(billParams.getBeginTime()), String.valueOf(billParams.getEndTime())});
            sbp.addIfNull(billParams.getBeginTime(), "tp.OPERATEDATE<?", new String[]{String.valueOf(billParams.getEndTime())});
            sbp.addSql("and p.TOTALPAYID=tp.id and p.KINDPAYID=? and tp.isValid=1 and p.isValid=1)", new String[]{billParams.getKindPayId()});
        }
        if (billParams.getHasSeat() != null) {
            sb.addIfNotNull(billParams.getAreaId(), "and t.id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2  where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
            sbp.addIfNotNull(billParams.getAreaId(), "and t.id in (select distinct o2.TOTALPAYID from seat s,orderinfo o2  where o2.seatid=s.id and o2.isValid=1 and o2.status=4 and s.areaid=?)", new String[]{billParams.getAreaId()});
        } else {
            sb.addSql("and t.id in (select o2.TOTALPAYID from orderinfo o2  where o2.seatid is null and o2.isValid=1 and o2.status=4)");
            sbp.addSql("and t.id in (select o2.TOTALPAYID from orderinfo o2  where o2.seatid is null and o2.isValid=1 and o2.status=4)");
        }
        // The count query carries the row-level operator filter too, so it counts the same joined
        // rows the page query can return.
        sb.addIfNotNull(billParams.getLimitOperator(), "and (o.seatId is null or o.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?))", new String[]{billParams.getLimitOperator()});
        sb.addIfNotNull(billParams.getShiftStatus(), "and t.OVERSTATUS=?", new String[]{String.valueOf(billParams.getShiftStatus())});

        sbp.addIfNotNull(billParams.getLimitOperator(), "and (o.seatId is null or o.seatid in (select distinct s.id from seat s, userarea ua where ua.isvalid=1 and s.areaid=ua.areaid and ua.userid=?))", new String[]{billParams.getLimitOperator()});
        sbp.addIfNotNull(billParams.getShiftStatus(), "and t.OVERSTATUS=?", new String[]{String.valueOf(billParams.getShiftStatus())});
        // Newest first, unlike the ascending order of the unpaged method.
        sbp.addSql("order by t.operateDate desc");

        // The count is of joined bill-order rows, so a bill with three matching orders adds 3.
        int count = baseService.selectOne(Integer.class, sb, OneCallback.INT_EXECUTE_CALLBACK).intValue();
        Page<BillDetail> page = new Page<BillDetail>();
        page.setRecordCount(count);
        page.setPageSize(pageSize);
        // Record count and page size are set before page() runs, then the requested page is set,
        // and getFirstResult below supplies the offset.
        page.page();
        page.setShowPage(pageNum);
        StringBuilder sql = new StringBuilder();
        // With pageSize 20 and a first result of 40 this appends " limit 20 offset 40". It goes
        // last, after the order by, and since both values are ints they are concatenated rather
        // than bound.
        sql.append(" limit ").append(pageSize).append(" offset ").append(page.getFirstResult());
        sbp.addSql(sql.toString());

        List<InternalBillDetail> internalBillDetails = baseService.selectList(InternalBillDetail.class, sbp);
        List<BillDetail> billDetails = new ArrayList<BillDetail>();
        Map<String, BillDetail> billMap = new HashMap<String, BillDetail>();
        for (InternalBillDetail internalBillDetail : internalBillDetails) {
            if (!billMap.containsKey(internalBillDetail.getId())) {
                BillDetail billDetail = new BillDetail();
                billDetail.setId(internalBillDetail.getId());
                billDetail.setOpTime(internalBillDetail.getOpTime());
                billDetail.setLastVer(internalBillDetail.getLastVer());
                billDetail.setIsValid(internalBillDetail.getIsValid());

                billDetail.setCurrDate(internalBillDetail.getCurrDate());
                billDetail.setSourceAmount(internalBillDetail.getSourceAmount());
                billDetail.setDiscountAmount(internalBillDetail.getDiscountAmount());
                billDetail.setResultAmount(internalBillDetail.getResultAmount());
                billDetail.setRecieveAmount(internalBillDetail.getRecieveAmount());
                billDetail.setDiscountPlanId(internalBillDetail.getDiscountPlanId());
                billDetail.setOperator(internalBillDetail.getOperator());
                billDetail.setOperateDate(internalBillDetail.getOperateDate());
                billDetail.setCardId(internalBillDetail.getCardId());
                billDetail.setCard(internalBillDetail.getCard());
                billDetail.setIsFullRatio(internalBillDetail.getIsFullRatio());
                billDetail.setRatio(internalBillDetail.getRatio());
                billDetail.setOverStatus(internalBillDetail.getOverStatus());
                billDetail.setInvoice(internalBillDetail.getInvoice());
                billDetail.setPrintnum1(internalBillDetail.getPrintnum1());
                billDetail.setPrintnum2(internalBillDetail.getPrintnum2());
                billDetail.setStatus(internalBillDetail.getStatus());
                billMap.put(billDetail.getId(), billDetail);
                billDetails.add(billDetail);
            }
            // Present in the map whether it was added now or on an earlier row, so billDetail is
            // non-null.
            BillDetail billDetail = billMap.get(internalBillDetail.getId());
            SimpleOrder simpleOrder = new SimpleOrder();
            simpleOrder.setId(internalBillDetail.getOrder_id());
            simpleOrder.setCode(internalBillDetail.getOrder_code());
            simpleOrder.setInnerCode(internalBillDetail.getOrder_innerCode());
            simpleOrder.setSeatId(internalBillDetail.getOrder_seatId());
            simpleOrder.setOpenTime(internalBillDetail.getOrder_openTime());
            simpleOrder.setPeopleCount(internalBillDetail.getOrder_peopleCount());
            billDetail.addSimpleOrder(simpleOrder);
        }
        // 查询特殊费用和支付详情
        for (BillDetail billDetail : billDetails) {
            // Two queries per bill on the page, for example 40 extra queries for 20 bills.
            billDetail.setSpecialFeeDetails(getSpecialFeeDetails(billDetail.getId()));
            billDetail.setPayDetails(getPayDetails(billDetail.getId()));
        }
        page.setRecords(billDetails);
        return page;
    }

    /**
     * 查询总金额
     */
    private static class TotalExecuteCallback implements IExecuteCallback {
        /**
         * Shared by getEndTotalAmount and getUnshiftTotalAmount. It creates a TotalAmount and lets
         * its init read the current cursor row, whose columns those queries alias NUM and AMOUNT.
         */
        @Override
        public Object execute(Cursor cursor) {
            TotalAmount totalAmount = new TotalAmount();
            totalAmount.init(cursor);
            return totalAmount;
        }
    }

    /* Private SQLs */
    /**
     * 分页查询账单总数
     */
    private static final String SQL_COUNT = "select count(*) from TOTALPAY t, ORDERINFO o where t.isvalid=1 and t.status=2 and o.isvalid=1 and o.totalpayid=t.id";
    /**
     * 查询账单详情
     */
    private static final String SQL_FIND_DETAILS = "select t.ID, t.CURRDATE, t.SOURCEAMOUNT, t.DISCOUNTAMOUNT, t.RESULTAMOUNT, t.RECIEVEAMOUNT, t.DISCOUNTPLANID, t.OPERATOR, t.OPERATEDATE, t.CARDID, t.CARD, t.ISFULLRATIO, t.RATIO, t.OVERSTATUS, t.INVOICE, t.PRINTNUM1, t.PRINTNUM2, t.STATUS, t.OPTIME, t.LASTVER, t.ISVALID, o.id as ORDER_ID, o.code as ORDER_CODE, o.innerCode as ORDER_INNERCODE, o.seatId as ORDER_SEATID, o.openTime as ORDER_OPENTIME, o.peopleCount as ORDER_PEOPLECOUNT from TOTALPAY t, ORDERINFO o where t.isvalid=1 and t.status=2 and o.isvalid=1 and o.totalpayid=t.id";
    /**
     * 分页查询账单详情
     */
    private static final String SQL_PAGE_DETAILS = "select t.ID, t.CURRDATE, t.SOURCEAMOUNT, t.DISCOUNTAMOUNT, t.RESULTAMOUNT, t.RECIEVEAMOUNT, t.DISCOUNTPLANID, t.OPERATOR, t.OPERATEDATE, t.CARDID, t.CARD, t.ISFULLRATIO, t.RATIO, t.OVERSTATUS, t.INVOICE, t.PRINTNUM1, t.PRINTNUM2, t.STATUS, t.OPTIME, t.LASTVER, t.ISVALID, o.id as ORDER_ID, o.code as ORDER_CODE, o.innerCode as ORDER_INNERCODE, o.seatId as ORDER_SEATID, o.openTime as ORDER_OPENTIME, o.peopleCount as ORDER_PEOPLECOUNT from TOTALPAY t, ORDERINFO o where t.isvalid=1 and t.status=2 and o.isvalid=1 and o.totalpayid=t.id";
    /**
     * 查询交易单
     */
    private static final String SQL_QUERY_SHIFT_TOTALPAYS = "select ID, CURRDATE, SOURCEAMOUNT, DISCOUNTAMOUNT, RESULTAMOUNT, RECIEVEAMOUNT, DISCOUNTPLANID, OPERATOR, OPERATEDATE, CARDID, CARD, ISFULLRATIO, RATIO, OVERSTATUS, ISHIDE, INVOICE, PRINTNUM1, PRINTNUM2, STATUS, ISMINCONSUMERATIO, ISSERVICEFEERATIO, CARDENTITYID,OUTFEE, OPUSERID, CREATETIME, OPTIME, ISVALID, LASTVER from totalpay where isvalid=1 and OVERSTATUS=1 and STATUS=2";
}
