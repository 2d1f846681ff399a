package com.garderio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Small helpers shared by the activities and fragments.
 */
public class GeneralUtilities {

    public static Toast displayToast(Toast previous, int stringId, int length, boolean cancelPrevious, Context context) {
        return displayToast(previous, context.getString(stringId), length, cancelPrevious, context);
    }

    /**
     * Shows a new toast and returns it, so the caller can hand it back next time. When
     * cancelPrevious is set, the previous toast is cancelled first.
     */
    public static Toast displayToast(Toast previous, String text, int length, boolean cancelPrevious, Context context) {
        if (cancelPrevious && previous != null) {
            previous.cancel();
        }
        Toast toast = Toast.makeText(context, text, length);
        toast.show();
        return toast;
    }

    /**
     * Whether any activity answers the intent.
     */
    public static boolean isCallable(Intent intent, Context context) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
