package com.elvezo.worldfmradio.radio_player_activity;

/** Backdrop for the station the player opens with. */
class CurrentBackdropTarget extends BackdropTarget {
    CurrentBackdropTarget(RadioPlayerActivity activity) {
        super(activity);
    }
}
