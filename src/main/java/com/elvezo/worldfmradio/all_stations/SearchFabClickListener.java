/*
 * Computes the fab's centre relative to the reveal's clip view and also within its own parent,
 * stores both on CityStations, then starts the reveal.
 */
package com.elvezo.worldfmradio.all_stations;

import android.view.View;

/**
 * CityStations' fab: the reveal grows from the fab's centre.
 */
public class SearchFabClickListener implements View.OnClickListener {
    CityStations activity;

    public SearchFabClickListener(CityStations activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int[] fab = new int[2];
        int[] clip = new int[2];
        view.getLocationInWindow(fab);
        activity.clipView.getLocationInWindow(clip);
        // Subtracting the window positions puts the centre in clipView's coordinates; a fab at
        // window x 900, 112 px wide, over a clip view at x 0 gives revealX 956.
        activity.revealX = fab[0] - clip[0] + view.getWidth() / 2;
        activity.revealY = fab[1] - clip[1] + view.getHeight() / 2;
        // getX is relative to the fab's parent, not to the clip view, and is kept as a float.
        activity.fabCenterX = view.getX() + view.getWidth() / 2.0F;
        activity.fabCenterY = view.getY() + view.getHeight() / 2.0F;
        activity.showRevealAnimation();
    }
}
