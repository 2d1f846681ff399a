/*
 * Tests, under Robolectric, the rate prompt that DispatcherActivity shows when it starts again.
 * Each test opens DispatcherActivity once, then pushes the stored "rta_last_shown" stamp back by
 * whole days and restarts the activity to see whether the prompt's AlertDialog shows. A rating is
 * set on the RatingBar found among the dialog's views, and the test checks the intent started, the
 * toast shown or the activity's state.
 */
package com.garderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.garderio.helpers.custom.RateAppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 16: the rate prompt on DispatcherActivity's start.
 */
public class RatePromptTest extends AppTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    private ActivityController<DispatcherActivity> dispatcher;

    /**
     * The clock moves on by the given days since the prompt last showed (or was first stamped).
     */
    private void daysPass(int days) {
        SharedPreferences prefs = app.getSharedPreferences("RateThisApp", 0);
        // Ages the stamp instead of moving the clock; with no stamp stored the base is 0 and the
        // result goes negative. Example: days = 3 subtracts 259200000. Because DAY is a long, days
        // * DAY is computed as a long and cannot overflow int.
        prefs.edit().putLong("rta_last_shown", prefs.getLong("rta_last_shown", 0) - days * DAY).commit();
    }

    /**
     * DispatcherActivity is stopped and started again; returns the prompt if it showed.
     */
    private AlertDialog restart() {
        // Clearing the shadow first means getLatestAlertDialog can only return a dialog created
        // during this restart.
        ShadowAlertDialog.reset();
        dispatcher.pause().stop().start().resume();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that was created but is no longer showing counts as no prompt.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Depth-first search of the view tree; returns the first RatingBar found, or null if there is
     * none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void openDispatcher() {
        dispatcher = Robolectric.buildActivity(DispatcherActivity.class).setup();
        idle();
    }

    @Test
    public void goodRatingOpensTheStoreAfterTheInstallDays() {
        openDispatcher();
        // One day short of INSTALL_DAYS there must be no prompt; one more day reaches the limit
        // and it shows.
        daysPass(RateAppHelper.INSTALL_DAYS - 1);
        assertNull(restart());
        daysPass(1);
        AlertDialog prompt = restart();
        // A rating of 4 must lead to a VIEW intent for the store page.
        ratingBar(prompt.getWindow().getDecorView()).setRating(4);
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garderio", store.getDataString());

        // Once a rating has been given, the prompt stays away even after another full
        // INSTALL_DAYS.
        daysPass(RateAppHelper.INSTALL_DAYS);
        assertNull(restart());
    }

    @Test
    public void poorRatingSaysSorryAndOpensTheFeedbackMail() {
        openDispatcher();
        daysPass(RateAppHelper.INSTALL_DAYS);
        // A rating of 3 must give the sorry toast and a mail intent instead of the store.
        ratingBar(restart().getWindow().getDecorView()).setRating(3);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We are sorry"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void ratingWithNoStoreOrMailAppKeepsTheAppOpen() {
        openDispatcher();
        daysPass(RateAppHelper.INSTALL_DAYS);
        // With checkActivities(true), starting an intent that no activity resolves fails, as on a
        // device with no store or mail app.
        shadowOf(app).checkActivities(true);
        ratingBar(restart().getWindow().getDecorView()).setRating(5);
        idle();
        // Also called directly; afterwards no activity may have started and the dispatcher must
        // not be finishing.
        dispatcher.get().handleAppRating(false);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dispatcher.get().isFinishing());
    }

    @Test
    public void noPromptOfflineNorAfterDontShowAgain() {
        openDispatcher();
        daysPass(RateAppHelper.INSTALL_DAYS);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline; the prompt must stay hidden even though the days
        // have passed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(restart());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AlertDialog prompt = restart();
        // After the negative button is clicked, another full INSTALL_DAYS must still bring no
        // prompt.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        daysPass(RateAppHelper.INSTALL_DAYS);
        assertNull(restart());
    }
}
