package com.garderio.helpers.provider.profile;

import android.support.annotation.Nullable;

import com.garderio.helpers.provider.base.BaseModel;

public interface ProfileModel extends BaseModel {

    /**
     * Get the {@code avatar_path} value.
     * Can be {@code null}.
     */
    @Nullable
    String getAvatarPath();

    /**
     * Get the {@code person_name} value.
     * Can be {@code null}.
     */
    @Nullable
    String getPersonName();

    /**
     * Get the {@code person_number} value.
     * Can be {@code null}.
     */
    @Nullable
    String getPersonNumber();

    /**
     * Get the {@code ringtone_name} value.
     * Can be {@code null}.
     */
    @Nullable
    String getRingtoneName();

    /**
     * Get the {@code ringtone_path} value.
     * Can be {@code null}.
     */
    @Nullable
    String getRingtonePath();

    /**
     * Get the {@code voice_name} value.
     * Can be {@code null}.
     */
    @Nullable
    String getVoiceName();

    /**
     * Get the {@code voice_path} value.
     * Can be {@code null}.
     */
    @Nullable
    String getVoicePath();

    /**
     * Get the {@code vibrate} value.
     */
    boolean getVibrate();

    /**
     * Get the {@code predefined} value.
     */
    boolean getPredefined();
}
