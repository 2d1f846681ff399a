/*
 * Shared constants: the log threshold and Crashlytics switch read by LogUtils, the file-name
 * templates and temporary names used by FilesUtils, EXTRA_ string keys, and timeout and retry
 * values.
 */
package com.garderio.utils;

import android.util.Log;

public class AppConstants {
    /**
     * LogUtils.loggable compares each call's level against this, so with INFO the verbose and
     * debug calls are dropped while info, warn and error pass.
     */
    public static final int LOG_LEVEL = Log.INFO;
    /**
     * Every LogUtils method sends only to Crashlytics, so setting this false makes all of them do
     * nothing.
     */
    public static final boolean LOG_CRASHLYTICS = true;
    public static final String ASSETS_PROFILES = "profiles";
    /**
     * Fixed names inside the storage directory that FilesUtils.getTempResourceUri points at.
     */
    public static final String TEMPORARY_IMAGE_NAME = "temp_image.jpg";
    public static final String TEMPORARY_VOICE_NAME = "temp_voice.mp3";
    /**
     * {0} is a MessageFormat placeholder filled with the profile id by FilesUtils.getFileName,
     * e.g. id 7 gives p_i_7.jpg.
     */
    public static final String FILE_PROFILE_IMAGE = "p_i_{0}.jpg";
    public static final String FILE_PROFILE_RECORDED_VOICE = "p_v_{0}.mp3";
    public static final String DEFAULT_RINGTONE_IDENTIFIER = "DEFAULT_RINGTONE";
    public static final String RECORDED_VOICE_IDENTIFIER = "RECORDED_VOICE";
    public static final String EXTRA_AVATAR = "AVATAR";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_NUMBER = "EXTRA_NUMBER";
    public static final String EXTRA_VOICE_PATH = "EXTRA_VOICE_PATH";
    public static final String EXTRA_VOICE_NAME = "EXTRA_VOICE_NAME";
    public static final String EXTRA_RINGTONE_PATH = "EXTRA_RINGTONE_PATH";
    public static final String EXTRA_RINGTONE_NAME = "EXTRA_RINGTONE_NAME";
    public static final String EXTRA_VIBRATE = "EXTRA_VIBRATE";
    public static final String EXTRA_PREDEFINED = "EXTRA_PREDEFINED";
    public static final String EXTRA_SCHEDULE_DATE_TIME = "EXTRA_SCHEDULE_DATE_TIME";
    public static final String EXTRA_SCHEDULE_HIT_COUNT = "EXTRA_SCHEDULE_HIT_COUNT";
    public static final String EXTRA_PROFILE_ID = "PROFILE_ID";
    public static final String EXTRA_SCHEDULE_ID = "SCHEDULE_ID";
    public static final Long TIMEOUT_START_CALL = 200L;
    public static final Long TIMEOUT_NO_ANSWER = 30000L;
    public static final Long TIMEOUT_ANSWER_VOICE = 2000L;
    public static final Long TIMEOUT_SCHED_ALARMS_ON_BOOT = 5000L;
    public static final Long TIMEOUT_SCHED_ALARM_NO_ANSWER = 60000L;
    public static final Integer RETRIES_SCHED_ALARM_NO_ANSWER = 5;
}
