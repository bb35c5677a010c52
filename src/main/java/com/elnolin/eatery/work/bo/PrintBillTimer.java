/*
 * Binds the PRINTBILLTIMER table name to a record that adds no columns of its own beyond Base.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 定时打印单; 只有公共字段
 */
public class PrintBillTimer extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "PRINTBILLTIMER";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
