package com.elvezo.worldfmradio;

import android.animation.Animator;
import android.view.View;

/**
 * The intro arc that moves the fab to the reveal centre: at its end the fab shows.
 */
public class FabRevealListener implements Animator.AnimatorListener {
    MainActivity activity;

    public FabRevealListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.fab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
