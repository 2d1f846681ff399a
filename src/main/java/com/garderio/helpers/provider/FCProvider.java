/*
 * Serves the profile and schedule tables of one SQLite database. Each operation resolves its table
 * through URI_MATCHER in table(), narrows row URIs with selection() and runs on the helper's
 * writable database. It then reports the change through notifyChange, which maps the URI back to
 * its table URI. An unmatched URI throws IllegalArgumentException from table(). Queries register
 * the same table URI on their cursor, so loaders reload after any insert, update or delete
 * reported here.
 */
package com.garderio.helpers.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.helpers.provider.schedule.ScheduleColumns;

/**
 * The provider behind content://com.garderio.provider.fc: the profile and schedule tables, by
 * table URI and by row URI. A schedule query whose projection names a profile column joins the
 * schedule's profile row; its bare "_id" is the schedule's. Every change notifies the changed
 * table's URI, and a profile change the schedule URI too, since schedule lists show profile
 * columns and a profile delete cascades to its schedules.
 */
public class FCProvider extends ContentProvider {
    public static final String AUTHORITY = "com.garderio.provider.fc";

    private static final int URI_TYPE_PROFILE = 0;
    private static final int URI_TYPE_PROFILE_ID = 1;
    private static final int URI_TYPE_SCHEDULE = 2;
    private static final int URI_TYPE_SCHEDULE_ID = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, ProfileColumns.TABLE_NAME, URI_TYPE_PROFILE);
        URI_MATCHER.addURI(AUTHORITY, ProfileColumns.TABLE_NAME + "/#", URI_TYPE_PROFILE_ID);
        URI_MATCHER.addURI(AUTHORITY, ScheduleColumns.TABLE_NAME, URI_TYPE_SCHEDULE);
        URI_MATCHER.addURI(AUTHORITY, ScheduleColumns.TABLE_NAME + "/#", URI_TYPE_SCHEDULE_ID);
    }

    /**
     * LEFT OUTER JOIN keeps a schedule whose profile id matches no profile row; that schedule's
     * profile columns then read as SQL NULL.
     */
    private static final String SCHEDULE_JOIN_PROFILE = ScheduleColumns.TABLE_NAME + " LEFT OUTER JOIN " + ProfileColumns.TABLE_NAME
            + " ON " + ScheduleColumns.TABLE_NAME + "." + ScheduleColumns.PROFILE_ID + "=" + ProfileColumns.TABLE_NAME + "." + ProfileColumns._ID;

    @Override
    public boolean onCreate() {
        // Opens nothing here; db() asks the helper singleton for the database on each call, so the
        // first query or write opens it.
        return true;
    }

    private SQLiteDatabase db() {
        return FCSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static boolean isProfile(int match) {
        return match == URI_TYPE_PROFILE || match == URI_TYPE_PROFILE_ID;
    }

    private static String table(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return isProfile(match) ? ProfileColumns.TABLE_NAME : ScheduleColumns.TABLE_NAME;
    }

    /**
     * For a row URI, adds "table._id=id" to the selection.
     */
    private static String selection(Uri uri, String selection) {
        int match = URI_MATCHER.match(uri);
        if (match != URI_TYPE_PROFILE_ID && match != URI_TYPE_SCHEDULE_ID) return selection;
        // Example: a row URI ending in /7 with selection "x=?" gives "table._id=7 AND (x=?)". The
        // parentheses keep an OR in the caller's selection from escaping the id filter, and the
        // table prefix keeps _id unambiguous in the joined schedule query.
        String byId = table(uri) + "." + ProfileColumns._ID + "=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static Uri tableUri(Uri uri) {
        return isProfile(URI_MATCHER.match(uri)) ? ProfileColumns.CONTENT_URI : ScheduleColumns.CONTENT_URI;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(tableUri(uri), null);
        if (isProfile(URI_MATCHER.match(uri))) {
            getContext().getContentResolver().notifyChange(ScheduleColumns.CONTENT_URI, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Built from the authority and the table name for table URIs and row URIs alike; an
        // unmatched URI throws here as well.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException on a failed insert instead of returning -1, so neither
        // a notification nor a row URI follows a failure.
        long rowId = db().insertOrThrow(table(uri), null, values);
        notifyChange(uri);
        // The returned URI is built on the table URI, even when the insert was made through a row
        // URI.
        return ContentUris.withAppendedId(tableUri(uri), rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int res = db().update(table(uri), values, selection(uri, selection), selectionArgs);
        // Listeners are told only when rows changed, so an update matching nothing does not make
        // loaders requery.
        if (res > 0) notifyChange(uri);
        return res;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int res = db().delete(table(uri), selection(uri, selection), selectionArgs);
        if (res > 0) notifyChange(uri);
        return res;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // The join is made only for schedule URIs whose projection ProfileColumns.hasColumns
        // accepts; profile queries and plain schedule queries read one table.
        if (table.equals(ScheduleColumns.TABLE_NAME) && ProfileColumns.hasColumns(projection)) {
            table = SCHEDULE_JOIN_PROFILE;
            projection = joinedProjection(projection);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(db(), projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
        // The table URI, not the row URI, is registered. A row cursor therefore also reloads on
        // changes to other rows of its table, and schedule cursors reload on profile changes.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(uri));
        return cursor;
    }

    /**
     * In a joined schedule query, "_id" is the schedule's; a null projection takes the schedule's
     * columns and the profile's.
     */
    private static String[] joinedProjection(String[] projection) {
        if (projection == null) {
            // Sized to skip the first entry of ProfileColumns.ALL_COLUMNS. With 5 schedule columns
            // and 4 profile columns the array holds 5 + 4 - 1 = 8 names, the profile ones copied
            // from index 1.
            String[] all = new String[ScheduleColumns.ALL_COLUMNS.length + ProfileColumns.ALL_COLUMNS.length - 1];
            System.arraycopy(ScheduleColumns.ALL_COLUMNS, 0, all, 0, ScheduleColumns.ALL_COLUMNS.length);
            System.arraycopy(ProfileColumns.ALL_COLUMNS, 1, all, ScheduleColumns.ALL_COLUMNS.length, ProfileColumns.ALL_COLUMNS.length - 1);
            projection = all;
        }
        String[] res = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Each bare _id becomes "<schedule table>._id AS _id", so SQLite sees no ambiguous
            // column and the cursor still exposes it under the name _id; other names pass
            // unchanged.
            res[i] = ScheduleColumns._ID.equals(projection[i])
                    ? ScheduleColumns.TABLE_NAME + "." + ScheduleColumns._ID + " AS " + ScheduleColumns._ID
                    : projection[i];
        }
        return res;
    }
}
