/*
 * Row of the DISCOUNTDETAIL table linking a discount plan to a menu kind with a ratio.
 * processContentValues writes the three fields under the column-name constants. doInit reads them
 * back from a cursor under the same names after the base class's own initialization, so renaming a
 * constant changes both directions.
 */
package com.elnolin.eatery.system.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseDiscountDetail extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "DISCOUNTDETAIL";

    public static final String DISCOUNTPLANID = "DISCOUNTPLANID";
    public static final String KINDMENUID = "KINDMENUID";
    public static final String RATIO = "RATIO";

    private String              discountPlanId;
    private String              kindMenuId;
    private Double              ratio;

    public String getDiscountPlanId() {
        return discountPlanId;
    }

    public void setDiscountPlanId(String discountPlanId) {
        this.discountPlanId = discountPlanId;
    }

    public String getKindMenuId() {
        return kindMenuId;
    }

    public void setKindMenuId(String kindMenuId) {
        this.kindMenuId = kindMenuId;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, DISCOUNTPLANID, discountPlanId);
        put(values, KINDMENUID, kindMenuId);
        put(values, RATIO, ratio);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // The cursor must include every listed column, since getColumnIndex returns -1 for a
        // missing one.
        this.discountPlanId = cursor.getString(cursor.getColumnIndex(DISCOUNTPLANID));
        this.kindMenuId = cursor.getString(cursor.getColumnIndex(KINDMENUID));
        this.ratio = cursor.getDouble(cursor.getColumnIndex(RATIO));
    }

}
