/*
 * Reject-button handler for the first-run terms dialog: it finishes the MainActivity passed to the
 * constructor, which leaves the app.
 */
package com.elvezo.worldfmradio;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Reject in the first-run terms dialog closes the app.
 */
public class TermsRejectCallback implements MaterialDialog.SingleButtonCallback {
    MainActivity activity;

    public TermsRejectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        activity.finish();
    }
}
