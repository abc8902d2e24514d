package com.elvezo.worldfmradio.radioManager;

/**
 * Playback events of MediaPlayerService, delivered on the main thread. Screens override the ones
 * they show.
 */
public interface PlaybackListener {

    default void onPlaybackPreparing() {
    }

    default void onPlaybackReady(int pos, int stationPos) {
    }

    default void onPlaybackStopped() {
    }

    default void onBufferingStarted() {
    }

    default void onBufferingFinished() {
    }

    default void onPlaybackUpdate(int currentDuration, int totalDuration) {
    }
}
