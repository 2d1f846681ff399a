/*
 * Wraps the vibrator and ringtone services behind an application context that init must set before
 * either method runs.
 */
package com.garderio.context;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.garderio.utils.LogUtils;

public class Device {

    private Context appContext;

    public void init(Context _context) {
        appContext = _context;
    }

    public void toggleVibrate(boolean _vibrate) {
        Vibrator v = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (!_vibrate) v.cancel();
        else {
            // The vibrator waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 1000 ms, and
            // repeat index 0 loops this from the start until cancel.
            long[] pVibrations = new long[]{100, 10, 100, 1000};
            v.vibrate(pVibrations, 0);
        }
    }

    public Uri getDefaultRingtoneUri() {
        // Falls back to the default alarm sound, and returns null when neither URI exists or no
        // Ringtone can be built from it.
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (ringtoneUri == null) ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (ringtoneUri == null) {
            LogUtils.w("No default ringtoneUri" + ringtoneUri);
            ringtoneUri = null;
        } else {
            Ringtone ringTone = RingtoneManager.getRingtone(appContext, ringtoneUri);

            if (ringTone == null) {
                LogUtils.w("No default ringtone " + ringtoneUri.toString());
                ringtoneUri = null;
            } else {
                ringTone.stop();
            }
        }
        return ringtoneUri;
    }
}
