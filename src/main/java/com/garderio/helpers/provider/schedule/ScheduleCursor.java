package com.garderio.helpers.provider.schedule;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.garderio.helpers.provider.base.AbstractCursor;
import com.garderio.helpers.provider.profile.ProfileColumns;

/**
 * Cursor wrapper for the {@code schedule} table.
 */
public class ScheduleCursor extends AbstractCursor implements ScheduleModel {
    /**
     * All getters read the wrapped cursor's current row by column name.
     */
    public ScheduleCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Primary key.<br/>
     * Cannot be {@code null}.
     */
    @Override
    public long getId() {
        // A NULL in this non-null column throws instead of falling back to 0, so a bad row shows
        // up at read time.
        Long res = getLongOrNull(ScheduleColumns._ID);
        if (res == null)
            throw new NullPointerException("The value of '_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Id from a profile being used
     * Cannot be {@code null}.
     */
    @Override
    public long getProfileId() {
        Long res = getLongOrNull(ScheduleColumns.PROFILE_ID);
        if (res == null)
            throw new NullPointerException("The value of 'profile_id' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code avatar_path} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfileAvatarPath() {
        // Read through ProfileColumns, because the column belongs to the profile and not to
        // schedule. It is null when the row holds NULL.
        String res = getStringOrNull(ProfileColumns.AVATAR_PATH);
        return res;
    }

    /**
     * Get the {@code person_name} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfilePersonName() {
        String res = getStringOrNull(ProfileColumns.PERSON_NAME);
        return res;
    }

    /**
     * Get the {@code person_number} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfilePersonNumber() {
        String res = getStringOrNull(ProfileColumns.PERSON_NUMBER);
        return res;
    }

    /**
     * Get the {@code ringtone_name} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfileRingtoneName() {
        String res = getStringOrNull(ProfileColumns.RINGTONE_NAME);
        return res;
    }

    /**
     * Get the {@code ringtone_path} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfileRingtonePath() {
        String res = getStringOrNull(ProfileColumns.RINGTONE_PATH);
        return res;
    }

    /**
     * Get the {@code voice_name} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfileVoiceName() {
        String res = getStringOrNull(ProfileColumns.VOICE_NAME);
        return res;
    }

    /**
     * Get the {@code voice_path} value.
     * Can be {@code null}.
     */
    @Nullable
    public String getProfileVoicePath() {
        String res = getStringOrNull(ProfileColumns.VOICE_PATH);
        return res;
    }

    /**
     * Get the {@code vibrate} value.
     * Cannot be {@code null}.
     */
    public boolean getProfileVibrate() {
        // A NULL here throws instead of being read as false.
        Boolean res = getBooleanOrNull(ProfileColumns.VIBRATE);
        if (res == null)
            throw new NullPointerException("The value of 'vibrate' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Get the {@code predefined} value.
     * Cannot be {@code null}.
     */
    public boolean getProfilePredefined() {
        // Same rule as vibrate: a NULL throws instead of defaulting.
        Boolean res = getBooleanOrNull(ProfileColumns.PREDEFINED);
        if (res == null)
            throw new NullPointerException("The value of 'predefined' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Schedule date/time
     * Cannot be {@code null}.
     */
    @Override
    public long getDatetime() {
        Long res = getLongOrNull(ScheduleColumns.DATETIME);
        if (res == null)
            throw new NullPointerException("The value of 'datetime' in the database was null, which is not allowed according to the model definition");
        return res;
    }

    /**
     * Counts hits since creation
     * Cannot be {@code null}.
     */
    @Override
    public int getHitCount() {
        // Read as an Integer; a NULL throws instead of returning 0.
        Integer res = getIntegerOrNull(ScheduleColumns.HIT_COUNT);
        if (res == null)
            throw new NullPointerException("The value of 'hit_count' in the database was null, which is not allowed according to the model definition");
        return res;
    }
}
