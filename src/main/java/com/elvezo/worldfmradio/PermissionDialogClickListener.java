/*
 * On OK, asks the activity to check permissions again, but only on API 23 or later, where runtime
 * permissions exist.
 */
package com.elvezo.worldfmradio;

import android.content.DialogInterface;
import android.os.Build;

/**
 * OK of the permission explanation: asks for the permissions again.
 */
public class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    MainActivity activity;

    public PermissionDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.checkPermissions();
        }
    }
}
