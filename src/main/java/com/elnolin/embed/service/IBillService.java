/*
 * Declares cashier shift reporting: listing bill details and statistics for a time range or a
 * shift, totalling bills, handing over a shift and counting menu sales. Most detail queries come
 * in three forms with the same filters: a full List, a Page taking pageIndex and pageSize, and a
 * BillDetailPage taking page and size. A filter change therefore has to be made in all three
 * forms. Time-range queries filter by startTime, endTime, keyword, payType, shift, operator,
 * payKindId and entity, while shift queries filter only by shiftId, payType and entity.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.vo.BillDetailPage;
import com.elnolin.embed.Page;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.BillTotal;
import com.elnolin.embed.vo.MenuStat;
import com.elnolin.embed.vo.ShiftStat;

import java.util.List;

/**
 * payType is an int in the time-range queries but a String in the shift queries, so callers must
 * convert between the two forms.
 */
public interface IBillService {


    /**
     * 取交班之前的所有交班记录
     */
    public List<BillDetail> getBillDetails(String startTime, String endTime, String keyword, int payType,
                                           Short shift, String operator, String payKindId,
                                           String entity);

    /**
     * The filters match the list form above; pageIndex and pageSize are the only additions.
     */
    public Page<BillDetail> getBillDetails(String startTime, String endTime, String keyword, int payType,
                                           Short shift, String operator, String payKindId,
                                           String entity, int pageIndex, int pageSize);

    /**
     * BillDetailPage is a separate page type from the generic Page and takes page and size instead
     * of pageIndex and pageSize.
     */
    public BillDetailPage getBillDetailPages(String startTime, String endTime, String keyword, int payType, Short shift,
                                             String operator, String payKindId, String entity,
                                             int page, int size);

    /**
     * Returns a single String rather than a list.
     */
    public String getAllCurrentCashier();

    /**
     * 取交班信息
     */
    public ShiftStat getBillStat(String startTime, String endTime, String keyword, int payType,
                                 Short shift, String operator, String payKindId,
                                 String entity);

    /**
     * 取交班信息
     */
    public ShiftStat getShiftStat(String shiftId, String payType, String entity);

    /**
     * 取本次交班之前的交班记录
     */
    public List<BillDetail> getShiftBills(String shiftId, String payType, String entity);


    /**
     * 取本次交班记录
     */
    public Page<BillDetail> getShiftBills(String shiftId, String payType, String entity, int pageIndex, int pageSize);


    /**
     * Shift counterpart of getBillDetailPages, returning the same BillDetailPage type.
     */
    public BillDetailPage getShiftBillPages(String shiftId, String payType,
                                            String entity, int page, int size);

    /**
     * 按班次返回订单统计信息
     */
    public BillTotal getBillTotal(int businessId);

    /**
     * 返回上一次交班信息
     */
    public BillTotal getLastBillTotal();

    /**
     * 交班
     */
    public void shift(String shiftId, String cashierId, String password);

    /**
     * cancel is a primitive short and must always be given, while payState is a boxed Short and
     * may be null.
     */
    public List<MenuStat> queryMenuStatByKindMenu(String fromTime,short cancel, Short payState);
}
