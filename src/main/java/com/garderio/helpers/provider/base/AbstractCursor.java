/*
 * Wraps a cursor for typed reads by column name. Each getter resolves the index with
 * getColumnIndexOrThrow, which throws IllegalArgumentException for a column outside the
 * projection. It checks isNull first, since the plain getters would turn SQL NULL into 0.
 */
package com.garderio.helpers.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Typed reads of the current row by column name. Each getter gives null for SQL NULL.
 */
public abstract class AbstractCursor extends CursorWrapper {

    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The row's primary key.
     */
    public abstract long getId();

    public String getStringOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getString(index);
    }

    public Integer getIntegerOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        return getLong(index);
    }

    public Boolean getBooleanOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        if (isNull(index)) return null;
        // Any nonzero stored integer reads as true, matching the 1 and 0 that selections write.
        return getInt(index) != 0;
    }
}
