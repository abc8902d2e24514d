/*
 * When the reveal animation ends, hides the fab, marks the saved state for restoring, and opens
 * RadioPlayerActivity for a result with the saved station position.
 */
package com.elvezo.worldfmradio;

import android.content.Intent;
import android.view.View;

import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;

import io.codetail.animation.SupportAnimator;

import java.util.ArrayList;

/**
 * Once the reveal covers the screen, opens the player on what plays now.
 */
public class RevealShowListener implements SupportAnimator.AnimatorListener {
    MainActivity activity;

    public RevealShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        activity.fab.setVisibility(View.INVISIBLE);
        // Nothing plays: the player restores the station the header shows.
        if (!AppState.isPlaying) {
            // Raw cast. The header's list is saved only when nothing plays, so a playing list
            // stays as the saved one.
            AppState.savedList = (ArrayList) activity.stationList;
        }
        // Set in both cases, so the player restores savedList at savedPosition.
        AppState.restoreSaved = true;
        Intent intent = new Intent(activity, RadioPlayerActivity.class);
        intent.putExtra("channel_position", AppState.savedPosition);
        // The result comes back with request code 1.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onAnimationCancel() {
    }

    @Override
    public void onAnimationRepeat() {
    }
}
