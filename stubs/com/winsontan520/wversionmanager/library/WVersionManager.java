// Stand-in for WVersionManager (com.winsontan520.wversionmanager.library): fetches the version file, offers a newer version in a dialog.
package com.winsontan520.wversionmanager.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class WVersionManager {
    private final Activity activity;
    private String versionContentUrl;

    public WVersionManager(Activity activity) {
        this.activity = activity;
    }

    public void setVersionContentUrl(String url) {
        this.versionContentUrl = url;
    }

    public void checkVersion() {
        Ion.with(activity).load(versionContentUrl).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject version) {
                try {
                    if (e != null) {
                        throw e;
                    }
                    int currentCode = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionCode;
                    if (version.get("version_code").getAsInt() > currentCode) {
                        showDialog(version.get("content").getAsString());
                    }
                } catch (Exception ex) {
                    Log.e("WVersionManager", "version check failed: " + ex);
                }
            }
        });
    }

    private void showDialog(String content) {
        if (activity.isFinishing()) {
            return;
        }
        // This stub shows only Update and Later and stores no choice, unlike WVersionManager,
        // whose dialog also offers to ignore this version and which waits a set reminder time
        // before asking again.
        new AlertDialog.Builder(activity)
                .setTitle("New Update Available")
                .setMessage(content)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
