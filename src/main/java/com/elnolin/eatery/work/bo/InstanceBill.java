/*
 * Maps one row of the INSTANCEBILL table, a record of a change to an ordered dish, to a Java
 * object and back. doInit loads the fields from a Cursor positioned on a row. processContentValues
 * hands each field, with its column constant, to Base's put. Both directions use the same
 * constants, so a new column needs a constant, a field, a put call and a cursor read, all with the
 * same name.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 点菜变动记录
 */
public class InstanceBill extends Base {

    /**
     * Fixed value, so serialized instances keep one class version id across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returned by getTableName; the column constants below name columns of this table.
     */
    public static final String TABLE_NAME = "INSTANCEBILL";

    /**
     * Each column name is used twice: as the key in processContentValues and as the getColumnIndex
     * lookup in doInit. A name here must therefore match the schema exactly, or the two directions
     * disagree.
     */
    public static final String INSTANCEID = "INSTANCEID";
    public static final String AREAID = "AREAID";
    public static final String MENUID = "MENUID";
    /**
     * OPNUM takes operation codes such as OPNUM_EDIT, while OPTYPE takes OPTYPE_ADD or
     * OPTYPE_DELETE.
     */
    public static final String OPNUM = "OPNUM";
    public static final String OPTYPE = "OPTYPE";
    public static final String NUM = "NUM";
    public static final String ACCOUNTNUM = "ACCOUNTNUM";
    public static final String MEMO = "MEMO";
    public static final String WORKERID = "WORKERID";
    public static final String MAKEID = "MAKEID";
    public static final String OPUSERID = "OPUSERID";

    /** 操作: 修改数量 */
    public static final Integer OPNUM_EDIT = 1;
    /** 变动类型: 增加 */
    public static final Short OPTYPE_ADD = 1;
    /** 变动类型: 删除 */
    public static final Short OPTYPE_DELETE = 2;

    /**
     * Boxed types let a field stay null until it is set; after doInit, opNum, opType, num and
     * accountNum are never null.
     */
    private String instanceId;
    private String areaId;
    private String menuId;
    private Integer opNum;
    /**
     * opType and the OPTYPE_ constants are both boxed Short, so compare them with equals rather
     * than ==.
     */
    private Short opType;
    /**
     * Double, so a quantity can be fractional, for example 0.5 of a dish.
     */
    private Double num;
    private Double accountNum;
    private String memo;
    private String workerId;
    private String makeId;
    private String opUserId;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public Integer getOpNum() {
        return opNum;
    }

    public void setOpNum(Integer opNum) {
        this.opNum = opNum;
    }

    public Short getOpType() {
        return opType;
    }

    public void setOpType(Short opType) {
        this.opType = opType;
    }

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

    public Double getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(Double accountNum) {
        this.accountNum = accountNum;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getMakeId() {
        return makeId;
    }

    public void setMakeId(String makeId) {
        this.makeId = makeId;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, INSTANCEID, instanceId);
        put(values, AREAID, areaId);
        put(values, MENUID, menuId);
        put(values, OPNUM, opNum);
        put(values, OPTYPE, opType);
        put(values, NUM, num);
        put(values, ACCOUNTNUM, accountNum);
        put(values, MEMO, memo);
        put(values, WORKERID, workerId);
        put(values, MAKEID, makeId);
        put(values, OPUSERID, opUserId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // Lets Base read the columns it maps before the INSTANCEBILL columns are read.
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        instanceId = cursor.getString(cursor.getColumnIndex(INSTANCEID));
        areaId = cursor.getString(cursor.getColumnIndex(AREAID));
        menuId = cursor.getString(cursor.getColumnIndex(MENUID));
        opNum = cursor.getInt(cursor.getColumnIndex(OPNUM));
        // getShort narrows the stored number to a short, so only values in short range, such as
        // OPTYPE_ADD (1) or OPTYPE_DELETE (2), round-trip.
        opType = cursor.getShort(cursor.getColumnIndex(OPTYPE));
        num = cursor.getDouble(cursor.getColumnIndex(NUM));
        accountNum = cursor.getDouble(cursor.getColumnIndex(ACCOUNTNUM));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
        workerId = cursor.getString(cursor.getColumnIndex(WORKERID));
        makeId = cursor.getString(cursor.getColumnIndex(MAKEID));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
    }
}
