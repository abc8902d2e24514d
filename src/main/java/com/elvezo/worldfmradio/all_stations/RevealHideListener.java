/*
 * Listener for the closing reveal animation on CityStations: start, cancel and repeat do nothing,
 * and only the end brings the fab back through showFab.
 */
package com.elvezo.worldfmradio.all_stations;

import io.codetail.animation.SupportAnimator;

/**
 * When the reveal has shrunk back, brings the fab back.
 */
public class RevealHideListener implements SupportAnimator.AnimatorListener {
    CityStations activity;

    public RevealHideListener(CityStations activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        activity.showFab();
    }

    @Override
    public void onAnimationCancel() {
    }

    @Override
    public void onAnimationRepeat() {
    }
}
