/*
 * Plays a simulated incoming phone call for a scheduled alarm. The schedule id comes from the
 * intent extras, or from saved state after recreation. A CursorLoader then reads that schedule row
 * together with its profile columns. After the load, CallHandler messages drive the call:
 * START_CALL shows the caller, starts ringing and vibration, and arms both the swipe controls and
 * a no-answer timeout. Answering sends ANSWER_INIT, which switches to the in-call view and may
 * queue ANSWER_VOICE. Each way out of this class goes through doFinish, which runs once, cancels
 * pending messages, stops audio and vibration, and can ask AlarmService to reschedule.
 */
package com.garderio;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garderio.context.SharedContext;
import com.garderio.helpers.provider.profile.ProfileColumns;
import com.garderio.helpers.provider.schedule.ScheduleColumns;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.services.AlarmService;
import com.garderio.helpers.services.AlarmServiceAction;
import com.garderio.utils.AppConstants;
import com.garderio.utils.FilesUtils;
import com.garderio.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CallActivity extends AppCompatActivity implements View.OnTouchListener, LoaderManager.LoaderCallbacks<Cursor>, SensorEventListener {
    /**
     * Message codes for CallHandler. START_CALL leads to either NO_ANSWER or ANSWER_INIT, and
     * ANSWER_INIT may be followed by ANSWER_VOICE.
     */
    public static final int ACTION_START_CALL = 0;
    public static final int ACTION_HANDLE_NO_ANSWER = 1;
    public static final int ACTION_HANDLE_ANSWER_INIT = 2;
    public static final int ACTION_HANDLE_ANSWER_VOICE = 3;

    /**
     * Set in onLoadFinished and cleared in onLoaderReset. The handler cases read it without a null
     * check, so they depend on START_CALL being sent only after a successful load.
     */
    ScheduleCursor scheduleCursor;
    /**
     * Becomes true only when START_CALL turns vibration on. doFinish uses it to decide whether
     * vibration must be turned off.
     */
    boolean vibrate;
    /**
     * Boxed Long. onSaveInstanceState unboxes it and onCreateLoader calls toString on it, so both
     * need it set.
     */
    private Long scheduleId;

    Handler callHandler;

    LinearLayout layoutReceiveCall;
    LinearLayout layoutEndCall;
    LinearLayout layoutIncall;
    RelativeLayout layoutHandleCall;
    RelativeLayout layoutIncallFullScreenBlack;

    ImageView imgViewPhoto;
    ImageView imgViewSoundOff;
    ImageView imgViewLoadingCall;
    ImageView imgViewMore;

    TextView textViewName;
    TextView textViewNumber;
    TextView textViewIncomingCall;

    Chronometer timerCall;

    /**
     * In each answer and decline series, only the index-2 image receives touches. The other images
     * stay hidden until that image is pressed.
     */
    ImageView imgViewAnswer;
    ImageView imgViewAnswer1;
    ImageView imgViewAnswer2;
    ImageView imgViewAnswer3;
    ImageView imgViewAnswer4;
    ImageView imgViewAnswer5;
    ImageView imgViewDecline;
    ImageView imgViewDecline1;
    ImageView imgViewDecline2;
    ImageView imgViewDecline3;
    ImageView imgViewDecline4;
    ImageView imgViewDecline5;
    ImageView imgViewRedArrow;
    ImageView imgViewGreenArrow;

    DisplayImageOptions optionsDisplay;

    /**
     * Makes doFinish run its cleanup only once. CallHandler also checks it, to drop messages that
     * arrive after finishing.
     */
    private boolean finishCalled;
    /**
     * Stays false until the call is answered, so proximity events before that do not blank the
     * screen.
     */
    private boolean useProximity;
    private SensorManager sensorManager;
    private Sensor proximity;
    /**
     * Reused by onTouch on every event instead of allocating a new Rect.
     */
    private Rect touchRect;

    @Override
    public void onAttachedToWindow() {
        // Lets the call screen appear over the lock screen, wake the display and keep it on for
        // the whole call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_call_note4);

        LogUtils.i("Call activity create");

        //Main layouts
        layoutReceiveCall = (LinearLayout) findViewById(R.id.layoutReceiveCall);
        layoutEndCall = (LinearLayout) findViewById(R.id.layoutEndCall);
        layoutIncall = (LinearLayout) findViewById(R.id.layoutIncall);
        layoutHandleCall = (RelativeLayout) findViewById(R.id.layoutHandleCall);
        layoutIncallFullScreenBlack = (RelativeLayout) findViewById(R.id.layoutIncallFullScreenBlack);

        //Top of screen
        timerCall = (Chronometer) findViewById(R.id.timerCall);
        imgViewLoadingCall = (ImageView) findViewById(R.id.imgViewLoadingCall);
        imgViewMore = (ImageView) findViewById(R.id.imgViewMore);
        imgViewPhoto = (ImageView) findViewById(R.id.imgViewPhoto);
        imgViewSoundOff = (ImageView) findViewById(R.id.imgViewSoundOff);

        //Answer
        imgViewAnswer = (ImageView) findViewById(R.id.imgViewAnswer);
        imgViewAnswer5 = (ImageView) findViewById(R.id.imgViewAnswer5);
        imgViewAnswer4 = (ImageView) findViewById(R.id.imgViewAnswer4);
        imgViewAnswer3 = (ImageView) findViewById(R.id.imgViewAnswer3);
        imgViewAnswer2 = (ImageView) findViewById(R.id.imgViewAnswer2);
        imgViewGreenArrow = (ImageView) findViewById(R.id.imgViewGreenArrow);
        imgViewAnswer1 = (ImageView) findViewById(R.id.imgViewAnswer1);

        //Reject
        imgViewDecline = (ImageView) findViewById(R.id.imgViewDecline);
        imgViewDecline5 = (ImageView) findViewById(R.id.imgViewDecline5);
        imgViewDecline4 = (ImageView) findViewById(R.id.imgViewDecline4);
        imgViewDecline3 = (ImageView) findViewById(R.id.imgViewDecline3);
        imgViewDecline2 = (ImageView) findViewById(R.id.imgViewDecline2);
        imgViewRedArrow = (ImageView) findViewById(R.id.imgViewRedArrow);
        imgViewDecline1 = (ImageView) findViewById(R.id.imgViewDecline1);

        //Text
        textViewIncomingCall = (TextView) findViewById(R.id.textViewIncomingCall);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewNumber = (TextView) findViewById(R.id.textViewNumber);

        // A fresh launch reads the id from the intent, and a recreation reads it from the saved
        // bundle. On the early return, the handler and sensor manager are never created, which is
        // why doFinish and onResume check them for null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                LogUtils.i("Exit - No Extras");
                doFinish(false);
                return;
            } else {
                // getLong returns 0 when the key is absent, so the loader would then query id 0.
                scheduleId = extras.getLong(AppConstants.EXTRA_SCHEDULE_ID);
            }
        } else {
            scheduleId = savedInstanceState.getLong(AppConstants.EXTRA_SCHEDULE_ID);
        }

        //Configure image loader
        optionsDisplay = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.calling_note4_unknown).showImageForEmptyUri(R.drawable.calling_note4_unknown)
                .showImageOnFail(R.drawable.calling_note4_unknown)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true).build();

        //Create call handler
        callHandler = new CallHandler(this);

        //Init Loader
        Loader<Object> loader = getLoaderManager().getLoader(-1);

        if (loader != null && !loader.isReset())
            getLoaderManager().restartLoader(-1, savedInstanceState, this);
        else
            getLoaderManager().initLoader(-1, savedInstanceState, this);

        //Init all animations
        ((AnimationDrawable) imgViewRedArrow.getBackground()).start();
        ((AnimationDrawable) imgViewGreenArrow.getBackground()).start();
        ((AnimationDrawable) imgViewLoadingCall.getBackground()).start();

        touchRect = new Rect();

        //Get proximity sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Kept for onResume, which registers this activity for proximity events at normal delay.
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("resume");

        //Handle proximity sensor
        if (sensorManager != null)
            sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        //Unregister call sensor
        if (sensorManager != null)
            sensorManager.unregisterListener(this);

        // Finish the activity when paused while it has window focus
        if (hasWindowFocus()) {
            LogUtils.i("Exit - pause");
            doFinish(false);
        }

        super.onPause();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (useProximity) {
            // A reading of 0 means something is near the sensor, as during a call held to the ear.
            // The black overlay then covers the screen, and any other reading hides it again.
            if (event.values[0] == 0) {
                layoutIncallFullScreenBlack.setVisibility(View.VISIBLE);
            } else {
                layoutIncallFullScreenBlack.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("One new Intent");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the id across recreation so onCreate can reload the same schedule.
        outState.putLong(AppConstants.EXTRA_SCHEDULE_ID, scheduleId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //Translate the touch position into parent coordinates using the hit rect
        view.getHitRect(touchRect);
        // Event coordinates are relative to the view, so adding the hit rect's left and top moves
        // them into the parent's space for the contains test. For example, with left = 100, a
        // touch at x = 20 becomes 120 (inside), while a drag to x = -5 becomes 95 and counts as
        // leaving the view.
        float finalX = event.getX() + touchRect.left;
        float finalY = event.getY() + touchRect.top;

        switch (view.getId()) {
            // Pressing answer detaches the decline listener, so only one gesture can win. It then
            // reveals the answer trail images.
            case R.id.imgViewAnswer2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imgViewAnswer2.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

                    imgViewDecline2.setOnTouchListener(null);

                    imgViewAnswer5.setVisibility(View.VISIBLE);
                    imgViewAnswer4.setVisibility(View.VISIBLE);
                    imgViewAnswer3.setVisibility(View.VISIBLE);
                    imgViewAnswer1.setVisibility(View.VISIBLE);
                    imgViewAnswer.setVisibility(View.VISIBLE);

                } else if (event.getAction() == MotionEvent.ACTION_UP || !touchRect.contains((int) finalX, (int) finalY)) {
                    callHandler.removeMessages(ACTION_HANDLE_NO_ANSWER);
                    callHandler.sendEmptyMessage(ACTION_HANDLE_ANSWER_INIT);
                    imgViewAnswer2.setOnTouchListener(null);
                }
                break;
            case R.id.imgViewDecline2:
                // Mirrors the answer branch: it detaches the answer listener and reveals the
                // decline trail.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imgViewAnswer2.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);

                    imgViewAnswer2.setOnTouchListener(null);

                    imgViewDecline5.setVisibility(View.VISIBLE);
                    imgViewDecline4.setVisibility(View.VISIBLE);
                    imgViewDecline3.setVisibility(View.VISIBLE);
                    imgViewDecline1.setVisibility(View.VISIBLE);
                    imgViewDecline.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP || !touchRect.contains((int) finalX, (int) finalY)) {
                    imgViewDecline2.setOnTouchListener(null);
                    LogUtils.i("Exit - Decline");
                    doFinish(true);
                }
                break;
            // Ending an answered call finishes without a reschedule.
            case R.id.layoutEndCall:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layoutEndCall.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                } else if (event.getAction() == MotionEvent.ACTION_UP || !touchRect.contains((int) finalX, (int) finalY)) {
                    LogUtils.i("Exit - End Call");
                    doFinish(false);
                }
                break;
        }

        // Returning true for every event, DOWN included, keeps the MOVE and UP events of the
        // gesture coming to this listener.
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LogUtils.i("Looking for id " + scheduleId.toString());

        // The projection mixes schedule and profile columns, so one query through the schedule URI
        // yields everything the call needs.
        String[] projections = {ScheduleColumns._ID, ScheduleColumns.PROFILE_ID,
                ScheduleColumns.DATETIME, ScheduleColumns.HIT_COUNT,
                ProfileColumns.AVATAR_PATH, ProfileColumns.PERSON_NAME,
                ProfileColumns.PERSON_NUMBER, ProfileColumns.RINGTONE_NAME,
                ProfileColumns.RINGTONE_PATH, ProfileColumns.VOICE_NAME,
                ProfileColumns.VOICE_PATH, ProfileColumns.VIBRATE, ProfileColumns.PREDEFINED};

        // The selection names the table as "schedule._id" so the id column is unambiguous next to
        // the profile columns.
        return new CursorLoader(this, ScheduleColumns.CONTENT_URI, projections, "schedule._id=?",
                new String[]{scheduleId.toString()}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A missing or empty result ends the activity without rescheduling.
        if (cursor == null || cursor.getCount() < 1 || !cursor.moveToFirst()) {
            LogUtils.i("Exit - no data for profile");
            doFinish(false);
            return;
        }

        // Wraps the loader's cursor, and the handler reads profile fields through it.
        // onLoaderReset drops the reference.
        scheduleCursor = new ScheduleCursor(cursor);

        // Nothing rings and no touch is armed until this delayed START_CALL is handled.
        callHandler.sendEmptyMessageDelayed(ACTION_START_CALL, AppConstants.TIMEOUT_START_CALL);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        scheduleCursor = null;
    }

    public void doFinish(boolean checkReschedule) {
        if (!finishCalled) {
            LogUtils.i("Finishing alarm");
            finishCalled = true;

            // Clears every pending message, so a queued START_CALL, NO_ANSWER or ANSWER_VOICE
            // cannot act after finishing.
            if (callHandler != null)
                callHandler.removeCallbacksAndMessages(null);

            //Turn off ringtone and vibrate
            SharedContext.getInstance(this).getAudioController().playStop();

            // Vibration is turned off only if START_CALL turned it on.
            if (vibrate)
                SharedContext.getInstance(this).getDevice().toggleVibrate(false);

            //If a rescheduling is needed, do it
            if (checkReschedule)
                checkReschedule();

            finish();
        }
    }

    //Evaluate to reschedule an alarm
    public void checkReschedule() {
        if (scheduleCursor != null) {
            LogUtils.i("Rescheduling alarm");

            // A retry is queued only while the hit count is below the retry limit minus one. For
            // example, with a limit of 3, hit counts 0 and 1 are rescheduled and 2 is not. A null
            // cursor, as when the load never finished, skips rescheduling.
            if (scheduleCursor.getHitCount() < (AppConstants.RETRIES_SCHED_ALARM_NO_ANSWER - 1)) {
                Bundle bundle = new Bundle();
                // Passes the current hit count as read. This method does not change it.
                bundle.putInt(AppConstants.EXTRA_SCHEDULE_HIT_COUNT, scheduleCursor.getHitCount());
                bundle.putLong(AppConstants.EXTRA_SCHEDULE_ID, scheduleCursor.getId());

                // The new alarm time is the current time plus the no-answer timeout.
                bundle.putLong(AppConstants.EXTRA_SCHEDULE_DATE_TIME, System.currentTimeMillis() + AppConstants.TIMEOUT_SCHED_ALARM_NO_ANSWER);
                startService(AlarmServiceAction.RESCHEDULE_ALARM.toString(), bundle);
            }
        }
    }

    /**
     * Builds an explicit intent to AlarmService that carries the action string and, when given,
     * the extras.
     */
    public void startService(String action, Bundle bundle) {
        Intent intent = new Intent(getApplicationContext(), AlarmService.class);
        if (bundle != null)
            intent.putExtras(bundle);

        intent.setAction(action);

        startService(intent);
    }

    /**
     * A non-static inner class, so it reads and writes the activity's fields directly. The
     * activity field is the same outer instance and is passed on as the touch listener and
     * context.
     */
    private class CallHandler extends Handler {
        CallActivity activity;

        public CallHandler(CallActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores any message that is handled after finishing has begun.
            if (finishCalled) return;

            switch (msg.what) {
                case ACTION_START_CALL:
                    // The touch controls are armed only now, so touches made while data is loading
                    // do nothing.
                    imgViewAnswer2.setOnTouchListener(activity);
                    imgViewDecline2.setOnTouchListener(activity);
                    layoutEndCall.setOnTouchListener(activity);

                    textViewName.setText(scheduleCursor.getProfilePersonName());
                    // An empty or missing number is shown as the private-number string.
                    if (TextUtils.isEmpty(scheduleCursor.getProfilePersonNumber()))
                        textViewNumber.setText(R.string.private_number);
                    else
                        textViewNumber.setText(scheduleCursor.getProfilePersonNumber());

                    ImageLoader.getInstance().displayImage(scheduleCursor.getProfileAvatarPath(), imgViewPhoto, optionsDisplay);

                    //Start ringtone and vibrate
                    if (!TextUtils.isEmpty(scheduleCursor.getProfileRingtoneName()) && !TextUtils.isEmpty(scheduleCursor.getProfileRingtonePath())) {
                        Uri ringtoneUri;

                        // The ringtone uses the device default only when both the name and the
                        // path hold the default identifier. Otherwise the stored path is parsed as
                        // a URI, and no ringtone plays if either is empty.
                        if (scheduleCursor.getProfileRingtoneName().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER) && scheduleCursor.getProfileRingtonePath().equals(AppConstants.DEFAULT_RINGTONE_IDENTIFIER)) {
                            ringtoneUri = SharedContext.getInstance(getApplicationContext()).getDevice().getDefaultRingtoneUri();
                        } else {
                            ringtoneUri = Uri.parse(scheduleCursor.getProfileRingtonePath());
                        }

                        // The ringtone plays on the ring stream.
                        SharedContext.getInstance(activity).getAudioController().playStart(ringtoneUri, AudioManager.STREAM_RING, true, null, false);
                    }

                    // The device vibrates when the profile asks for it or when the profile is
                    // predefined.
                    if (scheduleCursor.getProfileVibrate() || scheduleCursor.getProfilePredefined()) {
                        vibrate = true;
                        SharedContext.getInstance(activity).getDevice().toggleVibrate(true);
                    }

                    // Arms the no-answer timeout. Answering removes it, and otherwise it finishes
                    // the call with a reschedule check.
                    callHandler.sendEmptyMessageDelayed(ACTION_HANDLE_NO_ANSWER, AppConstants.TIMEOUT_NO_ANSWER);
                    break;
                case ACTION_HANDLE_NO_ANSWER:
                    LogUtils.i("Exit - No answer");
                    doFinish(true);
                    break;
                case ACTION_HANDLE_ANSWER_INIT:
                    // Enables the proximity blackout for the in-call phase.
                    useProximity = true;

                    //Turn off ringtone and vibrate
                    SharedContext.getInstance(activity).getAudioController().playStop();

                    // Repeats the START_CALL condition rather than reading the vibrate field, so
                    // both decide alike.
                    if (scheduleCursor.getProfileVibrate() || scheduleCursor.getProfilePredefined())
                        SharedContext.getInstance(activity).getDevice().toggleVibrate(false);

                    //Toggle to view incall
                    layoutHandleCall.setVisibility(View.GONE);
                    layoutIncall.setVisibility(View.GONE);

                    layoutReceiveCall.setVisibility(View.VISIBLE);

                    textViewIncomingCall.setVisibility(View.GONE);
                    imgViewLoadingCall.setVisibility(View.GONE);

                    imgViewMore.setVisibility(View.VISIBLE);
                    imgViewSoundOff.setVisibility(View.VISIBLE);
                    timerCall.setVisibility(View.VISIBLE);

                    // The voice is queued only when both its name and path are set. The same check
                    // runs again when the message is handled.
                    if (!TextUtils.isEmpty(scheduleCursor.getProfileVoiceName())
                            && !TextUtils.isEmpty(scheduleCursor.getProfileVoicePath())) {
                        callHandler.sendEmptyMessageDelayed(ACTION_HANDLE_ANSWER_VOICE, AppConstants.TIMEOUT_ANSWER_VOICE);
                    }

                    //Start timer
                    timerCall.setBase(SystemClock.elapsedRealtime());
                    timerCall.start();
                    break;
                case ACTION_HANDLE_ANSWER_VOICE:
                    if (!TextUtils.isEmpty(scheduleCursor.getProfileVoiceName())
                            && !TextUtils.isEmpty(scheduleCursor.getProfileVoicePath())) {
                        Uri voiceUri;

                        // Both fields holding the recorded identifier select the temporary
                        // recorded voice file. Otherwise the stored path is used.
                        if (scheduleCursor.getProfileVoiceName()
                                .equals(AppConstants.RECORDED_VOICE_IDENTIFIER) && scheduleCursor.getProfileVoicePath().equals(AppConstants.RECORDED_VOICE_IDENTIFIER)) {
                            voiceUri = FilesUtils.getTempResourceUri(activity, FilesUtils.RESOURCE_TYPE.VOICE);
                        } else {
                            voiceUri = Uri.parse(scheduleCursor.getProfileVoicePath());
                        }

                        // The voice plays on the voice-call stream, as in a real conversation.
                        SharedContext.getInstance(activity).getAudioController().playStart(voiceUri, AudioManager.STREAM_VOICE_CALL, false, null, false);
                    }

                    break;
            }
        }
    }
}
