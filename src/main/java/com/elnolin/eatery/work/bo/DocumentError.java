/*
 * Binds Base to the DOCUMENTERROR table through getTableName and overrides neither
 * processContentValues nor doInit.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 单据错误; 只有公共字段
 */
public class DocumentError extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "DOCUMENTERROR";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
