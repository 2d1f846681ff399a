/*
 * Tests the content provider without UI through the generated selection and cursor classes. It
 * checks that Boss and Mom are seeded once, even after a reopen and an upgrade. It reads a saved
 * profile back with its schedule through the joined profile columns, and it checks that deleting a
 * profile deletes its schedules and notifies observers of the schedule URI.
 */
package com.garderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;

import com.garderio.helpers.provider.FCSQLiteOpenHelper;
import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.helpers.provider.profile.ProfileSelection;
import com.garderio.helpers.provider.schedule.ScheduleColumns;
import com.garderio.helpers.provider.schedule.ScheduleCursor;
import com.garderio.helpers.provider.schedule.ScheduleSelection;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The content provider and the predefined profiles, as WorkerService and the lists use them.
 */
public class ProviderTest extends AppTest {

    /**
     * Schedule columns plus the profile's person_name, person_number and predefined columns, read
     * through the cursor's getProfile... getters.
     */
    private static final String[] JOINED = {"_id", "profile_id", "datetime", "hit_count", "person_name", "person_number", "predefined"};

    @Test
    public void predefinedProfilesAreSeededOnceEach() throws Exception {
        // Opening the database the first time creates it and seeds the predefined profiles.
        FCSQLiteOpenHelper.getInstance(app).getReadableDatabase();
        assertPredefined("Boss", "Mom");

        // A second open of the same database, and an upgrade, seed none twice.
        Field instance = FCSQLiteOpenHelper.class.getDeclaredField("sInstance");
        // Clearing the private singleton makes getInstance build a new helper on the existing
        // database file; onUpgrade from 1 to 2 is then called directly.
        instance.setAccessible(true);
        instance.set(null, null);
        FCSQLiteOpenHelper helper = FCSQLiteOpenHelper.getInstance(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.onUpgrade(db, 1, 2);
        assertPredefined("Boss", "Mom");
    }

    private void assertPredefined(String... names) {
        ProfileCursor cursor = new ProfileSelection().predefined(true).query(app.getContentResolver(), null, "person_name");
        assertEquals(names.length, cursor.getCount());
        for (String name : names) {
            assertTrue(cursor.moveToNext());
            assertEquals(name, cursor.getPersonName());
            assertEquals("assets://profiles/" + name + ".png", cursor.getAvatarPath());
            assertEquals("assets://profiles/" + name + ".mp3", cursor.getVoicePath());
        }
        cursor.close();
    }

    @Test
    public void savedProfilesReadBackWithTheirScheduleJoined() {
        long at = System.currentTimeMillis() + 60000;
        // The apostrophe checks that a name with a quote is stored and matched as written.
        save("Ann O'Neil", "555 0101", at);
        save("Bob", null, -1);

        ProfileCursor ann = new ProfileSelection().personName("Ann O'Neil").query(app.getContentResolver());
        assertTrue(ann.moveToFirst());
        assertEquals("555 0101", ann.getPersonNumber());
        assertFalse(ann.getPredefined());
        long annId = ann.getId();
        ann.close();

        ScheduleCursor all = new ScheduleSelection().query(app.getContentResolver(), new String[]{"_id"});
        // Only Ann has a schedule, because Bob was saved with -1.
        assertEquals(1, all.getCount());
        assertTrue(all.moveToFirst());
        long scheduleId = all.getId();
        all.close();

        ScheduleCursor joined = new ScheduleSelection().id(scheduleId).query(app.getContentResolver(), JOINED);
        assertTrue(joined.moveToFirst());
        assertEquals(scheduleId, joined.getId());
        assertEquals(annId, joined.getProfileId());
        assertEquals(at, joined.getDatetime());
        assertEquals("Ann O'Neil", joined.getProfilePersonName());
        assertEquals("555 0101", joined.getProfilePersonNumber());
        assertFalse(joined.getProfilePredefined());
        joined.close();

        ProfileCursor bob = new ProfileSelection().personName("Bob").query(app.getContentResolver());
        assertTrue(bob.moveToFirst());
        assertEquals(null, bob.getPersonNumber());
        assertEquals(0, new ScheduleSelection().profileId(bob.getId()).query(app.getContentResolver()).getCount());
        bob.close();
    }

    @Test
    public void deletingAProfileRemovesItsSchedulesAndNotifiesTheScheduleList() {
        save("Ann", null, System.currentTimeMillis() + 60000);
        save("Bob", null, System.currentTimeMillis() + 120000);
        // A one-element array lets the anonymous observer count changes.
        final int[] changes = {0};
        app.getContentResolver().registerContentObserver(ScheduleColumns.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        // Exactly one profile row is deleted; idle() then runs before the count is read.
        assertEquals(1, new ProfileSelection().personName("Ann").delete(app.getContentResolver()));
        idle();

        // At least one change must reach an observer of the schedule URI or its descendants.
        assertTrue(changes[0] > 0);
        ScheduleCursor left = new ScheduleSelection().query(app.getContentResolver(), JOINED);
        // Ann's schedule went with her profile, so only Bob's is left.
        assertEquals(1, left.getCount());
        assertTrue(left.moveToFirst());
        assertEquals("Bob", left.getProfilePersonName());
        left.close();
    }
}
