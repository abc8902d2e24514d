/*
 * When run, checks whether the player is playing and, if not, abandons the request. It clears the
 * activity's playbackRequested flag and stops the player service when one exists. It also hides
 * the spinner, restores the play button and shows a toast.
 */
package com.elvezo.worldfmradio;

import android.view.View;
import android.widget.Toast;

import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.utils.AppState;

/**
 * Posted 30 s after buffering starts: a station that still does not play is given up.
 */
public class BufferTimeoutRunnable implements Runnable {
    MainActivity activity;

    public BufferTimeoutRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A station that started in time leaves everything untouched.
        if (AppState.playerManager.isPlaying()) {
            return;
        }
        activity.playbackRequested = false;
        // getService can return null, so stop is called only when a service exists.
        if (PlayerManager.getService() != null) {
            PlayerManager.getService().stop();
        }
        // The spinner is hidden and the play icon restored, so the user can start again.
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.playImage.setImageResource(R.drawable.btn_playback_play);
        activity.playImage.setVisibility(View.VISIBLE);
        Toast.makeText(activity, "Unable to play the station", Toast.LENGTH_SHORT).show();
    }
}
