/*
 * Checks the Profiles and Schedule tabs: data is written through the shared save helpers, the
 * dispatcher activity is started and the lists are read and driven through Rows. Tests check
 * section headers, row fields and voice play buttons, then deletions from a row menu or from a
 * whole section. After each deletion the provider, the avatar files and the scheduled alarms are
 * checked. An alarm belongs to a person when its saved intent's SCHEDULE_ID extra equals one of
 * that person's schedule ids.
 */
package com.garderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.helpers.provider.profile.ProfileSelection;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.provider.schedule.ScheduleSelection;
import com.garderio.utils.FilesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs 8, 10, 11 and 12: the Profiles and Schedule tabs.
 */
public class ListsTest extends AppTest {

    /**
     * Stored only as Ann's voice path; the test's media info provider answers any source, so this
     * URI needs no registration.
     */
    private static final Uri VOICE = Uri.parse("content://media/internal/audio/media/33");

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Resource id of the button's drawable, compared with ic_play and ic_pause.
     */
    private static int image(View button) {
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * Gives -1 when no profile has the name; the cursor is closed either way.
     */
    private long profileId(String name) {
        ProfileCursor cursor = new ProfileSelection().personName(name).query(app.getContentResolver());
        long id = cursor.moveToFirst() ? cursor.getId() : -1;
        cursor.close();
        return id;
    }

    /**
     * Counts the schedule rows whose joined profile has this person name.
     */
    private int schedules(String name) {
        ScheduleCursor cursor = new ScheduleSelection().profilePersonName(name).query(app.getContentResolver(), new String[]{"_id", "person_name"});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Compares every schedule of the person with every scheduled alarm; the default of -1 never
     * equals a stored id.
     */
    private boolean hasAlarm(String name) {
        ScheduleCursor cursor = new ScheduleSelection().profilePersonName(name).query(app.getContentResolver(), new String[]{"_id", "person_name"});
        boolean found = false;
        while (cursor.moveToNext()) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
                found |= shadowOf(alarm.operation).getSavedIntent().getLongExtra("SCHEDULE_ID", -1) == cursor.getId();
            }
        }
        cursor.close();
        return found;
    }

    @Test
    public void profilesAreListedUnderTheirHeadersAndPlayTheirVoice() {
        // Every media source reports a 60 s duration, so both a user voice and Mom's asset voice
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        DispatcherActivity activity = start();
        Bundle ann = new Bundle();
        ann.putString("EXTRA_NAME", "Ann");
        ann.putString("EXTRA_NUMBER", "555 0101");
        ann.putString("EXTRA_RINGTONE_NAME", "Bells");
        ann.putString("EXTRA_RINGTONE_PATH", "content://media/internal/audio/media/21");
        ann.putString("EXTRA_VOICE_NAME", "Hello");
        ann.putString("EXTRA_VOICE_PATH", VOICE.toString());
        save(ann);
        // A time of -1 saves the profile without a schedule.
        save("Bob", null, -1);
        Rows rows = new Rows(activity);

        assertNotNull(rows.find(R.id.textViewTitle, app.getString(R.string.profile_pre_defined)));
        assertNotNull(rows.find(R.id.textViewTitle, app.getString(R.string.profile_user_defined)));
        // Predefined rows hide their details layout.
        assertEquals(View.GONE, rows.row("Mom").findViewById(R.id.layoutProfileDetails).getVisibility());
        View annRow = rows.row("Ann");
        assertEquals("555 0101", text(annRow, R.id.textViewNumber));
        assertEquals("Bells", text(annRow, R.id.textViewRingtone));
        assertEquals("Hello", text(annRow, R.id.textViewVoice));
        // A null number is shown as private_number, and a missing voice shows no_voice with the
        // play button INVISIBLE.
        assertEquals(app.getString(R.string.private_number), text(rows.row("Bob"), R.id.textViewNumber));
        assertEquals(app.getString(R.string.no_voice), text(rows.row("Bob"), R.id.textViewVoice));
        assertEquals(View.INVISIBLE, rows.row("Bob").findViewById(R.id.btnPlay).getVisibility());

        // Play swaps the icon to pause, and a second click swaps it back.
        for (String name : new String[]{"Ann", "Mom"}) {
            View play = rows.row(name).findViewById(R.id.btnPlay);
            play.performClick();
            assertEquals(R.drawable.ic_pause, image(play));
            play.performClick();
            assertEquals(R.drawable.ic_play, image(play));
        }
    }

    @Test
    public void deletingAUserProfileRemovesItsFilesCallsAndAlarms() throws Exception {
        DispatcherActivity activity = start();
        // An empty file in app storage acts as the picked avatar; after the save it is expected
        // under the name p_i_<id>.jpg.
        File photo = new File(FilesUtils.getStorageFile(app), "picked.jpg");
        new FileOutputStream(photo).close();
        Bundle ann = new Bundle();
        ann.putString("EXTRA_NAME", "Ann");
        ann.putString("AVATAR", Uri.fromFile(photo).toString());
        ann.putLong("EXTRA_SCHEDULE_DATE_TIME", System.currentTimeMillis() + 60000);
        save(ann);
        save("Bob", null, System.currentTimeMillis() + 60000);
        File avatar = new File(FilesUtils.getStorageFile(app), "p_i_" + profileId("Ann") + ".jpg");
        // Both the copied avatar and Ann's alarm must exist before the delete, or the later checks
        // would prove nothing.
        assertTrue(avatar.exists() && hasAlarm("Ann"));

        // Deleting from the row menu must remove Ann's profile, avatar file, schedules and alarm
        // while Bob's alarm stays.
        new Rows(activity).menu("Ann", R.id.menuProfileDelete);
        runServices();

        assertEquals(-1, profileId("Ann"));
        assertFalse(avatar.exists());
        assertEquals(0, schedules("Ann"));
        assertFalse(hasAlarm("Ann"));
        assertTrue(hasAlarm("Bob"));
        assertNull(new Rows(activity).row("Ann"));
        assertNotNull(new Rows(activity).row("Bob"));
    }

    @Test
    public void removingTheUserDefinedProfilesKeepsThePredefinedOnes() {
        DispatcherActivity activity = start();
        save("Ann", null, System.currentTimeMillis() + 60000);
        save("Bob", null, -1);

        // Removing the user-defined section deletes Ann and Bob and cancels Ann's alarm; Boss and
        // Mom must stay.
        new Rows(activity).remove(app.getString(R.string.profile_user_defined));
        runServices();

        assertEquals(-1, profileId("Ann"));
        assertEquals(-1, profileId("Bob"));
        assertFalse(hasAlarm("Ann"));
        assertTrue(profileId("Mom") > 0 && profileId("Boss") > 0);
        Rows rows = new Rows(activity);
        assertNull(rows.row("Ann"));
        assertNotNull(rows.row("Mom"));
    }

    @Test
    public void callsAreListedAsCurrentOrPastAndDeleted() {
        DispatcherActivity activity = start();
        // Two calls a minute or two ahead, listed as current, and two a minute or two back, listed
        // as past.
        long now = System.currentTimeMillis();
        save("Ann", null, now + 60000);
        save("Bob", null, now + 120000);
        save("Cid", null, now - 60000);
        save("Dan", null, now - 120000);
        // Reads the list on page 2.
        Rows rows = new Rows(activity, 2, R.id.listSchedule);
        assertNotNull(rows.find(R.id.textViewTitle, app.getString(R.string.schedule_current_alarms)));
        assertNotNull(rows.find(R.id.textViewTitle, app.getString(R.string.schedule_past_alarms)));
        assertFalse(text(rows.row("Ann"), R.id.textViewSchedule).isEmpty());

        rows.menu("Ann", R.id.menuScheduleDelete);
        runServices();
        assertEquals(0, schedules("Ann"));
        assertFalse(hasAlarm("Ann"));
        assertNull(rows.row("Ann"));
        assertTrue(hasAlarm("Bob"));

        // Removing the past section deletes only Cid and Dan; Bob's row stays.
        rows.remove(app.getString(R.string.schedule_past_alarms));
        runServices();
        assertEquals(0, schedules("Cid") + schedules("Dan"));
        assertNull(rows.row("Cid"));
        assertNotNull(rows.row("Bob"));

        // Removing the current section deletes Bob's schedule and alarm but keeps his profile. The
        // list is left with no items at all, headers included.
        rows.remove(app.getString(R.string.schedule_current_alarms));
        runServices();
        assertEquals(0, schedules("Bob"));
        assertFalse(hasAlarm("Bob"));
        assertEquals(0, rows.list().getAdapter().getCount());
        assertTrue(profileId("Bob") > 0);
    }
}
