/*
 * Row of the DISCOUNTPLAN table holding a name, a ratio, a sort order and three flags kept as
 * Short values. processContentValues writes each field under its column constant. doInit fills the
 * fields from a cursor under the same constants after the base initialization, so reads and writes
 * stay in step as long as both lists match. Adding a column means adding a constant, a field, a
 * put call and a cursor read.
 */
package com.elnolin.eatery.system.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseDiscountPlan extends Base {

    private static final long serialVersionUID = 1L;
    
    public static final String TABLE_NAME = "DISCOUNTPLAN";
    
    public static final String NAME = "NAME";
    public static final String RATIO = "RATIO";
    public static final String SORTCODE = "SORTCODE";
    public static final String ISAUTHORITY = "ISAUTHORITY";
    public static final String ISMEMBERPRICE = "ISMEMBERPRICE";
    public static final String ISRATIODISCOUNT = "ISRATIODISCOUNT";

    private String              name;
    private Double              ratio;
    private Integer             sortCode;
    private Short               isAuthority;
    private Short               isMemberPrice;
    /**
     * The flags are Short rather than boolean so they round-trip through put and cursor.getShort.
     */
    private Short               isRatioDiscount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Integer getSortCode() {
        return sortCode;
    }

    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    public Short getIsAuthority() {
        return isAuthority;
    }

    public void setIsAuthority(Short isAuthority) {
        this.isAuthority = isAuthority;
    }

    public Short getIsMemberPrice() {
        return isMemberPrice;
    }

    public void setIsMemberPrice(Short isMemberPrice) {
        this.isMemberPrice = isMemberPrice;
    }

    public Short getIsRatioDiscount() {
        return isRatioDiscount;
    }

    public void setIsRatioDiscount(Short isRatioDiscount) {
        this.isRatioDiscount = isRatioDiscount;
    }
    
    @Override
    protected void processContentValues(ContentValues values) {
        put(values, NAME, name);
        put(values, RATIO, ratio);
        put(values, SORTCODE, sortCode);
        put(values, ISAUTHORITY, isAuthority);
        put(values, ISMEMBERPRICE, isMemberPrice);
        put(values, ISRATIODISCOUNT, isRatioDiscount);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // Base fields are read first. Each column here must exist in the cursor, since
        // getColumnIndex returns -1 for a missing name.
        super.doInit(cursor);
        this.name = cursor.getString(cursor.getColumnIndex(NAME));
        this.ratio = cursor.getDouble(cursor.getColumnIndex(RATIO));
        this.sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
        this.isAuthority = cursor.getShort(cursor.getColumnIndex(ISAUTHORITY));
        this.isMemberPrice = cursor.getShort(cursor.getColumnIndex(ISMEMBERPRICE));
        this.isRatioDiscount = cursor.getShort(cursor.getColumnIndex(ISRATIODISCOUNT));
    }

}
