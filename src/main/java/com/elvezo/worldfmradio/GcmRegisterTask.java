/*
 * Registers with Google Cloud Messaging for SENDER_ID off the main thread. Then, on the main
 * thread, it stores the returned id on the activity and passes it to sendRegIdToServer. A failure
 * at either step is logged and not thrown.
 */
package com.elvezo.worldfmradio;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device for push messages and hands the id on to the app's server.
 */
public class GcmRegisterTask extends AsyncTask<Void, Void, String> {
    static final String SENDER_ID = "482917364051";
    MainActivity activity;

    public GcmRegisterTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Reuses the activity's client when it is set; otherwise gets one from the application
            // context.
            GoogleCloudMessaging gcm = activity.gcm != null ? activity.gcm
                    : GoogleCloudMessaging.getInstance(activity.appContext);
            return gcm.register(SENDER_ID);
        } catch (Exception e) {
            Log.e("RegisterActivity", "registration failed: " + e);
            // null signals failure to onPostExecute.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String regId) {
        // A null or empty id means registration failed, so nothing is stored or sent.
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        // Stored before sending, so RegistrationResponseCallback can save activity.regId once the
        // server accepts it.
        activity.regId = regId;
        try {
            activity.sendRegIdToServer(regId);
        } catch (Exception e) {
            // e.g. reading the device id without the phone permission
            Log.e("RegisterActivity", "sending the id failed: " + e);
        }
    }
}
