package com.elvezo.worldfmradio;

import android.view.View;

/**
 * The fab: the reveal grows from where the fab was touched.
 */
public class FabClickListener implements View.OnClickListener {
    MainActivity activity;

    public FabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // touchX/touchY are window coordinates; the reveal centre is in the clip view's.
        int[] clip = new int[2];
        activity.clipView.getLocationInWindow(clip);
        activity.revealCenterX = activity.touchX - clip[0];
        activity.revealCenterY = activity.touchY - clip[1];
        activity.showRevealAnimation();
    }
}
