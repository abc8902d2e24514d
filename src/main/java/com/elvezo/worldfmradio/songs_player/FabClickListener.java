package com.elvezo.worldfmradio.songs_player;

import android.view.View;

/**
 * SongsPlayer's fab: opens the player on what plays now.
 */
public class FabClickListener implements View.OnClickListener {
    SongsPlayer activity;

    public FabClickListener(SongsPlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openRadioPlayer();
    }
}
