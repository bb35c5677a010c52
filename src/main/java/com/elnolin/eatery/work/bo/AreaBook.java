/*
 * Binds Base to the AREABOOK table through getTableName and overrides neither processContentValues
 * nor doInit.
 */
package com.elnolin.eatery.work.bo;

import com.elnolin.bo.Base;

/**
 * 区域菜谱; 只有公共字段
 */
public class AreaBook extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "AREABOOK";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
