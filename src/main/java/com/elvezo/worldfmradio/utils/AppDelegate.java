/*
 * On creation, stores itself in a static field so that code without a Context, such as RadioUtils,
 * can reach the application. It then loads the saved favorites into AppState.
 */
package com.elvezo.worldfmradio.utils;

import com.elvezo.imageloader.AppController;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: reloads the saved favorites and hands out the analytics tracker.
 */
public class AppDelegate extends AppController {
    private static AppDelegate instance;
    private Tracker tracker;

    public static AppDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RadioUtils.loadFavorites(this);
    }

    /**
     * Synchronized, so callers on different threads share one tracker that is created on first
     * use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
