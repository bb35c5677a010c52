/*
 * Adds two status codes for auto-printed bills to the inherited fields: 1 for not yet printed and
 * 2 for printed.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.eatery.work.bo.base.BaseAutoPrintBill;

public class AutoPrintBill extends BaseAutoPrintBill {
    private static final long serialVersionUID = 1L;

    /** 未打印 */
    public static final Short STATUS_NOT_PRINT = (short) 1;

    /** 已打印 */
    public static final Short STATUS_PRINTED = (short) 2;
}
