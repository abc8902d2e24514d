/*
 * Listener for the opening reveal animation on CityStations. Only its end acts: it hides the fab
 * and starts SongsPlayer for a result, so the new screen opens over a fully covered list.
 */
package com.elvezo.worldfmradio.all_stations;

import android.content.Intent;
import android.view.View;

import com.elvezo.worldfmradio.songs_player.SongsPlayer;

import io.codetail.animation.SupportAnimator;

/**
 * When the reveal has covered the list, hides the fab and opens the search screen.
 */
public class RevealShowListener implements SupportAnimator.AnimatorListener {
    CityStations activity;

    public RevealShowListener(CityStations activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // INVISIBLE keeps the fab's space in the layout, so its position is unchanged when showFab
        // brings it back.
        activity.fab.setVisibility(View.INVISIBLE);
        // Request code 5 comes back with the result to CityStations' onActivityResult.
        activity.startActivityForResult(new Intent(activity, SongsPlayer.class), 5);
    }

    @Override
    public void onAnimationCancel() {
    }

    @Override
    public void onAnimationRepeat() {
    }
}
