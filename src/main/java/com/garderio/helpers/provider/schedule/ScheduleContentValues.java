package com.garderio.helpers.provider.schedule;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.garderio.helpers.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code schedule} table.
 */
public class ScheduleContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ScheduleColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, @Nullable ScheduleSelection where) {
        // A null where passes null for both selection and arguments, which by the ContentResolver
        // convention updates every row of the table.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(), where == null ? null : where.args());
    }
    /**
     * Id from a profile being used
     *
     * Cannot be {@code null}.
     */
    public ScheduleContentValues putProfileId(long value) {
        // Each put replaces any earlier value under the same key. Returning this lets puts be
        // chained before update or insert.
        mContentValues.put(ScheduleColumns.PROFILE_ID, value);
        return this;
    }

    /**
     * Schedule date/time
     *
     * Cannot be {@code null}.
     */
    public ScheduleContentValues putDatetime(long value) {
        mContentValues.put(ScheduleColumns.DATETIME, value);
        return this;
    }

    /**
     * Counts hits since creation
     *
     * Cannot be {@code null}.
     */
    public ScheduleContentValues putHitCount(int value) {
        // Stored as an int, so counts are limited to the int range.
        mContentValues.put(ScheduleColumns.HIT_COUNT, value);
        return this;
    }
}
