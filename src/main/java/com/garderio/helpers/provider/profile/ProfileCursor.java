package com.garderio.helpers.provider.profile;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.garderio.helpers.provider.base.AbstractCursor;

/**
 * Typed read access to the profile row at the cursor's current position.
 */
public class ProfileCursor extends AbstractCursor implements ProfileModel {
    public ProfileCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.
     */
    @Override
    public long getId() {
        // A null _id throws instead of returning a default, because the model treats the primary
        // key as never null.
        Long res = getLongOrNull(ProfileColumns._ID);
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code avatar_path} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getAvatarPath() {
        String res = getStringOrNull(ProfileColumns.AVATAR_PATH);
        return res;
    }

    /**
     * Get the {@code person_name} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getPersonName() {
        String res = getStringOrNull(ProfileColumns.PERSON_NAME);
        return res;
    }

    /**
     * Get the {@code person_number} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getPersonNumber() {
        String res = getStringOrNull(ProfileColumns.PERSON_NUMBER);
        return res;
    }

    /**
     * Get the {@code ringtone_name} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getRingtoneName() {
        String res = getStringOrNull(ProfileColumns.RINGTONE_NAME);
        return res;
    }

    /**
     * Get the {@code ringtone_path} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getRingtonePath() {
        String res = getStringOrNull(ProfileColumns.RINGTONE_PATH);
        return res;
    }

    /**
     * Get the {@code voice_name} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getVoiceName() {
        String res = getStringOrNull(ProfileColumns.VOICE_NAME);
        return res;
    }

    /**
     * Get the {@code voice_path} value.
     * Can be {@code null}.
     */
    @Override
    @Nullable
    public String getVoicePath() {
        String res = getStringOrNull(ProfileColumns.VOICE_PATH);
        return res;
    }

    /**
     * Get the {@code vibrate} value.
     */
    @Override
    public boolean getVibrate() {
        // The table declares vibrate NOT NULL DEFAULT 0, so a null is reported as an error instead
        // of being read as false.
        Boolean res = getBooleanOrNull(ProfileColumns.VIBRATE);
        if (res == null)
            throw new NullPointerException("The value of 'vibrate' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code predefined} value.
     */
    @Override
    public boolean getPredefined() {
        // Same rule as vibrate: predefined is NOT NULL DEFAULT 0, and a null throws instead of
        // becoming false.
        Boolean res = getBooleanOrNull(ProfileColumns.PREDEFINED);
        if (res == null)
            throw new NullPointerException("The value of 'predefined' in the database was null, which is not allowed according to the model definition");
        return res;
    }
}
