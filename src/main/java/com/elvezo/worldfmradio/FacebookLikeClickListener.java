package com.elvezo.worldfmradio;

import android.view.View;

/**
 * The "Like us on Facebook" bar: opens the Facebook page.
 */
public class FacebookLikeClickListener implements View.OnClickListener {
    MainActivity activity;

    public FacebookLikeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openFacebookPage();
    }
}
