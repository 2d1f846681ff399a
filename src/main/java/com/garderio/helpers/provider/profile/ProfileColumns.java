/*
 * Names the profile table's columns and content URI for provider, query and update code, and
 * reports whether a projection asks for any of those columns.
 */
package com.garderio.helpers.provider.profile;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProfileColumns implements BaseColumns {
    public static final String TABLE_NAME = "profile";
    /**
     * Content URI for the profile table, built from the provider authority with the table name as
     * its path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.garderio.provider.fc" + "/" + TABLE_NAME);

    public static final String _ID = "_id";

    public static final String AVATAR_PATH = "avatar_path";

    public static final String PERSON_NAME = "person_name";

    public static final String PERSON_NUMBER = "person_number";

    public static final String RINGTONE_NAME = "ringtone_name";

    public static final String RINGTONE_PATH = "ringtone_path";

    public static final String VOICE_NAME = "voice_name";

    public static final String VOICE_PATH = "voice_path";

    public static final String VIBRATE = "vibrate";

    public static final String PREDEFINED = "predefined";

    /**
     * Qualified as profile._id so the sort stays unambiguous if a query joins another table that
     * also has an _id column.
     */
    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            AVATAR_PATH,
            PERSON_NAME,
            PERSON_NUMBER,
            RINGTONE_NAME,
            RINGTONE_PATH,
            VOICE_NAME,
            VOICE_PATH,
            VIBRATE,
            PREDEFINED
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection means all columns, so it counts as a match. Otherwise the first entry
        // equal to a non-key column, or containing it after a dot, returns true; _id alone does
        // not count, so {"_id"} gives false while {"profile.vibrate"} gives true.
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(AVATAR_PATH) || c.contains("." + AVATAR_PATH)) return true;
            if (c.equals(PERSON_NAME) || c.contains("." + PERSON_NAME)) return true;
            if (c.equals(PERSON_NUMBER) || c.contains("." + PERSON_NUMBER)) return true;
            if (c.equals(RINGTONE_NAME) || c.contains("." + RINGTONE_NAME)) return true;
            if (c.equals(RINGTONE_PATH) || c.contains("." + RINGTONE_PATH)) return true;
            if (c.equals(VOICE_NAME) || c.contains("." + VOICE_NAME)) return true;
            if (c.equals(VOICE_PATH) || c.contains("." + VOICE_PATH)) return true;
            if (c.equals(VIBRATE) || c.contains("." + VIBRATE)) return true;
            if (c.equals(PREDEFINED) || c.contains("." + PREDEFINED)) return true;
        }
        return false;
    }

}
