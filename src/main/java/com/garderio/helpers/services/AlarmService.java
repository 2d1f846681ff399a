/*
 * Runs alarm work off the main thread, one intent at a time, by mapping each intent action to an
 * AlarmServiceAction. It either opens the call screen for a schedule, re-arms the alarms of every
 * upcoming schedule, or stores a new time and hit count for one schedule and re-arms its alarm.
 * Each alarm carries the schedule id as an extra and uses that id, cast to int, as its
 * PendingIntent request code, the same scheme WorkerService uses, so arming a schedule again
 * replaces its earlier alarm.
 */
package com.garderio.helpers.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garderio.CallActivity;
import com.garderio.helpers.provider.schedule.ScheduleColumns;
import com.garderio.helpers.provider.schedule.ScheduleContentValues;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.provider.schedule.ScheduleSelection;
import com.garderio.helpers.receivers.AlarmReceiver;
import com.garderio.utils.AppConstants;
import com.garderio.utils.LogUtils;

import java.util.Date;

public class AlarmService extends IntentService {
    public AlarmService() {
        super("AlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both branches release the wake lock taken by startWakefulService. The call is static on
        // WakefulBroadcastReceiver, so it also serves intents started by DeviceBootReceiver.
        if(intent != null && intent.getAction() != null) {
            // An unknown action string gives null, and the intent is then ignored.
            AlarmServiceAction alarmServiceAction = AlarmServiceAction.findByAction(intent.getAction());
            if(alarmServiceAction != null) {
                switch (alarmServiceAction) {
                    case START_CALL:
                        handleStartCall(intent);
                        break;
                    case RESCHEDULE_ALARMS:
                        handleReschedAlarms();
                        break;
                    case RESCHEDULE_ALARM:
                        handleReschedAlarm(intent);
                        break;
                }
            }
            AlarmReceiver.completeWakefulIntent(intent);
        } else {
            AlarmReceiver.completeWakefulIntent(intent);
        }
    }

    private void handleReschedAlarms() {
        LogUtils.i("Scheduling alarms");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        ScheduleSelection scheduleSelection = new ScheduleSelection();
        // Only schedules at or after now plus TIMEOUT_SCHED_ALARMS_ON_BOOT are re-armed; earlier
        // ones get no alarm.
        scheduleSelection.datetimeGtEq((new Date()).getTime() + AppConstants.TIMEOUT_SCHED_ALARMS_ON_BOOT);
        String[] projection = new String[] {ScheduleColumns._ID, ScheduleColumns.DATETIME};
        ScheduleCursor scheduleCursor = scheduleSelection.query(getContentResolver(), projection, "datetime asc");
        while(scheduleCursor.moveToNext()) {
            LogUtils.i("Scheduling alarm " + scheduleCursor.getId());
            Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
            alarmIntent.putExtra(AppConstants.EXTRA_SCHEDULE_ID, scheduleCursor.getId());
            // Flag 0 with the schedule id as request code returns the existing matching
            // PendingIntent if there is one, so set() replaces any alarm already armed for that
            // schedule.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) scheduleCursor.getId(), alarmIntent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleCursor.getDatetime(), pendingIntent);
        }
        // The cursor is closed only while it still wraps a cursor and is open; any failure while
        // closing is swallowed.
        try {
            if(scheduleCursor != null)
                if(scheduleCursor.getWrappedCursor() != null)
                    if(!scheduleCursor.isClosed())
                        scheduleCursor.close();
        } catch (Exception ex) {}
    }

    private void handleReschedAlarm(Intent intent) {
        LogUtils.i("Scheduling alarm");
        if(intent.getExtras() == null) {
            LogUtils.i("No extra");
        } else {
            // Missing extras fall back to -1, which fails the check below, so the request is
            // logged and dropped.
            Integer hitCount = intent.getExtras().getInt(AppConstants.EXTRA_SCHEDULE_HIT_COUNT, -1);
            Long scheduleId = intent.getExtras().getLong(AppConstants.EXTRA_SCHEDULE_ID, -1);
            Long schedDateTime = intent.getExtras().getLong(AppConstants.EXTRA_SCHEDULE_DATE_TIME, -1);
            if(scheduleId >= 0 && hitCount >= 0 && schedDateTime >= 0) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The stored hit count is one more than the one sent, e.g. 2 is written as 3,
                // together with the new time.
                hitCount++;
                ScheduleContentValues vals = new ScheduleContentValues();
                ScheduleSelection selection = new ScheduleSelection();
                vals.putHitCount(hitCount);
                vals.putDatetime(schedDateTime);
                selection.id(scheduleId);
                vals.update(getContentResolver(), selection);
                Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
                alarmIntent.putExtra(AppConstants.EXTRA_SCHEDULE_ID, scheduleId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), scheduleId.intValue(), alarmIntent, 0);
                // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when that time
                // comes.
                alarmManager.set(AlarmManager.RTC_WAKEUP, schedDateTime, pendingIntent);
            } else {
                LogUtils.i("Invalid data");
            }
        }
    }

    private void handleStartCall(Intent intent) {
        if(intent.getExtras() != null) {
            // Observers of the schedule table are told to refresh before the call screen opens.
            getContentResolver().notifyChange(ScheduleColumns.CONTENT_URI, null);
            Intent i = new Intent(this, CallActivity.class);
            Bundle b = new Bundle();
            b.putLong(AppConstants.EXTRA_SCHEDULE_ID, intent.getExtras().getLong(AppConstants.EXTRA_SCHEDULE_ID));
            i.putExtras(b);
            // A service has no activity task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            LogUtils.i("Starting new activity for id " + intent.getExtras().getLong(AppConstants.EXTRA_SCHEDULE_ID));
        }
    }
}
