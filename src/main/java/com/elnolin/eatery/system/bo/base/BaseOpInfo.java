/*
 * Abstract mapping for the OPINFO table, holding seven operation-log columns: two Short codes, a
 * source id, old and new value text, a memo and the operating user id. Subclasses get full get and
 * set access. processContentValues writes every field under its column constant through the
 * inherited put, and doInit fills the same fields back from a Cursor that must contain all seven
 * columns. Because the class is abstract, it is only used through a subclass.
 */
package com.elnolin.eatery.system.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 操作日志
 */
public abstract class BaseOpInfo extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "OPINFO";

    public static final String KIND = "KIND";
    public static final String ACTION = "ACTION";
    public static final String SOURCEID = "SOURCEID";
    public static final String OLDVALUE = "OLDVALUE";
    public static final String NEWVALUE = "NEWVALUE";
    public static final String MEMO = "MEMO";
    public static final String OPUSERID = "OPUSERID";

    /**
     * kind and action are Short codes whose allowed values this class neither defines nor checks.
     */
    private Short kind;
    private Short action;
    private String sourceId;
    /**
     * oldValue and newValue keep the before and after text exactly as given; nothing here formats
     * or compares them.
     */
    private String oldValue;
    private String newValue;
    private String memo;
    private String opUserId;

    public Short getKind() {
        return kind;
    }

    public void setKind(Short kind) {
        this.kind = kind;
    }

    public Short getAction() {
        return action;
    }

    public void setAction(Short action) {
        this.action = action;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, KIND, kind);
        put(values, ACTION, action);
        put(values, SOURCEID, sourceId);
        put(values, OLDVALUE, oldValue);
        put(values, NEWVALUE, newValue);
        put(values, MEMO, memo);
        put(values, OPUSERID, opUserId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // super.doInit runs before the seven columns below are read by name.
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        kind = cursor.getShort(cursor.getColumnIndex(KIND));
        action = cursor.getShort(cursor.getColumnIndex(ACTION));
        // The string columns come back null for a NULL column, unlike kind and action above.
        sourceId = cursor.getString(cursor.getColumnIndex(SOURCEID));
        oldValue = cursor.getString(cursor.getColumnIndex(OLDVALUE));
        newValue = cursor.getString(cursor.getColumnIndex(NEWVALUE));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
    }
}
