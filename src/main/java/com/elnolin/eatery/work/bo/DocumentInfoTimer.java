/*
 * Binds Base to the DOCUMENTINFOTIMER table through getTableName and overrides neither
 * processContentValues nor doInit.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 定时单据; 只有公共字段
 */
public class DocumentInfoTimer extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "DOCUMENTINFOTIMER";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
