package com.garderio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.garderio.context.SharedContext;
import com.garderio.helpers.provider.FCSQLiteOpenHelper;
import com.garderio.helpers.services.AlarmService;
import com.garderio.helpers.services.WorkerService;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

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
        setStatic(FCSQLiteOpenHelper.class, "sInstance");
        setStatic(SharedContext.class, "sharedContext");
        setStatic(EventBus.class, "defaultInstance");
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
    }

    private static void setStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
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
            Class<? extends IntentService> clazz = name.equals(AlarmService.class.getName()) ? AlarmService.class : WorkerService.class;
            Robolectric.buildIntentService(clazz, intent).create().handleIntent();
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
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(clazz.getName())) {
            throw new AssertionError("expected " + clazz.getSimpleName() + " to be started, got " + intent);
        }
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

    protected AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
    }
}
