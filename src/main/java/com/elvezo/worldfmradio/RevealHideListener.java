/*
 * Calls the activity's showFabAgain when the reveal animation ends; start, cancel and repeat do
 * nothing.
 */
package com.elvezo.worldfmradio;

import io.codetail.animation.SupportAnimator;

/**
 * Once the reveal has shrunk back, brings the fab back.
 */
public class RevealHideListener implements SupportAnimator.AnimatorListener {
    MainActivity activity;

    public RevealHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart() {
    }

    /**
     * A cancelled animation reaches onAnimationCancel, which does not bring the fab back.
     */
    @Override
    public void onAnimationEnd() {
        activity.showFabAgain();
    }

    @Override
    public void onAnimationCancel() {
    }

    @Override
    public void onAnimationRepeat() {
    }
}
