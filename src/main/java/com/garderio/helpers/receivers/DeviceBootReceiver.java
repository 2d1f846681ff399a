/*
 * After the device boots, asks AlarmService to register the alarms of upcoming schedules again,
 * because alarms set through AlarmManager do not survive a reboot; the wake lock taken here is
 * held until the service completes the intent.
 */
package com.garderio.helpers.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.garderio.helpers.services.AlarmService;
import com.garderio.helpers.services.AlarmServiceAction;
import com.garderio.utils.LogUtils;

public class DeviceBootReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("Receiving alarm");
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtils.i("Receiving boot completed");
            Intent i = new Intent(context, AlarmService.class);
            i.setAction(AlarmServiceAction.RESCHEDULE_ALARMS.toString());
            startWakefulService(context, i);
        }
    }
}
