/*
 * Drives scheduled calls end to end on Robolectric. Each test stores a schedule through SAVE_DATA
 * and fires the saved intent of the schedule's alarm as a broadcast. It then runs the services
 * that follow and opens the started CallActivity. The app's delays are passed by advancing the
 * main looper clock with later(). Results are read from the alarm manager shadow, the shared
 * AudioController's player (by reflection), the vibrator shadow, the views and the schedule rows.
 */
package com.garderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garderio.context.AudioController;
import com.garderio.context.SharedContext;
import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.helpers.provider.profile.ProfileSelection;
import com.garderio.helpers.provider.schedule.ScheduleContentValues;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.provider.schedule.ScheduleSelection;
import com.garderio.utils.AppConstants;
import com.garderio.utils.FilesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Jobs 13, 14 and 15: from the alarm's broadcast (or the boot broadcast) to the call screen and
 * back to the alarm.
 */
public class CallScreenTest extends AppTest {

    /**
     * A media content URI stored as the voice path and later expected as the player's data source.
     */
    private static final Uri VOICE = Uri.parse("content://media/internal/audio/media/33");

    @Before
    public void deviceCanPlayAndHasAProximitySensor() {
        // Every data source reports 60000 ms of length and no preparation delay, so
        // ShadowMediaPlayer accepts any source the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers a proximity sensor so the call screen finds one through getDefaultSensor, as
        // the proximity check in the first test needs.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
    }

    /**
     * Saves a profile with a call in a minute through SAVE_DATA, as the Call tab does, and
     * returns the schedule id.
     */
    private long schedule(String name, String number, Uri voice, boolean vibrate) {
        Bundle data = new Bundle();
        data.putString("EXTRA_NAME", name);
        data.putString("EXTRA_NUMBER", number);
        // The first test expects this name and path to end up playing
        // Settings.System.DEFAULT_RINGTONE_URI.
        data.putString("EXTRA_RINGTONE_NAME", "DEFAULT_RINGTONE");
        data.putString("EXTRA_RINGTONE_PATH", "DEFAULT_RINGTONE");
        if (voice != null) {
            data.putString("EXTRA_VOICE_NAME", voice.getLastPathSegment());
            data.putString("EXTRA_VOICE_PATH", voice.toString());
        }
        data.putBoolean("EXTRA_VIBRATE", vibrate);
        // One minute ahead, so the save sets an alarm in the future.
        data.putLong("EXTRA_SCHEDULE_DATE_TIME", System.currentTimeMillis() + 60000);
        save(data);
        // Asking for person_name makes the provider join the profile table, so the new schedule is
        // found by its profile name; the last match wins and -1 means none was found.
        ScheduleCursor cursor = new ScheduleSelection().query(app.getContentResolver(), new String[]{"_id", "person_name"});
        long id = -1;
        while (cursor.moveToNext()) if (name.equals(cursor.getProfilePersonName())) id = cursor.getId();
        cursor.close();
        return id;
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(long scheduleId) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            // Alarms are told apart by the SCHEDULE_ID extra of their PendingIntent's saved
            // intent; the last match is returned, or null when none matches.
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("SCHEDULE_ID", -1) == scheduleId) found = alarm;
        }
        return found;
    }

    /**
     * The alarm goes off: its broadcast, AlarmService START_CALL, the call screen, the ring.
     */
    private CallActivity ring(long scheduleId) {
        // Sends the alarm's intent at once instead of waiting for its time. idle runs the
        // receiver, and runServices runs the service it starts, which starts CallActivity.
        app.sendBroadcast(shadowOf(alarm(scheduleId).operation).getSavedIntent());
        idle();
        runServices();
        CallActivity call = openStarted(CallActivity.class);
        // Advances the clock by TIMEOUT_START_CALL so the delayed start of the ring has run.
        later(AppConstants.TIMEOUT_START_CALL);
        return call;
    }

    private static void later(long millis) {
        // idleFor moves the looper clock forward and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void drag(View view) {
        // A press at x=1 followed by a move to x=5000 stands for a full swipe across the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 1, 0));
        idle();
    }

    private static void endCall(CallActivity call) {
        View endCall = call.findViewById(R.id.layoutEndCall);
        // A press and a release at the same point, as a tap.
        endCall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        endCall.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static MediaPlayer player() throws Exception {
        // The shared AudioController keeps its player in a private field, read here by reflection;
        // it can be null, as after the answer below.
        Field field = AudioController.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(SharedContext.getInstance(RuntimeEnvironment.getApplication()).getAudioController());
    }

    private boolean vibrating() {
        return shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private static String text(CallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    private int hitCount(long scheduleId) {
        // Assumes the row exists; the result of moveToFirst is not checked.
        ScheduleCursor cursor = new ScheduleSelection().id(scheduleId).query(app.getContentResolver(), new String[]{"_id", "hit_count"});
        cursor.moveToFirst();
        int res = cursor.getHitCount();
        cursor.close();
        return res;
    }

    @Test
    public void alarmRingsTheCallScreenWhichIsAnsweredAndEnded() throws Exception {
        long id = schedule("Ann", "555 0101", VOICE, true);
        CallActivity call = ring(id);

        assertEquals("Ann", text(call, R.id.textViewName));
        assertEquals("555 0101", text(call, R.id.textViewNumber));
        assertTrue(player().isPlaying());
        // The ring plays the default ringtone the schedule stored, and the phone vibrates since
        // vibrate was set.
        assertEquals(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), shadowOf(player()).getDataSource());
        assertTrue(vibrating());

        // Swiping the answer handle stops the ring and the vibration and shows the in-call layout
        // with its timer.
        drag(call.findViewById(R.id.imgViewAnswer2));
        assertEquals(View.VISIBLE, call.findViewById(R.id.layoutReceiveCall).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.layoutHandleCall).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.timerCall).getVisibility());
        assertNull(player());
        assertFalse(vibrating());
        // The voice starts only after TIMEOUT_ANSWER_VOICE.
        later(AppConstants.TIMEOUT_ANSWER_VOICE);
        assertTrue(player().isPlaying());
        assertEquals(DataSource.toDataSource(app, VOICE), shadowOf(player()).getDataSource());

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A proximity reading of 0, the phone held to the ear, blacks out the screen.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY), new float[]{0}).build());
        assertEquals(View.VISIBLE, call.findViewById(R.id.layoutIncallFullScreenBlack).getVisibility());

        // No answer timeout after answering: the call goes on past it.
        later(AppConstants.TIMEOUT_NO_ANSWER);
        assertFalse(call.isFinishing());

        endCall(call);
        assertTrue(call.isFinishing());
        // Ending an answered call starts no service, so nothing is rescheduled and hit_count stays
        // 0.
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals(0, hitCount(id));
    }

    @Test
    public void predefinedProfilesVibrateAndAnsweredCallsPlayAssetOrRecordedVoices() throws Exception {
        // Mom is looked up among the stored profiles and scheduled by id with EXTRA_PREDEFINED
        // set.
        long mom = scheduleProfile(predefinedId("Mom"), true);
        CallActivity call = ring(mom);
        assertTrue(vibrating());
        drag(call.findViewById(R.id.imgViewAnswer2));
        later(AppConstants.TIMEOUT_ANSWER_VOICE);
        assertTrue(player().isPlaying());
        endCall(call);

        // No number shows the private number string, and the path RECORDED_VOICE makes the
        // answered call play the temporary voice file from FilesUtils.
        long bob = schedule("Bob", null, Uri.parse("RECORDED_VOICE"), false);
        call = ring(bob);
        assertEquals(app.getString(R.string.private_number), text(call, R.id.textViewNumber));
        assertFalse(vibrating());
        drag(call.findViewById(R.id.imgViewAnswer2));
        later(AppConstants.TIMEOUT_ANSWER_VOICE);
        assertEquals(DataSource.toDataSource(app, FilesUtils.getTempResourceUri(app, FilesUtils.RESOURCE_TYPE.VOICE)), shadowOf(player()).getDataSource());
    }

    private long predefinedId(String name) {
        ProfileCursor cursor = new ProfileSelection().personName(name).query(app.getContentResolver());
        cursor.moveToFirst();
        long id = cursor.getId();
        cursor.close();
        return id;
    }

    /**
     * A call in a minute for a stored profile, as the Call tab schedules a loaded one.
     */
    private long scheduleProfile(long profileId, boolean predefined) {
        Bundle data = new Bundle();
        data.putLong("PROFILE_ID", profileId);
        data.putBoolean("EXTRA_PREDEFINED", predefined);
        data.putLong("EXTRA_SCHEDULE_DATE_TIME", System.currentTimeMillis() + 60000);
        save(data);
        // Sorting by _id desc picks the newest schedule of the profile.
        ScheduleCursor cursor = new ScheduleSelection().profileId(profileId).query(app.getContentResolver(), new String[]{"_id"}, "_id desc");
        cursor.moveToFirst();
        long id = cursor.getId();
        cursor.close();
        return id;
    }

    @Test
    public void declineOrNoAnswerRingsAgainAMinuteLaterBelowTheRetryLimit() {
        long id = schedule("Ann", "555 0101", null, false);
        CallActivity call = ring(id);
        // Declining finishes the screen and queues a service; the clock read before runServices is
        // the lower bound for the rescheduled time.
        drag(call.findViewById(R.id.imgViewDecline2));
        assertTrue(call.isFinishing());
        long before = System.currentTimeMillis();
        runServices();
        assertRescheduled(id, 1, before);

        call = ring(id);
        // Leaving the call unanswered for TIMEOUT_NO_ANSWER ends it the same way, and the
        // reschedule counts a second hit.
        later(AppConstants.TIMEOUT_NO_ANSWER);
        assertTrue(call.isFinishing());
        before = System.currentTimeMillis();
        runServices();
        assertRescheduled(id, 2, before);

        // Setting hit_count to one below RETRIES_SCHED_ALARM_NO_ANSWER makes the next decline
        // reach the limit, after which no service is started.
        new ScheduleContentValues().putHitCount(AppConstants.RETRIES_SCHED_ALARM_NO_ANSWER - 1).update(app.getContentResolver(), new ScheduleSelection().id(id));
        call = ring(id);
        drag(call.findViewById(R.id.imgViewDecline2));
        assertTrue(call.isFinishing());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    private void assertRescheduled(long id, int hits, long before) {
        ScheduleCursor cursor = new ScheduleSelection().id(id).query(app.getContentResolver(), new String[]{"_id", "datetime", "hit_count"});
        assertTrue(cursor.moveToFirst());
        assertEquals(hits, cursor.getHitCount());
        long at = cursor.getDatetime();
        cursor.close();
        // The new time must lie within TIMEOUT_SCHED_ALARM_NO_ANSWER of the decline: no earlier
        // than before plus the timeout less one second, and no later than now plus the timeout.
        // With before at 1000000 ms and a 60000 ms timeout, at must be at least 1059000.
        assertTrue(at >= before + AppConstants.TIMEOUT_SCHED_ALARM_NO_ANSWER - 1000 && at <= System.currentTimeMillis() + AppConstants.TIMEOUT_SCHED_ALARM_NO_ANSWER);
        // The schedule's alarm must trigger at exactly the stored time.
        assertEquals(at, alarm(id).getTriggerAtMs());
    }

    @Test
    public void afterABootEverySchedulesAtLeastFiveSecondsAheadRingsAgain() {
        long ann = schedule("Ann", null, null, false);
        long bob = schedule("Bob", null, null, false);
        long cid = schedule("Cid", null, null, false);
        // Bob is moved two seconds ahead and Cid a minute into the past. Every alarm is then
        // cancelled, so only the boot handling can set new ones.
        new ScheduleContentValues().putDatetime(System.currentTimeMillis() + 2000).update(app.getContentResolver(), new ScheduleSelection().id(bob));
        new ScheduleContentValues().putDatetime(System.currentTimeMillis() - 60000).update(app.getContentResolver(), new ScheduleSelection().id(cid));
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            alarmManager().cancel(alarm.operation);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        runServices();

        // Only Ann, still about a minute ahead, gets an alarm back; Bob, under five seconds ahead,
        // and Cid, already past, get none.
        assertTrue(alarm(ann) != null);
        assertNull(alarm(bob));
        assertNull(alarm(cid));
    }

    @Test
    public void aBusyPhoneStartsNoCall() {
        long id = schedule("Ann", null, null, false);
        // With the phone off hook, the alarm's receiver starts no service.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(shadowOf(alarm(id).operation).getSavedIntent());
        idle();
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void aScheduleWithNoRowClosesTheCallScreen() {
        // start() runs the normal start first; schedule 999 has no row, so the call screen
        // finishes itself.
        start();
        Intent intent = new Intent(app, CallActivity.class).putExtra("SCHEDULE_ID", 999L);
        CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        idle();
        assertTrue(call.isFinishing());
    }
}
