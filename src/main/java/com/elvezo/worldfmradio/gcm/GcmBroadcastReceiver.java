package com.elvezo.worldfmradio.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * WakefulBroadcastReceiver ensures that the device does not go back into a sleep state
 * until the app finishes executing.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            // Targets the intent at GCMNotificationIntentService in this package, so the same
            // extras reach onHandleIntent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    GCMNotificationIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
            // Reports RESULT_OK to the broadcast sender.
            setResultCode(Activity.RESULT_OK);
        }
}
