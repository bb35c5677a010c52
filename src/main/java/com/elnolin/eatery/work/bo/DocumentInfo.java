/*
 * Binds Base to the DOCUMENTINFO table through getTableName and overrides neither
 * processContentValues nor doInit.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 单据; 只有公共字段
 */
public class DocumentInfo extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "DOCUMENTINFO";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
