/*
 * Holds the schedule table's name, content URI and column keys, and checks whether a projection
 * asks for any non-key schedule column. A null projection stands for every column, so it counts as
 * true.
 */
package com.garderio.helpers.provider.schedule;

import android.net.Uri;
import android.provider.BaseColumns;

public class ScheduleColumns implements BaseColumns {
    /**
     * The database table name for this content provider.
     */
    public static final String TABLE_NAME = "schedule";
    /**
     * Evaluates to "schedule__profile".
     */
    public static final String PREFIX_PROFILE = TABLE_NAME+"__"+"profile";

    /**
     * Content Uri for this table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.garderio.provider.fc/schedule");

    /**
     * Primary key.<br/>
     * Cannot be {@code null}.
     */
    public static final String _ID = BaseColumns._ID;

    public static final String PROFILE_ID = "profile_id";

    public static final String DATETIME = "datetime";

    public static final String HIT_COUNT = "hit_count";

    /**
     * Prefixed with the table name, like the id filter in ScheduleSelection, so the _id stays
     * unambiguous when profile columns share the query.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME+"."+_ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            PROFILE_ID,
            DATETIME,
            HIT_COUNT
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        if (projection == null) projection = ALL_COLUMNS;
        for (String c: projection) {
            // A name after a dot also matches, so "schedule.profile_id" counts; _id is never
            // checked, so a projection of only _id gives false.
            if (c.equals(PROFILE_ID) || c.contains("." + PROFILE_ID)) return true;
            if (c.equals(DATETIME) || c.contains("." + DATETIME)) return true;
            if (c.equals(HIT_COUNT) || c.contains("." + HIT_COUNT)) return true;
        }
        return false;
    }

}
