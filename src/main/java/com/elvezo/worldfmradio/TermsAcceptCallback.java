package com.elvezo.worldfmradio;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvezo.worldfmradio.utils.AppPreferences;

/**
 * Accept in the first-run terms dialog: the answer is stored, the dialog is not shown again.
 */
public class TermsAcceptCallback implements MaterialDialog.SingleButtonCallback {
    public TermsAcceptCallback(MainActivity activity) {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        AppPreferences.getInstance().setTermsAccepted();
    }
}
