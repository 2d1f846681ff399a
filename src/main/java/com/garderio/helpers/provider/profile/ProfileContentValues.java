/*
 * Collects column values for the profile table in a chainable builder and applies them as an
 * update through a ContentResolver. Each put method writes one column into the inherited
 * ContentValues and returns this, so calls can be chained before update reads them back through
 * values().
 */
package com.garderio.helpers.provider.profile;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.garderio.helpers.provider.base.AbstractContentValues;

public class ProfileContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        // The URI that every update from this builder targets.
        return ProfileColumns.CONTENT_URI;
    }


    /**
     * Update row(s) using the values stored by this object and the given selection.
     *
     * @param contentResolver The content resolver to use.
     * @param where           The selection to use (can be null).
     */
    public int update(ContentResolver contentResolver, @Nullable ProfileSelection where) {
        // Without a selection, null selection and arguments are passed, which for a content
        // provider conventionally means every profile row; the result is the provider's count of
        // updated rows.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }

    public ProfileContentValues putAvatarPath(@Nullable String value) {
        mContentValues.put(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    /**
     * Has the same effect as putAvatarPath(null); each Null variant below mirrors its setter the
     * same way.
     */
    public ProfileContentValues putAvatarPathNull() {
        mContentValues.putNull(ProfileColumns.AVATAR_PATH);
        return this;
    }


    public ProfileContentValues putPersonName(@Nullable String value) {
        mContentValues.put(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ProfileContentValues putPersonNameNull() {
        mContentValues.putNull(ProfileColumns.PERSON_NAME);
        return this;
    }


    public ProfileContentValues putPersonNumber(@Nullable String value) {
        mContentValues.put(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ProfileContentValues putPersonNumberNull() {
        mContentValues.putNull(ProfileColumns.PERSON_NUMBER);
        return this;
    }


    public ProfileContentValues putRingtoneName(@Nullable String value) {
        mContentValues.put(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ProfileContentValues putRingtoneNameNull() {
        mContentValues.putNull(ProfileColumns.RINGTONE_NAME);
        return this;
    }


    public ProfileContentValues putRingtonePath(@Nullable String value) {
        mContentValues.put(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ProfileContentValues putRingtonePathNull() {
        mContentValues.putNull(ProfileColumns.RINGTONE_PATH);
        return this;
    }


    public ProfileContentValues putVoiceName(@Nullable String value) {
        mContentValues.put(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ProfileContentValues putVoiceNameNull() {
        mContentValues.putNull(ProfileColumns.VOICE_NAME);
        return this;
    }


    public ProfileContentValues putVoicePath(@Nullable String value) {
        mContentValues.put(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileContentValues putVoicePathNull() {
        mContentValues.putNull(ProfileColumns.VOICE_PATH);
        return this;
    }

    public ProfileContentValues putVibrate(boolean value) {
        // Stored as a Boolean, which the SQLite layer writes as 1 or 0, matching the integer
        // column and its default of 0.
        mContentValues.put(ProfileColumns.VIBRATE, value);
        return this;
    }


    public ProfileContentValues putPredefined(boolean value) {
        // True marks a profile as predefined, the value 1 that the seeding code uses for bundled
        // profiles.
        mContentValues.put(ProfileColumns.PREDEFINED, value);
        return this;
    }

}
