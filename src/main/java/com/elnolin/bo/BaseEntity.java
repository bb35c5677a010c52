/*
 * Adds a string entity ID to the fields persisted by Base. getContentValues puts it into the
 * parent's column map, and doInit reads it back from a cursor after the parent fills its own
 * fields.
 */
package com.elnolin.bo;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 
 * <p>
 * 实体<br>
 * 
 */
public abstract class BaseEntity extends Base implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 实体ID */
	public static final String ENTITYID = "ENTITYID";

	private String entityId;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	protected ContentValues getContentValues() {
		ContentValues contentValues = super.getContentValues();
		contentValues.put(ENTITYID, entityId);
		return contentValues;
	}
	@Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // The cursor must include the ENTITYID column, because getColumnIndex gives -1 when the
        // column is absent.
        entityId = cursor.getString(cursor.getColumnIndex(ENTITYID));
    }

}
