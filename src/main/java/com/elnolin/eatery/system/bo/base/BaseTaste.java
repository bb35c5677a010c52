/*
 * Row of the TASTE table with a sort code, name and spell text. processContentValues writes the
 * three fields under their column constants, and doInit reads them from a cursor under the same
 * names after the base class initialization.
 */
package com.elnolin.eatery.system.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseTaste extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "TASTE";

    public static final String SORTCODE = "SORTCODE";
    public static final String NAME = "NAME";
    public static final String SPELL = "SPELL";

    private Integer             sortCode;
    private String              name;
    private String              spell;

    public Integer getSortCode() {
        return sortCode;
    }

    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, SORTCODE, sortCode);
        put(values, NAME, name);
        put(values, SPELL, spell);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // Columns are looked up by name, so the cursor's column order does not matter, but each
        // named column must be present.
        this.sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
        this.name = cursor.getString(cursor.getColumnIndex(NAME));
        this.spell = cursor.getString(cursor.getColumnIndex(SPELL));
    }

}
