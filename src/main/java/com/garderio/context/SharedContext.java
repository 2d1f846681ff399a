/*
 * One process-wide instance owns an internet helper, a preferences holder, an audio controller and
 * a device helper. The first getInstance call creates them through initNew. Each later call runs
 * init again, which rebinds all four to the newly passed context.
 */
package com.garderio.context;

import android.content.Context;

public class SharedContext {
    private Context baseContext;
    private AudioController audioController;
    private Internet internet;
    private Preferences preferences;
    private Device device;

    private static SharedContext sharedContext;

    //singleton
    private SharedContext() {
    }

    public static SharedContext getInstance(Context _context) {
        if (sharedContext == null) {
            sharedContext = new SharedContext();
            sharedContext.initNew(_context);
        } else {
            sharedContext.init(_context);
        }
        return sharedContext;
    }

    public synchronized Preferences getPreferences() {
        return preferences;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    public Device getDevice() {
        return device;
    }

    public void init(Context _context) {
        // The helpers get the application context, so no activity is kept by the singleton.
        baseContext = _context.getApplicationContext();
        internet.init(baseContext);
        preferences.init(baseContext);
        audioController.init(baseContext);
        device.init(baseContext);
    }

    /**
     * The helpers must exist before init, because init calls each of them; init alone on a fresh
     * instance would throw NullPointerException.
     */
    public void initNew(Context _context) {
        internet = new Internet();
        preferences = new Preferences();
        audioController = new AudioController();
        device = new Device();
        init(_context);
    }

    public void onDestroy() {
    }

    /**
     * The answer comes from the internet helper created in initNew.
     */
    public boolean isInternetAvailable() {
        return internet.isConnected();
    }
}
