// Stand-in for the Crashlytics crash reporting service (not served by a registry): it reports
// nothing and writes every log line to android.util.Log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
