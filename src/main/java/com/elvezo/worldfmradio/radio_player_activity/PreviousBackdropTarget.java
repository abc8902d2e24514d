package com.elvezo.worldfmradio.radio_player_activity;

/** Backdrop for the previous station. */
class PreviousBackdropTarget extends BackdropTarget {
    PreviousBackdropTarget(RadioPlayerActivity activity) {
        super(activity);
    }
}
