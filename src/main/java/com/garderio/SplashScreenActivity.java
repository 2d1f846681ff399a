/*
 * Shows a splash layout while WorkerService performs its initial sync, then hands off to
 * DispatcherActivity. onCreate registers on the default EventBus and sends the INIT_SYNC action;
 * the service's EventServiceToAct reply arrives on the main thread. An error only shows a toast
 * and leaves the splash screen up. Any other reply, whatever action it carries, opens the
 * dispatcher and finishes this activity. The bus subscription ends in onDestroy.
 */
package com.garderio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.garderio.helpers.pojos.events.EventServiceToAct;
import com.garderio.helpers.services.WorkerService;
import com.garderio.helpers.services.WorkerServiceAction;
import com.garderio.utils.GeneralUtilities;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SplashScreenActivity extends AppCompatActivity {

    private EventBus defaultBus;

    protected Toast toastInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_screen);

        defaultBus = EventBus.getDefault();
        // Registration comes before the service is started, so a reply posted on the bus has a
        // subscriber here.
        defaultBus.register(this);

        // No extras are needed; the action string alone selects the sync in WorkerService.
        startService(WorkerServiceAction.INIT_SYNC.toString(), null);
    }

    @Override
    protected void onDestroy() {
        defaultBus.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final EventServiceToAct event) {
        if (event != null) {
            if (event.isError()) {
                // On failure the splash stays open and nothing retries the sync.
                showToast(event.getErrorHolder().getErrorMessage(SplashScreenActivity.this), Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(SplashScreenActivity.this, DispatcherActivity.class);
                // Reorder-to-front brings an existing dispatcher instance forward instead of
                // adding another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in the
                // dispatcher does not return here.
                finish();
            }
        }
    }

    public void showToast(int stringId, int length) {
        // The previous toast is passed in and the returned one is kept for the next call.
        toastInfo = GeneralUtilities.displayToast(toastInfo, stringId, length, true, this);
    }

    public void showToast(String text, int length) {
        toastInfo = GeneralUtilities.displayToast(toastInfo, text, length, true, this);
    }

    public void startService(String action, Bundle params) {
        // Builds an intent for WorkerService whose action selects the task; any bundle is copied
        // in as extras.
        Intent i = new Intent(this, WorkerService.class);
        if (params != null) {
            i.putExtras(params);
        }
        i.setAction(action);
        startService(i);
    }

}
