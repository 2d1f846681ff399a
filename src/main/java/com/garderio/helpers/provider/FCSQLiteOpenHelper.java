/*
 * Opens the app's SQLite database through one shared helper, creating the profile and schedule
 * tables on first use and handing creation, open and upgrade events to a callbacks object.
 * getInstance builds the helper once, picking a constructor by platform level, and later calls
 * return that same object. On each writable open, foreign-key enforcement is switched on so that
 * deleting a profile cascades to its schedule rows. Seeding and upgrade logic live in the
 * callbacks, which receive the stored context with each database.
 */
package com.garderio.helpers.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.helpers.provider.schedule.ScheduleColumns;

public class FCSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = FCSQLiteOpenHelper.class.getSimpleName();

    /**
     * Name of the database file; changing it makes the helper open a new, empty database instead
     * of the existing one.
     */
    public static final String DATABASE_FILE_NAME = "fake_call.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database with the
     * old and new numbers, for example 1 and 2 for a database created at version 1.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Set once by getInstance and shared by all later callers.
     */
    private static FCSQLiteOpenHelper sInstance;
    private final Context mContext;
    private final FCSQLiteOpenHelperCallbacks mOpenHelperCallbacks;

    // @formatter:off
    public static final String SQL_CREATE_TABLE_PROFILE = "CREATE TABLE IF NOT EXISTS "
            + ProfileColumns.TABLE_NAME + " ( "
            + ProfileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ProfileColumns.AVATAR_PATH + " TEXT, "
            + ProfileColumns.PERSON_NAME + " TEXT, "
            + ProfileColumns.PERSON_NUMBER + " TEXT, "
            + ProfileColumns.RINGTONE_NAME + " TEXT, "
            + ProfileColumns.RINGTONE_PATH + " TEXT, "
            + ProfileColumns.VOICE_NAME + " TEXT, "
            + ProfileColumns.VOICE_PATH + " TEXT, "
            + ProfileColumns.VIBRATE + " INTEGER NOT NULL DEFAULT 0, "
            + ProfileColumns.PREDEFINED + " INTEGER NOT NULL DEFAULT 0 "
            + " );";

    /**
     * The foreign key ties each schedule row to a profile _id, and ON DELETE CASCADE removes a
     * profile's schedule rows with it, but only while foreign keys are enabled, which onOpen does.
     */
    public static final String SQL_CREATE_TABLE_SCHEDULE = "CREATE TABLE IF NOT EXISTS "
            + ScheduleColumns.TABLE_NAME + " ( "
            + ScheduleColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ScheduleColumns.PROFILE_ID + " INTEGER NOT NULL, "
            + ScheduleColumns.DATETIME + " INTEGER NOT NULL, "
            + ScheduleColumns.HIT_COUNT + " INTEGER NOT NULL DEFAULT 0 "
            + ", CONSTRAINT fk_profile_id FOREIGN KEY (profile_id) REFERENCES profile (_id) ON DELETE CASCADE"
            + " );";

    // @formatter:on

    public static FCSQLiteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's, because the cached helper
            // outlives any single component that first asks for it.
            sInstance = newInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    private static FCSQLiteOpenHelper newInstance(Context context) {
        // The constructor taking a DatabaseErrorHandler exists only from Honeycomb on, so older
        // devices use the plain constructor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return newInstancePreHoneycomb(context);
        } else {
            return newInstancePostHoneycomb(context);
        }
    }


    private static FCSQLiteOpenHelper newInstancePreHoneycomb(Context context) {
        return new FCSQLiteOpenHelper(context);
    }

    private FCSQLiteOpenHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        mContext = context;
        mOpenHelperCallbacks = new FCSQLiteOpenHelperCallbacks();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static FCSQLiteOpenHelper newInstancePostHoneycomb(Context context) {
        return new FCSQLiteOpenHelper(context, new DefaultDatabaseErrorHandler());
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private FCSQLiteOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION, errorHandler);
        mContext = context;
        mOpenHelperCallbacks = new FCSQLiteOpenHelperCallbacks();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mOpenHelperCallbacks.onPreCreate(mContext, db);
        db.execSQL(SQL_CREATE_TABLE_PROFILE);
        db.execSQL(SQL_CREATE_TABLE_SCHEDULE);
        // Runs after both tables exist, so the callbacks can insert the predefined profiles.
        mOpenHelperCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            setForeignKeyConstraintsEnabled(db);
        }
        mOpenHelperCallbacks.onOpen(mContext, db);
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setForeignKeyConstraintsEnabledPreJellyBean(db);
        } else {
            setForeignKeyConstraintsEnabledPostJellyBean(db);
        }
    }

    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No table is altered here, so any schema change for a new version has to be made in the
        // callbacks.
        mOpenHelperCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
