/*
 * Binds Base to the DATACHANGE table through getTableName and overrides neither
 * processContentValues nor doInit.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 数据变动; 只有公共字段
 */
public class DataChange extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "DATACHANGE";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
