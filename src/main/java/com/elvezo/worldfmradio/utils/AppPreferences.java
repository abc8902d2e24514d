/*
 * A lazily created singleton over the "app_preferences" file. init must run with a Context before
 * the other two methods, because until then prefs is null.
 */
package com.elvezo.worldfmradio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: whether the terms were accepted.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private SharedPreferences prefs;

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public boolean shouldShowTerms() {
        // True until setTermsAccepted has stored the flag, since a missing key reads as false.
        return !prefs.getBoolean("terms_accepted", false);
    }

    public void setTermsAccepted() {
        // commit writes synchronously, so the flag is on disk once this returns.
        prefs.edit().putBoolean("terms_accepted", true).commit();
    }
}
