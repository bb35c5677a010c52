/*
 * Declares print-data builders, each returning a byte array, for order tickets, check and
 * settlement bills, bill and shift reports, dish statistics, kitchen pickup tickets and a test
 * page. Most take a width, many also take a height, and the bill prints take a payCount. The
 * report methods reuse the IBillService filters: operator, payKind, shift, payType, entity,
 * keyword and startTime. Because the interface extends IReloadable, implementations must provide
 * that interface's members too.
 */
package com.elnolin.embed.service;

import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;

import java.util.List;

/**
 * 生成打印数据
 */
public interface IPrintService extends IReloadable {

    /**
     * 打印点菜单
     */
    byte[] printOrder(String id, int width, int height, String userId, int isCarved, String orderName);
    /**
     * Same parameters as ILocalPrintService.printOrder: instances, order, copy count and printer
     * id.
     */
    byte[] printOrder(List<Instance> instances, Order order, int orderCopies, String printerId);

    /**
     * 打印后更新订单状态
     */
    void printAccountSuccess(String payId, String orderId, boolean haveInvoice);

    /**
     * 打印检查单
     */
    byte[] printAccount(String payId, int width, int height, String orderId, int payCount, String ip);

    /**
     * 打印后更新订单状态
     */
    void printFinanceSuccess(String payId, String orderId);

    /**
     * 打印结账单
     */
    byte[] printFinance(String payId, int width, int height, String orderId, int payCount, String ip);

    /**
     * 生成打印流水
     */
    byte[] printBillDetail(String operator, String payKind, int width, Short shift, String payType, String entity, String keyword, int id, int size, String startTime,
                           int payCount,String ip);

    /**
     * 生成打印统计
     */
    byte[] printBillStat(String operator, String payKind, int width, Short shift, String payType, String entity, String keyword, int id, int size, String startTime,
                         int payCount,String ip);


    /**
     * 生成打印流水
     */
    byte[] printShiftDetail(String cashierId, String shiftId, int width, int height, String orderId, int payCount, String extra);

    /**
     * 生成打印统计
     */
    byte[] printShiftStat(String cashierId, String shiftId, int width, int height, String orderId, int payCount, String extra);


    /**
     * 生成打印菜品统计
     */
    byte[] printKindMenuStat(String operator, short cancelFlag, Short payType, int width, int height, String id, int size, String startTime);

    /**
     * Takes exactly the same arguments as printInstanceGetBillsWithOneInstanceOnePaper, so callers
     * can switch between the two without changing inputs.
     */
    byte[] printInstanceGetBills(String[] ids, int width, int height, String cookPlanId, int type, String operatorId);

    /** 拆单打印 */
    byte[] printInstanceGetBillsWithOneInstanceOnePaper(String[] ids, int width, int height,String cookPlanId, int type, String operatorId);

    /** 菜品退菜单 */
    byte[] printInstanceGetBill(String cancelMenuRecord, int width, int height, String id, int size, String startTime);
    byte[] printTest(int width, int height, String printerId, int size);
}
