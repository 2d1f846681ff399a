/*
 * Performs the app's background data work: saving a profile with an optional schedule, opening the
 * database, and deleting profiles or schedules along with their alarms. onHandleIntent maps the
 * intent action to a WorkerServiceAction and calls one handler. The init and save handlers, and an
 * unknown action, report back by posting an EventServiceToAct on the default EventBus, with any
 * error set in its error holder; the clear handlers post nothing. Each clear handler cancels
 * alarms through clearAlarms before deleting rows, because the alarm lookup queries those rows.
 */
package com.garderio.helpers.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garderio.helpers.pojos.Screen;
import com.garderio.helpers.pojos.errors.ErrorDB;
import com.garderio.helpers.pojos.errors.ErrorGeneric;
import com.garderio.helpers.pojos.events.EventServiceToAct;
import com.garderio.helpers.provider.FCSQLiteOpenHelper;
import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.helpers.provider.profile.ProfileContentValues;
import com.garderio.helpers.provider.profile.ProfileSelection;
import com.garderio.helpers.provider.schedule.ScheduleColumns;
import com.garderio.helpers.provider.schedule.ScheduleContentValues;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.provider.schedule.ScheduleSelection;
import com.garderio.helpers.receivers.AlarmReceiver;
import com.garderio.utils.AppConstants;
import com.garderio.utils.FilesUtils;
import com.garderio.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

public class WorkerService extends IntentService {
    public WorkerService() {
        super("WorkerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // One event object is made per intent and passed to the handlers that report back.
        EventServiceToAct eventServiceToAct = new EventServiceToAct();
        if(intent != null && intent.getAction() != null) {
            WorkerServiceAction workerAction = WorkerServiceAction.findByAction(intent.getAction());
            // An action string that matches no constant is reported as NO_SERVICE_INTENT.
            if(workerAction == null) {
                eventServiceToAct.getErrorHolder().setErrorGeneric(ErrorGeneric.NO_SERVICE_INTENT);
                EventBus.getDefault().post(eventServiceToAct);
            } else {
                switch(workerAction) {
                    case INIT_SYNC:
                        handleInitSync(eventServiceToAct);
                        break;
                    case SAVE_DATA:
                        handleSaveData(intent, eventServiceToAct, workerAction);
                        break;
                    case CLEAR_USER_DEFINED_PROFILES:
                        handleClearUserDefinedProfiles();
                        break;
                    case CLEAR_CURRENT_ALARMS:
                        handleClearCurrentAlarms();
                        break;
                    case CLEAR_PAST_ALARMS:
                        handleClearPastAlarms();
                        break;
                    case CLEAR_USER_DEFINED_PROFILE:
                        // A missing id extra arrives as -1, which the handler treats as nothing to
                        // delete.
                        handleClearUserDefinedProfile(intent.getLongExtra(AppConstants.EXTRA_PROFILE_ID, -1));
                        break;
                    case CLEAR_ALARM:
                        handleClearAlarm(intent.getLongExtra(AppConstants.EXTRA_SCHEDULE_ID, -1));
                        break;
                }
            }
        } else {
            eventServiceToAct.getErrorHolder().setErrorGeneric(ErrorGeneric.NO_SERVICE_INTENT);
            EventBus.getDefault().post(eventServiceToAct);
        }
    }

    private void handleSaveData(Intent intent, EventServiceToAct eventServiceToAct, WorkerServiceAction workerAction) {
        // Every profile field is copied from the extras; absent strings come out null and absent
        // booleans false.
        Bundle saveData = intent.getExtras();
        ProfileContentValues profile = new ProfileContentValues();
        profile.putAvatarPath(saveData.getString(AppConstants.EXTRA_AVATAR));
        profile.putPersonName(saveData.getString(AppConstants.EXTRA_NAME));
        profile.putPersonNumber(saveData.getString(AppConstants.EXTRA_NUMBER));
        profile.putRingtoneName(saveData.getString(AppConstants.EXTRA_RINGTONE_NAME));
        profile.putRingtonePath(saveData.getString(AppConstants.EXTRA_RINGTONE_PATH));
        profile.putVoiceName(saveData.getString(AppConstants.EXTRA_VOICE_NAME));
        profile.putVoicePath(saveData.getString(AppConstants.EXTRA_VOICE_PATH));
        profile.putVibrate(saveData.getBoolean(AppConstants.EXTRA_VIBRATE));
        profile.putPredefined(saveData.getBoolean(AppConstants.EXTRA_PREDEFINED));
        // -1 marks a new profile to insert; a non-negative id marks an existing row to update.
        Long profileId = saveData.getLong(AppConstants.EXTRA_PROFILE_ID, -1);
        // params tells the receiver which screen to show: PROFILES by default, SCHEDULE once a
        // schedule alarm has been set.
        Object[] params = new Object[] {Screen.PROFILES.getId()};
        try {
            Uri insertedUri;
            ProfileSelection whereProfileClause;
            // Predefined profiles are never written here; profileId stays the value passed in and
            // is used only in the schedule step.
            if (!saveData.getBoolean(AppConstants.EXTRA_PREDEFINED)) {
                if (profileId < 0) {
                    insertedUri = profile.insert(getContentResolver());
                    // parseId reads the new row id from the last segment of the returned URI, and
                    // gives -1 when that segment is missing.
                    profileId = ContentUris.parseId(insertedUri);
                } else {
                    whereProfileClause = new ProfileSelection().id(profileId);
                    profile.update(getContentResolver(), whereProfileClause);
                }
                // A failed insert leaves a negative id, so the error event is posted at once and
                // nothing else is saved.
                if(profileId < 0) {
                    eventServiceToAct.getErrorHolder().setErrorDB(ErrorDB.SAVE_DATA);
                    EventBus.getDefault().post(eventServiceToAct);
                    return;
                }
                boolean updateProfile = false;
                // Media files are copied only after the row exists, because the destination is
                // keyed by profileId. An avatar given as a file URI is copied into app storage,
                // and its stored path is replaced by the copy, or cleared if the copy fails.
                if(!TextUtils.isEmpty(saveData.getString(AppConstants.EXTRA_AVATAR))) {
                    Uri avatarUri = Uri.parse(saveData.getString(AppConstants.EXTRA_AVATAR));
                    if(FilesUtils.getUriType(avatarUri) == FilesUtils.URI_TYPE.FILE) {
                        Uri avatarDestUri = FilesUtils.saveResources(this, FilesUtils.RESOURCE_TYPE.AVATAR, new File(avatarUri.getPath()), profileId);
                        if(avatarDestUri != null)
                            profile.putAvatarPath(avatarDestUri.toString());
                        else
                            profile.putAvatarPath(null);
                        updateProfile = true;
                    }
                }
                // This branch runs only when both the voice name and the voice path equal
                // RECORDED_VOICE_IDENTIFIER. The recording is then read from the temporary voice
                // location rather than from the passed path, and only a failed copy changes the
                // stored path, to null.
                if(!TextUtils.isEmpty(saveData.getString(AppConstants.EXTRA_VOICE_NAME)) && !TextUtils.isEmpty(saveData.getString(AppConstants.EXTRA_VOICE_PATH)) &&
                        saveData.getString(AppConstants.EXTRA_VOICE_NAME).equals(AppConstants.RECORDED_VOICE_IDENTIFIER) && saveData.getString(AppConstants.EXTRA_VOICE_PATH).equals(AppConstants.RECORDED_VOICE_IDENTIFIER)) {
                    Uri voiceUri = Uri.parse(saveData.getString(AppConstants.EXTRA_VOICE_PATH));
                    if(FilesUtils.getUriType(voiceUri) == FilesUtils.URI_TYPE.FILE) {
                        Uri voiceDestUri = FilesUtils.saveResources(this, FilesUtils.RESOURCE_TYPE.VOICE, new File(FilesUtils.getTempResourceUri(this, FilesUtils.RESOURCE_TYPE.VOICE).getPath()), profileId);
                        if(voiceDestUri == null) {
                            profile.putVoicePath(null);
                            updateProfile = true;
                        }
                    }
                }
                // A second update is made only when a media path has changed, e.g. after an avatar
                // copy.
                if(updateProfile) {
                    whereProfileClause = new ProfileSelection().id(profileId);
                    profile.update(getContentResolver(), whereProfileClause);
                }
            }
            // The event is tagged with the action that finished.
            eventServiceToAct.setSyncAction(workerAction);
            // A schedule is added only for a positive profile id and a date-time extra other than
            // -1.
            if(profileId > 0 && saveData.getLong(AppConstants.EXTRA_SCHEDULE_DATE_TIME, -1) != -1) {
                ScheduleContentValues scheduleContentValues = new ScheduleContentValues();
                scheduleContentValues.putProfileId(profileId);
                scheduleContentValues.putDatetime(saveData.getLong(AppConstants.EXTRA_SCHEDULE_DATE_TIME));
                insertedUri = scheduleContentValues.insert(getContentResolver());
                Long scheduleId = ContentUris.parseId(insertedUri);
                Long scheduleTime = saveData.getLong(AppConstants.EXTRA_SCHEDULE_DATE_TIME);
                if(scheduleId > 0) {
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
                    alarmIntent.putExtra(AppConstants.EXTRA_SCHEDULE_ID, scheduleId.longValue());
                    // The schedule id cast to int with flag 0 is the same request code scheme
                    // AlarmService and clearAlarms use, so they can later find this alarm to
                    // replace or cancel it.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), scheduleId.intValue(), alarmIntent, 0);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleTime, pendingIntent);
                    params[0] = Screen.SCHEDULE.getId();
                    eventServiceToAct.setParams(params);
                }
            }
        } catch (Exception ex) {
            // Any exception during the save becomes a SAVE_DATA error, and the event is still
            // posted below.
            LogUtils.e("Cannot save pid=" + profileId, ex);
            eventServiceToAct.getErrorHolder().setErrorDB(ErrorDB.SAVE_DATA);
        }
        EventBus.getDefault().post(eventServiceToAct);
    }

    private void handleInitSync(EventServiceToAct eventServiceToAct) {
        SQLiteDatabase db = null;
        try {
            // Opening a readable database is the whole check; an exception is logged and leaves db
            // null, which is reported as DB_CREATE.
            db = FCSQLiteOpenHelper.getInstance(this).getReadableDatabase();
        } catch (Exception ex) {
            LogUtils.e("DB create", ex);
        }
        if(db == null) {
            eventServiceToAct.getErrorHolder().setErrorDB(ErrorDB.DB_CREATE);
        }
        // The event is posted whether or not the database opened.
        EventBus.getDefault().post(eventServiceToAct);
    }

    private void handleClearUserDefinedProfiles() {
        // Stored files are removed first. Schedules are matched on their profile's predefined
        // flag, so alarms of predefined profiles stay armed.
        FilesUtils.cleanStorageFile(this);
        ScheduleSelection scheduleSelection = new ScheduleSelection();
        scheduleSelection.profilePredefined(false);
        // Alarms are cancelled before the profile rows are deleted, because the lookup reads those
        // rows.
        clearAlarms(scheduleSelection, true);
        ProfileSelection profileSelection = new ProfileSelection();
        profileSelection.predefined(false);
        profileSelection.delete(getContentResolver());
    }

    private void handleClearPastAlarms() {
        ScheduleSelection scheduleSelection = new ScheduleSelection();
        // Past means a datetime before this moment; the same selection drives both the alarm
        // cancel and the delete.
        scheduleSelection.datetimeLt((new Date()).getTime());
        clearAlarms(scheduleSelection, false);
        scheduleSelection.delete(getContentResolver());
    }

    private void handleClearCurrentAlarms() {
        ScheduleSelection scheduleSelection = new ScheduleSelection();
        // Current means at or after this moment, the complement of handleClearPastAlarms for the
        // same instant.
        scheduleSelection.datetimeGtEq((new Date()).getTime());
        clearAlarms(scheduleSelection, false);
        scheduleSelection.delete(getContentResolver());
    }

    private void handleClearUserDefinedProfile(long profileId) {
        // A negative id, including the -1 default, does nothing.
        if(profileId >= 0) {
            FilesUtils.cleanProfileFiles(this, profileId);
            ScheduleSelection scheduleSelection = new ScheduleSelection();
            scheduleSelection.profileId(profileId);
            clearAlarms(scheduleSelection, true);
            ProfileSelection profileSelection = new ProfileSelection();
            profileSelection.id(profileId);
            profileSelection.delete(getContentResolver());
        }
    }

    private void handleClearAlarm(long scheduleId) {
        // A negative id, such as the -1 default, leaves everything untouched.
        if(scheduleId >= 0) {
            ScheduleSelection scheduleSelection = new ScheduleSelection();
            scheduleSelection.id(scheduleId);
            clearAlarms(scheduleSelection, false);
            scheduleSelection.delete(getContentResolver());
        }
    }

    /**
     * Cancels the AlarmManager alarm of each schedule the selection matches, without deleting any
     * rows. checkPredefined only adds the profile's predefined column to the projection; that
     * value is not read in the loop.
     */
    public void clearAlarms(ScheduleSelection scheduleSelection, boolean checkPredefined) {
        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        String[] projection;
        if(checkPredefined)
            projection = new String[] {ScheduleColumns._ID, ProfileColumns.PREDEFINED};
        else
            projection = new String[] {ScheduleColumns._ID};
        ScheduleCursor scheduleCursor = scheduleSelection.query(getContentResolver(), projection, "datetime asc");
        while(scheduleCursor.moveToNext()) {
            // PendingIntent matching uses the request code and Intent.filterEquals, which ignores
            // extras, so the shared alarmIntent finds the alarm set for this schedule id whatever
            // extra it holds.
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) scheduleCursor.getId(), alarmIntent, 0);
            alarmIntent.putExtra(AppConstants.EXTRA_SCHEDULE_ID, scheduleCursor.getId());
            alarmManager.cancel(pendingIntent);
        }
        // Closing is guarded and any failure is swallowed, as in AlarmService.
        try {
            if(scheduleCursor != null)
                if(scheduleCursor.getWrappedCursor() != null)
                    if(!scheduleCursor.isClosed())
                        scheduleCursor.close();
        } catch (Exception ex) {}
    }
}
