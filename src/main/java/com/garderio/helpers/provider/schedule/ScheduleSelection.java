/*
 * Builds a filter for the schedule content URI and runs it through a ContentResolver, wrapping the
 * rows in a ScheduleCursor. Each filter method adds one condition through an inherited
 * AbstractSelection helper and returns this, so calls chain and all of them add to the same
 * selection state. The query overloads read that state through sel() and args() when they run, so
 * filters must be added before querying. Filters cover the schedule's own columns and the profile
 * columns named through ProfileColumns. Numeric and boolean filters box their primitive values
 * with toObjectArray, while String filters hand their varargs on as given.
 */
package com.garderio.helpers.provider.schedule;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.garderio.helpers.provider.base.AbstractSelection;
import com.garderio.helpers.provider.profile.ProfileColumns;

/**
 * Selection for the {@code schedule} table.
 */
public class ScheduleSelection extends AbstractSelection<ScheduleSelection> {
    /**
     * Ties this selection to the schedule table's content URI from ScheduleColumns.
     */
    @Override
    protected Uri baseUri() {
        return ScheduleColumns.CONTENT_URI;
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @param sortOrder How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     * @return A {@code ScheduleCursor} object, which is positioned before the first entry, or null.
     */
    public ScheduleCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        // The selection text and its arguments reflect only the conditions added before this call;
        // a filter added afterwards affects only later queries.
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // ContentResolver.query can return null, for example when the provider can't be reached.
        // Null is passed on rather than wrapped, so callers must check before reading rows.
        if (cursor == null) return null;
        // The wrapper adds typed getters over the rows, such as getDatetime and the getProfile
        // readers for profile columns.
        return new ScheduleCursor(cursor);
    }
    
    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @param projection A list of which columns to return. Passing null will return all columns, which is inefficient.
     * @return A {@code ScheduleCursor} object, which is positioned before the first entry, or null.
     */
    public ScheduleCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order is handed on unchanged, so the provider decides the row order.
        return query(contentResolver, projection, null);
    }

    /**
     * Query the given content resolver using this selection.
     *
     * @param contentResolver The content resolver to query.
     * @return A {@code ScheduleCursor} object, which is positioned before the first entry, or null.
     */
    public ScheduleCursor query(ContentResolver contentResolver) {
        // Both nulls go through: every column, and the provider's own order.
        return query(contentResolver, null, null);
    }

    /**
     * Primary key.
     */
    public ScheduleSelection id(long... value) {
        // Qualified as schedule._id so the key stays unambiguous when profile columns are in the
        // same query. The long varargs are boxed first, so id(3, 7) passes two boxed values to a
        // single equals condition.
        addEquals(ScheduleColumns.TABLE_NAME + "." + ScheduleColumns._ID, toObjectArray(value));
        return this;
    }


    /**
     * The column name goes in bare, unlike id; every profileId filter uses the same unqualified
     * name.
     */
    public ScheduleSelection profileId(long... value) {
        addEquals(ScheduleColumns.PROFILE_ID, toObjectArray(value));
        return this;
    }

    /**
     * Same boxing as profileId, but builds a not-equals condition from the given values.
     */
    public ScheduleSelection profileIdNot(long... value) {
        addNotEquals(ScheduleColumns.PROFILE_ID, toObjectArray(value));
        return this;
    }

    /**
     * Range filters take a single long that needs no toObjectArray; profileIdGt(5) adds a
     * greater-than condition on profile_id against 5.
     */
    public ScheduleSelection profileIdGt(long value) {
        addGreaterThan(ScheduleColumns.PROFILE_ID, value);
        return this;
    }

    public ScheduleSelection profileIdGtEq(long value) {
        addGreaterThanOrEquals(ScheduleColumns.PROFILE_ID, value);
        return this;
    }

    public ScheduleSelection profileIdLt(long value) {
        addLessThan(ScheduleColumns.PROFILE_ID, value);
        return this;
    }

    public ScheduleSelection profileIdLtEq(long value) {
        addLessThanOrEquals(ScheduleColumns.PROFILE_ID, value);
        return this;
    }

    /**
     * The profile filters reach columns defined in ProfileColumns, not ScheduleColumns, and their
     * String varargs go to the helper without conversion.
     */
    public ScheduleSelection profileAvatarPath(String... value) {
        addEquals(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ScheduleSelection profileAvatarPathNot(String... value) {
        addNotEquals(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    /**
     * The value is handed to addLike as given; the Contains, StartsWith and EndsWith variants
     * below leave the match position to their own helpers.
     */
    public ScheduleSelection profileAvatarPathLike(String... value) {
        addLike(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ScheduleSelection profileAvatarPathContains(String... value) {
        addContains(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ScheduleSelection profileAvatarPathStartsWith(String... value) {
        addStartsWith(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ScheduleSelection profileAvatarPathEndsWith(String... value) {
        addEndsWith(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    /**
     * Same six-filter pattern as the avatar path, applied to the profile's person name.
     */
    public ScheduleSelection profilePersonName(String... value) {
        addEquals(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ScheduleSelection profilePersonNameNot(String... value) {
        addNotEquals(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ScheduleSelection profilePersonNameLike(String... value) {
        addLike(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ScheduleSelection profilePersonNameContains(String... value) {
        addContains(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ScheduleSelection profilePersonNameStartsWith(String... value) {
        addStartsWith(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ScheduleSelection profilePersonNameEndsWith(String... value) {
        addEndsWith(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    /**
     * Same pattern again, for the profile's person number, which is kept as a String and compared
     * as text.
     */
    public ScheduleSelection profilePersonNumber(String... value) {
        addEquals(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ScheduleSelection profilePersonNumberNot(String... value) {
        addNotEquals(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ScheduleSelection profilePersonNumberLike(String... value) {
        addLike(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ScheduleSelection profilePersonNumberContains(String... value) {
        addContains(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ScheduleSelection profilePersonNumberStartsWith(String... value) {
        addStartsWith(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ScheduleSelection profilePersonNumberEndsWith(String... value) {
        addEndsWith(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    /**
     * Same six filters for the profile's ringtone name.
     */
    public ScheduleSelection profileRingtoneName(String... value) {
        addEquals(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ScheduleSelection profileRingtoneNameNot(String... value) {
        addNotEquals(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ScheduleSelection profileRingtoneNameLike(String... value) {
        addLike(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ScheduleSelection profileRingtoneNameContains(String... value) {
        addContains(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ScheduleSelection profileRingtoneNameStartsWith(String... value) {
        addStartsWith(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ScheduleSelection profileRingtoneNameEndsWith(String... value) {
        addEndsWith(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    /**
     * Same six filters for the profile's ringtone path.
     */
    public ScheduleSelection profileRingtonePath(String... value) {
        addEquals(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ScheduleSelection profileRingtonePathNot(String... value) {
        addNotEquals(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ScheduleSelection profileRingtonePathLike(String... value) {
        addLike(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ScheduleSelection profileRingtonePathContains(String... value) {
        addContains(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ScheduleSelection profileRingtonePathStartsWith(String... value) {
        addStartsWith(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ScheduleSelection profileRingtonePathEndsWith(String... value) {
        addEndsWith(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    /**
     * Same six filters for the profile's voice name.
     */
    public ScheduleSelection profileVoiceName(String... value) {
        addEquals(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ScheduleSelection profileVoiceNameNot(String... value) {
        addNotEquals(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ScheduleSelection profileVoiceNameLike(String... value) {
        addLike(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ScheduleSelection profileVoiceNameContains(String... value) {
        addContains(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ScheduleSelection profileVoiceNameStartsWith(String... value) {
        addStartsWith(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ScheduleSelection profileVoiceNameEndsWith(String... value) {
        addEndsWith(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    /**
     * Same six filters for the profile's voice path; this is the last String column with filters
     * here.
     */
    public ScheduleSelection profileVoicePath(String... value) {
        addEquals(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ScheduleSelection profileVoicePathNot(String... value) {
        addNotEquals(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ScheduleSelection profileVoicePathLike(String... value) {
        addLike(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ScheduleSelection profileVoicePathContains(String... value) {
        addContains(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ScheduleSelection profileVoicePathStartsWith(String... value) {
        addStartsWith(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ScheduleSelection profileVoicePathEndsWith(String... value) {
        addEndsWith(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    /**
     * Takes one boolean rather than varargs, so it matches a single value; toObjectArray boxes it
     * for addEquals, and the stored form is left to the base class.
     */
    public ScheduleSelection profileVibrate(boolean value) {
        addEquals(ProfileColumns.VIBRATE, toObjectArray(value));
        return this;
    }

    /**
     * Like profileVibrate, one boxed boolean for an equals condition on the profile's predefined
     * flag.
     */
    public ScheduleSelection profilePredefined(boolean value) {
        addEquals(ProfileColumns.PREDEFINED, toObjectArray(value));
        return this;
    }

    /**
     * datetime is a long, matching what ScheduleContentValues.putDatetime stores; datetime(t1, t2)
     * passes both boxed values to one equals condition.
     */
    public ScheduleSelection datetime(long... value) {
        addEquals(ScheduleColumns.DATETIME, toObjectArray(value));
        return this;
    }

    public ScheduleSelection datetimeNot(long... value) {
        addNotEquals(ScheduleColumns.DATETIME, toObjectArray(value));
        return this;
    }

    /**
     * Calling datetimeGtEq(a) and then datetimeLt(b) adds both conditions to the same selection,
     * bounding datetime on both sides.
     */
    public ScheduleSelection datetimeGt(long value) {
        addGreaterThan(ScheduleColumns.DATETIME, value);
        return this;
    }

    public ScheduleSelection datetimeGtEq(long value) {
        addGreaterThanOrEquals(ScheduleColumns.DATETIME, value);
        return this;
    }

    public ScheduleSelection datetimeLt(long value) {
        addLessThan(ScheduleColumns.DATETIME, value);
        return this;
    }

    public ScheduleSelection datetimeLtEq(long value) {
        addLessThanOrEquals(ScheduleColumns.DATETIME, value);
        return this;
    }

    /**
     * hit_count is an int, matching ScheduleContentValues.putHitCount, so the int varargs are
     * boxed here.
     */
    public ScheduleSelection hitCount(int... value) {
        addEquals(ScheduleColumns.HIT_COUNT, toObjectArray(value));
        return this;
    }

    public ScheduleSelection hitCountNot(int... value) {
        addNotEquals(ScheduleColumns.HIT_COUNT, toObjectArray(value));
        return this;
    }

    /**
     * hitCountGt(0) adds a greater-than condition against 0 on hit_count.
     */
    public ScheduleSelection hitCountGt(int value) {
        addGreaterThan(ScheduleColumns.HIT_COUNT, value);
        return this;
    }

    public ScheduleSelection hitCountGtEq(int value) {
        addGreaterThanOrEquals(ScheduleColumns.HIT_COUNT, value);
        return this;
    }

    public ScheduleSelection hitCountLt(int value) {
        addLessThan(ScheduleColumns.HIT_COUNT, value);
        return this;
    }

    public ScheduleSelection hitCountLtEq(int value) {
        // Last filter; like every other one it returns this so further conditions or a query can
        // follow.
        addLessThanOrEquals(ScheduleColumns.HIT_COUNT, value);
        return this;
    }
}
