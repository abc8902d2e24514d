/*
 * Shows a loading state, requests the station directory asynchronously with Ion, and hands the
 * reply to onDirectoryLoaded. That method loads the stations into AppState. If loading throws or
 * leaves the default list empty, it shows the error and stays; otherwise it starts MainActivity,
 * passes on the notification extras, and finishes itself.
 */
package com.elvezo.worldfmradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.elvezo.worldfmradio.utils.UrlHelper;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * The launcher: fetches the station directory from the API, then opens MainActivity. Without a
 * directory it stays and says the server could not be reached.
 */
public class SplashScreen extends AppCompatActivity {
    ProgressBar progressBar;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar) findViewById(R.id.splash_progress);
        statusText = (TextView) findViewById(R.id.splash_status);
        statusText.setText(R.string.splash_loading);
        Ion.with(this)
                .load(UrlHelper.buildUrl(MainActivity.apiUrl, "stations"))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A request error becomes a null result, so both kinds of failure take the
                        // same not-loaded path.
                        onDirectoryLoaded(e == null ? result : null);
                    }
                });
    }

    void onDirectoryLoaded(JsonObject result) {
        // The reply can arrive after the user has left the screen; in that case nothing is shown
        // or started.
        if (isFinishing()) {
            return;
        }
        boolean loaded = false;
        // Any exception while loading counts as not loaded, and so does a directory with no
        // default stations.
        try {
            RadioUtils.loadStations(result);
            AppState.stationData = result;
            loaded = !AppState.defaultList.isEmpty();
        } catch (Exception ex) {
        }
        if (!loaded) {
            progressBar.setVisibility(View.GONE);
            statusText.setText(R.string.splash_error);
            Toast.makeText(this, R.string.splash_error, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // The playback notification opens this screen with these extras for MainActivity.
        if (getIntent().hasExtra("status")) {
            intent.putExtra("status", getIntent().getStringExtra("status"));
        }
        if (getIntent().hasExtra("showmorecategory")) {
            intent.putExtra("showmorecategory", getIntent().getStringExtra("showmorecategory"));
        }
        startActivity(intent);
        // Finishing removes the splash, so Back from MainActivity does not return here.
        finish();
    }
}
