/*
 * Seeds the profile table with predefined entries built from bundled avatar images, on first
 * creation and again on an upgrade to version 2 or lower. Both paths call insertData, which skips
 * names already stored, so running it again adds no duplicates.
 */
package com.garderio.helpers.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garderio.utils.AppConstants;
import com.garderio.utils.FilesUtils;
import com.garderio.utils.LogUtils;

import org.apache.commons.io.FilenameUtils;

public class FCSQLiteOpenHelperCallbacks {
    private static final String TAG = FCSQLiteOpenHelperCallbacks.class.getSimpleName();

    public void onPreCreate(Context context, SQLiteDatabase db) {
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
        insertData(context, db);
    }

    public void onOpen(final Context context, final SQLiteDatabase db) {
    }

    public void onUpgrade(final Context context, final SQLiteDatabase db, int oldVersion, final int newVersion) {
        // With the helper at version 2, an upgrade from version 1 lands here and adds any
        // predefined profiles the older database lacks.
        if (newVersion <= 2) {
            insertData(context, db);
        }
    }

    // Inserts a predefined profile for every bundled avatar whose name is not yet stored
    private void insertData(final Context context, final SQLiteDatabase db) {
        SQLiteStatement statement = null;
        try {
            // With no column list, the ten placeholders follow the column order of the profile
            // table's CREATE statement; reordering those columns would put values into the wrong
            // fields.
            String sql = "INSERT INTO profile VALUES (?,?,?,?,?,?,?,?,?,?);";
            statement = db.compileStatement(sql);
            // Any exception skips setTransactionSuccessful, so the endTransaction in finally rolls
            // back every row added in this call.
            db.beginTransaction();
            String[] profiles = context.getAssets().list(AppConstants.ASSETS_PROFILES);
            for (String profile : profiles) {
                if (profile.endsWith("png")) {
                    // For example, the asset example.png gives the name example, used as person
                    // name, voice name and base of the avatar and voice file names.
                    String name = FilenameUtils.getBaseName(profile);
                    Cursor cursor= null;
                    try {
                        cursor = db.rawQuery("select * from profile where person_name=?", new String[]{name});
                        if (cursor != null && cursor.getCount() > 0) {
                            continue;
                        }

                    } catch (Exception ex) {
                        // A failed lookup is only logged, and the profile is then inserted anyway.
                        LogUtils.e("error finding name", ex);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    statement.clearBindings();
                    // Binding null to _id lets AUTOINCREMENT assign the key; vibrate starts at 0
                    // and predefined is set to 1.
                    statement.bindNull(1);
                    statement.bindString(2, FilesUtils.getProfileAssetAvatarUriFromFileName(context, name + ".png").toString());
                    statement.bindString(3, name);
                    statement.bindNull(4);
                    statement.bindString(5, AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
                    statement.bindString(6, AppConstants.DEFAULT_RINGTONE_IDENTIFIER);
                    statement.bindString(7, name);
                    statement.bindString(8, FilesUtils.getProfileAssetVoiceUriFromFileName(context, name + ".mp3").toString());
                    statement.bindLong(9, 0);
                    statement.bindLong(10, 1);
                    statement.execute();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtils.e("Cannot insert predefined profiles", ex);
        } finally {
            // The statement is set just before beginTransaction, so it marks an open transaction.
            if (statement != null) {
                db.endTransaction();
                statement.close();
            }
        }
    }
}
