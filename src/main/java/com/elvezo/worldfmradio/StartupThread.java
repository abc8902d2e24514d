package com.elvezo.worldfmradio;

/**
 * Startup work off the main thread: once started, the header is filled on the main thread.
 */
public class StartupThread extends Thread {
    MainActivity activity;

    public StartupThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateNowPlaying();
            }
        });
    }
}
