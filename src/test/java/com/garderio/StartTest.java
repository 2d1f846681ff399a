/*
 * Starts the app under Robolectric and checks what the splash's database set-up leaves behind. The
 * first test goes through start() to DispatcherActivity and expects the two predefined profiles,
 * plus the three tabs in order with the first one selected. The second test blocks the database
 * file and expects the splash to show the error, start nothing and not finish.
 */
package com.garderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garderio.helpers.provider.profile.ProfileCursor;
import com.garderio.helpers.provider.profile.ProfileSelection;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 1: the start.
 */
public class StartTest extends AppTest {

    @Test
    public void splashOpensTheDatabaseThenTheThreeTabs() {
        DispatcherActivity activity = start();

        ProfileCursor predefined = new ProfileSelection().predefined(true).query(app.getContentResolver());
        // Exactly two predefined profiles must exist once start-up is done.
        assertEquals(2, predefined.getCount());
        predefined.close();

        // The SmartTabLayout's first child is the strip that holds one title view per tab, in
        // pager order.
        ViewGroup strip = (ViewGroup) ((SmartTabLayout) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("Call", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("Profiles", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Schedule", ((TextView) strip.getChildAt(2)).getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void databaseThatCannotOpenShowsTheErrorAndStaysOnTheSplash() {
        // A folder where the database file should be keeps it from opening.
        File dbPath = app.getDatabasePath("fake_call.db");
        // Making the folder has to succeed; otherwise the database could open and the failure path
        // would go untested.
        assertTrue(dbPath.mkdirs());

        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The splash's set-up work is run before the checks, so their outcome is already known.
        runServices();

        // Only the trimmed text is compared, so whitespace around the toast message does not
        // matter.
        assertEquals(app.getString(R.string.error_init_sync), ShadowToast.getTextOfLatestToast().trim());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(false, splash.get().isFinishing());
    }
}
