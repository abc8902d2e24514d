package com.elvezo.worldfmradio.radio_player_activity;

/** Backdrop for the next station. */
class NextBackdropTarget extends BackdropTarget {
    NextBackdropTarget(RadioPlayerActivity activity) {
        super(activity);
    }
}
