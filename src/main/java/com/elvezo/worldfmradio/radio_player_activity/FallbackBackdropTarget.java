package com.elvezo.worldfmradio.radio_player_activity;

/** Backdrop for the fallback station. */
class FallbackBackdropTarget extends BackdropTarget {
    FallbackBackdropTarget(RadioPlayerActivity activity) {
        super(activity);
    }
}
