package com.elvezo.worldfmradio;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

/**
 * The registration endpoint's answer: once it accepted the id, the id is stored.
 */
public class RegistrationResponseCallback implements FutureCallback<JsonObject> {
    MainActivity activity;

    public RegistrationResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e, JsonObject result) {
        if (e == null && result != null && result.has("success")
                && result.get("success").getAsInt() == 1) {
            activity.saveRegId(activity.appContext, activity.regId);
        }
    }
}
