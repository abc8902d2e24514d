/*
 * Steps one forward from AppState.savedPosition and plays that station through playStation, or
 * shows a toast when the step passes the end of the list.
 */
package com.elvezo.worldfmradio;

import android.view.View;
import android.widget.Toast;

import com.elvezo.worldfmradio.utils.AppState;

/**
 * The drawer header's forward button: plays the next station of the playing list.
 */
public class RippleMediaFfClickListener implements View.OnClickListener {
    MainActivity activity;

    public RippleMediaFfClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int position = AppState.savedPosition + 1;
        // With 5 stations and savedPosition 4, position 5 is out of range and the toast shows.
        if (position >= activity.stationList.size()) {
            Toast.makeText(activity, "Sorry,Don't have item", Toast.LENGTH_SHORT).show();
        } else {
            RippleMediaPlayClickListener.playStation(activity, position);
        }
    }
}
