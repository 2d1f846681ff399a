/*
 * Base for Robolectric tests that drive the app as the system would. resetProcess runs before each
 * test. Subclasses then move through the app with start(), save(), runServices() and
 * openStarted(), and touch list rows of the dispatcher's tabs through Rows. Services and
 * activities the app starts only queue in the shadow application, so runServices must run before
 * openStarted expects an activity that a service starts. idle() only runs main-looper tasks
 * already due; delayed ones need the clock advanced.
 */
package com.garderio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garderio.context.SharedContext;
import com.garderio.helpers.provider.FCSQLiteOpenHelper;
import com.garderio.helpers.services.AlarmService;
import com.garderio.helpers.services.WorkerService;
import com.garderio.helpers.services.WorkerServiceAction;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Plays the Android host for the tests: the app's process-wide singletons start afresh for each
 * test, loaders run inline, started services run as Android would run them and started
 * activities are opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void resetProcess() throws Exception {
        // Nulling these statics makes the next getInstance build a fresh database helper, shared
        // context and event bus, so no state carries over between tests.
        setStatic(FCSQLiteOpenHelper.class, "sInstance");
        setStatic(SharedContext.class, "sharedContext");
        setStatic(EventBus.class, "defaultInstance");
        // AsyncTasks, and loaders built on them, then run on the calling thread, so their results
        // are ready once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        // A helper left over from the previous test is closed before its reference is dropped, so
        // its connection does not stay open.
        if (field.get(null) instanceof FCSQLiteOpenHelper) ((FCSQLiteOpenHelper) field.get(null)).close();
        field.set(null, null);
    }

    /**
     * Runs every service intent started so far (and those they start), then delivers what they
     * posted to the main thread.
     */
    protected void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // Any service other than AlarmService is built as WorkerService.
            Class<? extends IntentService> clazz = name.equals(AlarmService.class.getName()) ? AlarmService.class : WorkerService.class;
            // handleIntent runs onHandleIntent on the test thread; services it starts join the
            // queue and are run by later turns of this loop.
            Robolectric.buildIntentService(clazz, intent).create().handleIntent();
            // Idles after each intent, so main-thread work it posted, such as events and activity
            // starts, happens before the next intent runs.
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the next activity the app started, which must be of the given class.
     */
    protected <T extends Activity> T openStarted(Class<T> clazz) {
        // getNextStartedActivity takes the intent off the queue, so each start is opened once and
        // a later call sees the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(clazz.getName())) {
            throw new AssertionError("expected " + clazz.getSimpleName() + " to be started, got " + intent);
        }
        // setup takes the activity through create, start and resume before the looper is idled.
        T activity = Robolectric.buildActivity(clazz, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The start: MainApplication, the splash, INIT_SYNC, then DispatcherActivity.
     */
    protected DispatcherActivity start() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        runServices();
        return openStarted(DispatcherActivity.class);
    }

    /**
     * Stores a profile (and a call at the given time, when not negative) through WorkerService
     * SAVE_DATA, as the Call tab does.
     */
    protected void save(String name, String number, long at) {
        Bundle data = new Bundle();
        data.putString("EXTRA_NAME", name);
        data.putString("EXTRA_NUMBER", number);
        // A negative time stores the profile with no call.
        if (at >= 0) data.putLong("EXTRA_SCHEDULE_DATE_TIME", at);
        save(data);
    }

    protected void save(Bundle data) {
        // The service intent only queues here; runServices executes it at once, so the rows exist
        // when save returns.
        app.startService(new Intent(app, WorkerService.class).setAction(WorkerServiceAction.SAVE_DATA.toString()).putExtras(data));
        runServices();
    }

    protected AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
    }

    /**
     * The rows of the Profiles (or Schedule) tab, as a user sees and touches them.
     */
    static class Rows {
        private final DispatcherActivity activity;
        private final StickyListHeadersListView list;

        Rows(DispatcherActivity activity) {
            this(activity, 1, R.id.listProfiles);
        }

        Rows(DispatcherActivity activity, int tab, int listId) {
            this.activity = activity;
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
            AppTest.idle();
            list = (StickyListHeadersListView) activity.adapter.getPage(tab).getView().findViewById(listId);
        }

        StickyListHeadersListView list() {
            return list;
        }

        View row(String name) {
            return find(R.id.textViewName, name);
        }

        /**
         * The laid-out child of the list that holds a text view with the given id and text.
         */
        View find(int textId, String text) {
            ListView wrapped = list.getWrappedList();
            // Lays the wrapped list out at 720 by 4000 pixels so that it creates its child rows;
            // only rows that fit in that height can be found.
            wrapped.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            wrapped.layout(0, 0, 720, 4000);
            for (int i = 0; i < wrapped.getChildCount(); i++) {
                View child = wrapped.getChildAt(i);
                TextView view = (TextView) child.findViewById(textId);
                if (view != null && view.getText().toString().equals(text)) return child;
            }
            return null;
        }

        /**
         * A header's remove button.
         */
        void remove(String header) {
            View child = find(R.id.textViewTitle, header);
            if (child == null) throw new AssertionError("no header " + header);
            child.findViewById(R.id.btnRemove).performClick();
            AppTest.idle();
        }

        void click(String name) {
            View row = row(name);
            if (row == null) throw new AssertionError("no row " + name);
            ListView wrapped = list.getWrappedList();
            // Clicks through performItemClick with the row's position and item id, so the list's
            // item click listener gets what a touch would give it.
            int position = wrapped.getPositionForView(row);
            wrapped.performItemClick(row, position, wrapped.getItemIdAtPosition(position));
            AppTest.idle();
        }

        void menu(String name, int itemId) {
            click(name);
            // The latest alert dialog is taken as the menu the row click opened; its items are
            // matched by MenuItem id.
            android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            if (menu == null) throw new AssertionError("no menu");
            ListView items = menu.getListView();
            ListAdapter adapter = items.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((android.view.MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                    items.performItemClick(null, i, adapter.getItemId(i));
                    AppTest.idle();
                    return;
                }
            }
            throw new AssertionError("no menu item " + itemId);
        }
    }
}
