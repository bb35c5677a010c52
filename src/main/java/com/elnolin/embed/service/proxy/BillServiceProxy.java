/*
 * Forwards the billing and shift-report operations of IBillService to the wrapped billService.
 * Every method except shift is a direct pass-through that returns the delegate's result. shift
 * wraps the delegate's handover (交班) in the shared CashLock and a transaction on the platform
 * database, records whether the delegate threw a RuntimeException, and hands that outcome to
 * DBHelper.endTransaction before releasing the lock.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.vo.BillDetailPage;
import com.elnolin.embed.Page;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.service.IBillService;
import com.elnolin.embed.vo.BillDetail;
import com.elnolin.embed.vo.BillTotal;
import com.elnolin.embed.vo.MenuStat;
import com.elnolin.embed.vo.ShiftStat;

import java.util.List;

/**
 * 账单服务代理
 */
@SuppressWarnings("deprecation")
public class BillServiceProxy implements IBillService {

    /**
     * 平台引用
     */
    private Platform platform;

    /**
     * Performs the actual billing work for every method.
     */
    private IBillService billService;

    /**
     * Lock shared with other holders of the same CashLock instance; only shift acquires it here.
     */
    private CashLock cashLock;

    public BillServiceProxy(Platform platform, IBillService billService, CashLock cashLock) {
        this.platform = platform;
        this.billService = billService;
        this.cashLock = cashLock;
    }

    /**
     * afterCurrentDay goes to the delegate untouched; no range check happens at this level.
     */
    @Override
    public BillTotal getBillTotal(int afterCurrentDay) {
        return billService.getBillTotal(afterCurrentDay);
    }

    @Override
    public BillTotal getLastBillTotal() {
        return billService.getLastBillTotal();
    }

    @Override
    public List<BillDetail> getBillDetails(String kindPayId, String areaId, String userId, int dateType,
                                           Short shiftStatus, String fromTimeStr, String endTimeStr, String operatorId) {
        return billService.getBillDetails(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId);
    }

    /**
     * Paged form of the list above; pageNum and pageSize are forwarded as given and the delegate
     * builds the Page.
     */
    @Override
    public Page<BillDetail> getBillDetails(String kindPayId, String areaId, String userId, int dateType,
                                           Short shiftStatus, String fromTimeStr, String endTimeStr, String operatorId, int pageNum, int pageSize) {
        return billService.getBillDetails(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId,
                pageNum, pageSize);
    }

    @Override
    public ShiftStat getBillStat(String kindPayId, String areaId, String userId, int dateType,
                                 Short shiftStatus, String fromTimeStr, String endTimeStr, String operatorId) {
        return billService.getBillStat(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId);
    }

    @Override
    public ShiftStat getShiftStat(String areaId, String userId, String operatorId) {
        return billService.getShiftStat(areaId, userId, operatorId);
    }

    @Override
    public List<BillDetail> getShiftBills(String areaId, String userId, String operatorId) {
        return billService.getShiftBills(areaId, userId, operatorId);
    }

    @Override
    public Page<BillDetail> getShiftBills(String areaId, String userId, String operatorId, int pageNum, int pageSize) {
        return billService.getShiftBills(areaId, userId, operatorId, pageNum, pageSize);

    }

    @Override
    public void shift(String areaId, String userId, String operatorId) {
        // Taken before the try block, so the finally block can always end the transaction on this
        // same database object.
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        // Starts as true and is cleared only when the delegate throws a RuntimeException, which
        // decides how the transaction is ended.
        boolean isSuccess = true;
        try {
            // The lock is held before the transaction begins, so the whole handover runs with the
            // lock held.
            cashLock.lock();
            db.beginTransaction();
            // 交班业务逻辑
            billService.shift(areaId, userId, operatorId);

        } catch (RuntimeException t) {
            // Records the failure for the finally block, then rethrows the same exception so the
            // caller still sees it.
            isSuccess = false;
            throw t;
        } finally {
            // The transaction is ended before the lock is released, so the next lock holder starts
            // only after this transaction has been closed.
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            cashLock.unlock();
        }
    }

    @Override
    public String getAllCurrentCashier() {
        return billService.getAllCurrentCashier();
    }

    @Override
    public List<MenuStat> queryMenuStatByKindMenu(String kindMenuId, short dateType, Short shiftStatus) {
        return billService.queryMenuStatByKindMenu(kindMenuId, dateType, shiftStatus);
    }

    /**
     * Forwards the same filters as getBillDetails plus paging, returning the delegate's
     * BillDetailPage.
     */
    @Override
    public BillDetailPage getBillDetailPages(String kindPayId, String areaId, String userId, int dateType,
                                             Short shiftStatus, String fromTimeStr, String endTimeStr, String operatorId, int pageNum, int pageSize) {
        return billService.getBillDetailPages(kindPayId, areaId, userId, dateType, shiftStatus, fromTimeStr, endTimeStr, operatorId, pageNum, pageSize);
    }

    @Override
    public BillDetailPage getShiftBillPages(String areaId, String userId, String operatorId, int pageNum, int pageSize) {
        return billService.getShiftBillPages(areaId, userId, operatorId, pageNum, pageSize);
    }
}
