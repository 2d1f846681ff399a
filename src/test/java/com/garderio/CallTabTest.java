/*
 * Drives the Call tab of the dispatcher activity under Robolectric: each test clicks the form's
 * buttons and replays picker results through the fragment's onActivityResult. It then reads the
 * outcome back from the content provider, the form's views, toasts and the shadow alarm manager.
 * Every test calls openCallTab before any helper that reads the shared activity and form fields.
 * Device pickers are simulated in two ways: intent filters on one fake activity through answersTo,
 * and small ContentProvider subclasses of Host. Several tests first check the toast shown when
 * nothing answers an intent, then register a handler and follow the full path.
 */
package com.garderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garderio.fragments.CallFragment;
import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.helpers.provider.profile.ProfileSelection;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.provider.schedule.ScheduleSelection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Jobs 2 to 7, 9 and 17: the Call tab, from its buttons to WorkerService and the provider.
 */
public class CallTabTest extends AppTest {

    /**
     * Set by openCallTab and null until then; handBack and tab read it.
     */
    private DispatcherActivity activity;
    /**
     * Root view of page 0's CallFragment; click, text and type look their ids up here.
     */
    private View form;

    private void openCallTab() {
        activity = start();
        // Page 0 of the adapter is the Call tab.
        form = ((CallFragment) activity.adapter.getPage(0)).getView();
        // Each call removes one entry, so the loop leaves the queue empty. handBack then sees only
        // the start caused by the test's own click.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the starts so far were not for a result
        }
    }

    /**
     * Calls idle() before returning, so a test never asserts between the click and the work it
     * posted.
     */
    private void click(int id) {
        form.findViewById(id).performClick();
        idle();
    }

    /**
     * Works for any TextView subclass, so it also reads button labels such as btnRingtone or
     * btnVoice.
     */
    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * A null argument leaves that field empty, since TextView.setText(null) shows empty text.
     */
    private void type(String name, String number) {
        ((EditText) form.findViewById(R.id.editTextName)).setText(name);
        ((EditText) form.findViewById(R.id.editTextNumber)).setText(number);
    }

    /**
     * Page index of the pager; the tests expect 0 after loading a profile, 1 after saving one and
     * 2 after scheduling.
     */
    private int tab() {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /**
     * Clicks inside the custom view of the most recently shown dialog, which must be a
     * MaterialDialog or the cast fails.
     */
    private void clickInDialog(int id) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(id).performClick();
        idle();
    }

    /**
     * Plays the picker (or crop screen) the app started: hands its result back to the Call tab.
     */
    private Intent handBack(int resultCode, Intent data) {
        // Pops the next start-for-result; a null here means the click started no picker, and the
        // assert turns that into a readable failure.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no picker was started", started);
        // Android hands an android.app.Fragment's result to that fragment.
        activity.adapter.getPage(0).onActivityResult(started.requestCode, resultCode, data);
        idle();
        // The picker's intent is returned so a caller can check its action, as the ringtone test
        // does.
        return started.intent;
    }

    /**
     * Gives matching implicit intents a handler, so the tab starts a picker instead of showing its
     * "no picker" toast.
     */
    private void answersTo(IntentFilter filter) {
        ComponentName picker = new ComponentName("org.example.picker", "org.example.picker.Pick");
        // Adding only if absent lets repeated calls, gallery then camera, put several filters on
        // the same component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        // Implicit intents started through startActivity match only filters that carry the default
        // category; note this changes the caller's filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    /**
     * Returns the cursor open and on the first matching row; it fails when no profile has that
     * name.
     */
    private ProfileCursor profile(String name) {
        ProfileCursor cursor = new ProfileSelection().personName(name).query(app.getContentResolver());
        assertTrue(name + " not stored", cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void saveStoresTheProfileResetsTheFormAndShowsProfiles() {
        openCallTab();
        // With an empty name the save stops at the no_name toast, and no service is started.
        click(R.id.btnSaveProfile);
        assertEquals(app.getString(R.string.no_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        type("Ann", "555 0101");
        // The vibrate button keeps its state in its tag, which must read FALSE again once the form
        // is reset.
        click(R.id.btnVibrate);
        click(R.id.btnSaveProfile);
        runServices();

        ProfileCursor ann = profile("Ann");
        assertEquals("555 0101", ann.getPersonNumber());
        assertTrue(ann.getVibrate());
        assertFalse(ann.getPredefined());
        // Saving with no ringtone picked stores the marker "DEFAULT_RINGTONE" as the path.
        assertEquals("DEFAULT_RINGTONE", ann.getRingtonePath());
        assertEquals("", text(R.id.editTextName));
        assertEquals(Boolean.FALSE, form.findViewById(R.id.btnVibrate).getTag());
        assertEquals(1, tab());

        // An empty number typed in the form is expected to be stored as null.
        type("Bob", "");
        click(R.id.btnSaveProfile);
        runServices();
        assertNull(profile("Bob").getPersonNumber());
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndStoredOnSave() throws Exception {
        openCallTab();
        // No picker is registered yet, so both avatar sources end in their "no ..." toasts.
        click(R.id.btnAddAvatar);
        clickInDialog(R.id.btnAddAvatarFromLibrary);
        assertEquals(app.getString(R.string.no_image_picker), ShadowToast.getTextOfLatestToast());
        click(R.id.btnAddAvatar);
        clickInDialog(R.id.btnAddAvatarFromCamera);
        assertEquals(app.getString(R.string.no_image_capture), ShadowToast.getTextOfLatestToast());

        // With a data scheme, this filter matches only pick intents whose data is a content URI.
        IntentFilter gallery = new IntentFilter(Intent.ACTION_PICK);
        gallery.addDataScheme("content");
        answersTo(gallery);
        answersTo(new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        // Registers Media under the media store authority, so calls into that authority during the
        // loop reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The gallery pass is saved as Ann, the camera pass as Bob.
        for (int source : new int[]{R.id.btnAddAvatarFromLibrary, R.id.btnAddAvatarFromCamera}) {
            click(R.id.btnAddAvatar);
            clickInDialog(source);
            // The gallery hands back the picked image's URI; the camera result carries no data,
            // only the file it was told to write.
            Intent picked = source == R.id.btnAddAvatarFromLibrary ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : new Intent();
            handBack(Activity.RESULT_OK, picked);
            // Peeked, not popped, so the next handBack pops this crop start and answers it.
            Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
            assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
            Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera writes into the temp file that the crop then overwrites.
            assertEquals(picked.getData() != null ? picked.getData() : output, crop.getData());
            // Three bytes go into the crop output, the last one 3 for the gallery and 4 for the
            // camera.
            FileOutputStream out = new FileOutputStream(output.getPath());
            out.write(new byte[]{1, 2, source == R.id.btnAddAvatarFromLibrary ? (byte) 3 : (byte) 4});
            out.close();
            // The crop result names its output; the form is expected to keep that URI as the
            // avatar view's tag.
            handBack(Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            assertEquals(output.toString(), form.findViewById(R.id.imgViewAvatar).getTag());

            type(source == R.id.btnAddAvatarFromLibrary ? "Ann" : "Bob", null);
            click(R.id.btnSaveProfile);
            runServices();
        }
        ProfileCursor bob = profile("Bob");
        // The stored avatar is renamed by profile id, e.g. id 2 gives a path ending "/p_i_2.jpg".
        // A length of 3 shows the cropped bytes were written there.
        assertTrue(bob.getAvatarPath().endsWith("/p_i_" + bob.getId() + ".jpg"));
        assertEquals(3, new File(Uri.parse(bob.getAvatarPath()).getPath()).length());
        // Saving clears the avatar tag, so the next profile starts with none.
        assertNull(form.findViewById(R.id.imgViewAvatar).getTag());

        click(R.id.btnAddAvatar);
        clickInDialog(R.id.btnAddAvatarFromLibrary);
        // RESULT_FIRST_USER is neither OK nor CANCELED; the tab is expected to answer it with the
        // error_pick_avatar toast.
        handBack(Activity.RESULT_FIRST_USER, null);
        assertEquals(app.getString(R.string.error_pick_avatar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactFillsNameAndNumber() throws Exception {
        openCallTab();
        click(R.id.btnContacts);
        // Without a contact picker the button only shows a toast.
        assertEquals(app.getString(R.string.no_contact_picker), ShadowToast.getTextOfLatestToast());

        answersTo(new IntentFilter(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE));
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Each id selects a row of Contacts, e.g. "2" gives the name Bob and the number "555
        // 0102".
        for (String id : new String[]{"1", "2"}) {
            click(R.id.btnContacts);
            handBack(Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, id)));
            assertEquals(Contacts.NAMES[Integer.parseInt(id)], text(R.id.editTextName));
            assertEquals("555 010" + id, text(R.id.editTextNumber));
        }
    }

    /**
     * The device's contacts: a picked phone row's number and display name.
     */
    public static class Contacts extends Host {
        /**
         * Index 0 is null so that contact ids 1 and 2 index the array directly.
         */
        static final String[] NAMES = {null, "Ann", "Bob"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Assumes the caller passes a projection; with null the cursor cannot be built.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The URI's last segment must be 1 or 2; anything else fails to parse or falls outside
            // NAMES.
            int id = Integer.parseInt(uri.getLastPathSegment());
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "555 010" + id : NAMES[id];
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void ringtoneIsSilentPickedOrTheDeviceDefault() {
        // Tones are registered before the tab opens, so the media player can prepare them whenever
        // the tab plays one.
        Uri tone = deviceHasTones();
        openCallTab();
        // Three cases: a specific tone, the system default ringtone URI, and null for silence.
        String[][] picks = {{"Ann", tone.toString()}, {"Bob", Settings.System.DEFAULT_RINGTONE_URI.toString()}, {"Cid", null}};
        for (String[] pick : picks) {
            click(R.id.btnRingtone);
            Intent picker = handBack(Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, pick[1] == null ? null : Uri.parse(pick[1])));
            assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
            // A null pick is expected to relabel the button with no_ringtone.
            if (pick[1] == null) assertEquals(app.getString(R.string.no_ringtone), text(R.id.btnRingtone));
            type(pick[0], null);
            click(R.id.btnSaveProfile);
            runServices();
        }
        ProfileCursor ann = profile("Ann");
        assertEquals(tone.toString(), ann.getRingtonePath());
        assertNotNull(ann.getRingtoneName());
        // Picking the system default stores the same "DEFAULT_RINGTONE" marker as picking nothing,
        // for both path and name.
        assertEquals("DEFAULT_RINGTONE", profile("Bob").getRingtonePath());
        assertEquals("DEFAULT_RINGTONE", profile("Bob").getRingtoneName());
        // A silent pick stores no ringtone path at all.
        assertNull(profile("Cid").getRingtonePath());
    }

    /**
     * The device's default ringtone and one more tone, which the media player can play.
     */
    static Uri deviceHasTones() {
        Uri tone = Uri.parse("content://media/internal/audio/media/21");
        for (Uri uri : new Uri[]{tone, Settings.System.DEFAULT_RINGTONE_URI}) {
            // Media info with a duration of 1000 ms and no preparation delay lets the shadow media
            // player prepare each URI.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        return tone;
    }

    @Test
    public void voiceIsPickedRecordedOrNone() {
        Uri tone = deviceHasTones();
        openCallTab();
        click(R.id.btnVoice);
        clickInDialog(R.id.btnAddVoiceFromLibrary);
        // A library voice comes back through the ringtone picker's result extra.
        handBack(Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        type("Ann", null);
        click(R.id.btnSaveProfile);
        runServices();
        assertEquals(tone.toString(), profile("Ann").getVoicePath());

        click(R.id.btnVoice);
        clickInDialog(R.id.btnAddVoiceFromRecording);
        // Without the microphone feature the recording option shows an error toast and opens no
        // recorder.
        assertEquals(app.getString(R.string.error_pick_voice_no_mic), ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        click(R.id.btnVoice);
        clickInDialog(R.id.btnAddVoiceFromRecording);
        // The first press starts recording and relabels the button recording_stop; the second
        // press stops it.
        clickInDialog(R.id.btnRecord);
        assertEquals(app.getString(R.string.recording_stop), ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.btnRecord)).getText().toString());
        clickInDialog(R.id.btnRecord);
        assertEquals(app.getString(R.string.recorded_audio), text(R.id.btnVoice));
        type("Bob", null);
        click(R.id.btnSaveProfile);
        runServices();
        // A recorded voice is stored as the marker "RECORDED_VOICE", not as a file path.
        assertEquals("RECORDED_VOICE", profile("Bob").getVoicePath());

        click(R.id.btnVoice);
        clickInDialog(R.id.btnAddVoiceFromLibrary);
        handBack(Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The voice is picked first and then removed with the dialog's positive action, so the
        // test checks that a chosen voice is cleared.
        click(R.id.btnVoice);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.no_voice), text(R.id.btnVoice));
        type("Cid", null);
        click(R.id.btnSaveProfile);
        runServices();
        assertNull(profile("Cid").getVoicePath());
    }

    @Test
    public void quickTimesAndACustomDateScheduleACallWithItsAlarm() {
        openCallTab();
        // Quick buttons paired with their offsets in ms: 15 s, 30 s, 1 min and 5 min.
        int[] quick = {R.id.btnTime15Sec, R.id.btnTime30Sec, R.id.btnTime1Min, R.id.btnTime5Min};
        long[] offsets = {15000, 30000, 60000, 300000};
        for (int i = 0; i < quick.length; i++) {
            type("Caller " + i, null);
            click(quick[i]);
            // The stored time must fall between the time just before the click plus the offset and
            // the time after the services ran plus the offset. E.g. before 1000, after 1040 and
            // offset 15000 allow 16000 to 16040.
            long before = System.currentTimeMillis();
            click(R.id.btnSchedule);
            runServices();
            assertScheduled("Caller " + i, before + offsets[i], System.currentTimeMillis() + offsets[i]);
            // Scheduling a call moves the pager to page 2.
            assertEquals(2, tab());
        }

        // Today at 00:00, which is already past, so the dialog's date is refused with
        // error_date_after and the button keeps its custom_time label.
        Calendar past = Calendar.getInstance();
        past.set(Calendar.HOUR_OF_DAY, 0);
        past.set(Calendar.MINUTE, 0);
        pickCustomDate(past);
        assertEquals(app.getString(R.string.error_date_after), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.custom_time), text(R.id.btnCustomDateTime));

        // Seconds and milliseconds are zeroed because the pickers set only the date, hour and
        // minute; the stored time must then equal this value exactly.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        pickCustomDate(tomorrow);
        // Accepting a custom date unchecks the quick button left checked by the loop, the 5 minute
        // one.
        assertFalse(((RadioButton) form.findViewById(R.id.btnTime5Min)).isChecked());
        type("Dan", null);
        click(R.id.btnSchedule);
        runServices();
        assertScheduled("Dan", tomorrow.getTimeInMillis(), tomorrow.getTimeInMillis());
    }

    /**
     * The pickers are found by type in the dialog's window, then the positive button of the
     * platform AlertDialog accepts them.
     */
    private void pickCustomDate(Calendar date) {
        click(R.id.btnCustomDateTime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker datePicker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        TimePicker timePicker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> clazz) {
        if (clazz.isInstance(view)) return clazz.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), clazz);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void assertScheduled(String name, long from, long to) {
        // Only the first schedule row of the profile is checked; the cursor from profile is left
        // open.
        ScheduleCursor schedule = new ScheduleSelection().profileId(profile(name).getId()).query(app.getContentResolver());
        assertTrue(schedule.moveToFirst());
        assertTrue(schedule.getDatetime() >= from && schedule.getDatetime() <= to);
        boolean found = false;
        // Every alarm is scanned, and one alarm must match both the stored time and the RTC_WAKEUP
        // type.
        for (ShadowAlarmManager.ScheduledAlarm each : shadowOf(alarmManager()).getScheduledAlarms()) {
            found |= each.getTriggerAtMs() == schedule.getDatetime() && each.getType() == AlarmManager.RTC_WAKEUP;
        }
        assertTrue("no alarm at the scheduled time", found);
        schedule.close();
    }

    @Test
    public void predefinedAndUserProfilesLoadIntoTheForm() {
        openCallTab();
        type("Ann", "555 0101");
        click(R.id.btnSaveProfile);
        runServices();
        // Rows is built after the save, so the Profiles list already holds Ann.
        Rows rows = new Rows(activity);

        // A predefined profile loads with its name locked and the save button hidden but still
        // taking space (INVISIBLE).
        rows.click("Mom");
        assertEquals(0, tab());
        assertEquals("Mom", text(R.id.editTextName));
        assertFalse(form.findViewById(R.id.editTextName).isEnabled());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.btnSaveProfile).getVisibility());

        // The Schedule entry of a user profile's menu loads its name and number, with the form
        // editable and the save button visible.
        rows.menu("Ann", R.id.menuProfileSchedule);
        assertEquals(0, tab());
        assertEquals("Ann", text(R.id.editTextName));
        assertEquals("555 0101", text(R.id.editTextNumber));
        assertTrue(form.findViewById(R.id.editTextName).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnSaveProfile).getVisibility());
    }

    @Test
    public void predefinedProfilesButtonAndBackSwitchTabs() {
        openCallTab();
        click(R.id.btnPredefinedProfiles);
        assertEquals(1, tab());
        // Back from page 1 returns to the Call tab.
        activity.onBackPressed();
        assertEquals(0, tab());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Back from page 2 also returns to the Call tab, and it does not finish the activity.
        activity.onBackPressed();
        assertEquals(0, tab());
        assertFalse(activity.isFinishing());
    }

    /**
     * The device's media store, as far as a camera intent with a file output needs it: scanning
     * the file gives it a content URI.
     */
    public static class Media extends Host {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }
    }

    /**
     * A provider of the device's (the host's), answering nothing by default.
     */
    public abstract static class Host extends ContentProvider {
        /**
         * Returning true makes the provider usable; the other defaults report no rows, no type and
         * nothing inserted, deleted or updated.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
