/*
 * Receives the broadcast fired by a schedule's alarm and, only when the phone is idle, passes that
 * schedule id to AlarmService as a START_CALL request, holding a wake lock until the service
 * completes the intent.
 */
package com.garderio.helpers.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;

import com.garderio.helpers.services.AlarmService;
import com.garderio.helpers.services.AlarmServiceAction;
import com.garderio.utils.AppConstants;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An alarm broadcast with no extras is dropped, since the schedule id travels as an extra.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only start the fake call when no real call is in progress
            if (tel.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                Intent i = new Intent(context, AlarmService.class);
                i.setAction(AlarmServiceAction.START_CALL.toString());
                Bundle b = new Bundle();
                // getLong without a default gives 0 when the id extra is absent.
                b.putLong(AppConstants.EXTRA_SCHEDULE_ID, intent.getExtras().getLong(AppConstants.EXTRA_SCHEDULE_ID));
                i.putExtras(b);
                startWakefulService(context, i);
            }
        }
    }
}
