/*
 * Ion callback for a station search on CityStations. It closes the progress dialog first; on
 * failure it only shows a toast and leaves the list as it was. On success it stores the parsed
 * stations in AppState.searchResults, rebuilds the activity's name and URL lists and local image
 * and detail lists in the same order, and installs a new StationListAdapter.
 */
package com.elvezo.worldfmradio.all_stations;

import android.app.ProgressDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.google.gson.JsonArray;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

/**
 * Fills CityStations with the stations the search request returned.
 */
public class SearchResultCallback implements FutureCallback<JsonArray> {
    CityStations activity;
    ProgressDialog progressDialog;

    public SearchResultCallback(CityStations activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompleted(Exception e, JsonArray result) {
        // Dismissed first, so the dialog closes on both the failure path and the success path.
        progressDialog.dismiss();
        if (e != null || result == null) {
            Toast.makeText(activity, "Search failed, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // StationListAdapter indexes this list by row when a search row is tapped, so the row
        // order must follow this list.
        AppState.searchResults = RadioUtils.stationsFromJson(result);
        ArrayList images = new ArrayList();
        ArrayList details = new ArrayList();
        activity.stationNames = new ArrayList();
        activity.stationUrls = new ArrayList();
        for (Object o : AppState.searchResults) {
            RadioStation station = (RadioStation) o;
            activity.stationNames.add(station.getStationTitle());
            activity.stationUrls.add(station.getStreamUrl());
            images.add(station.getImageUrl());
            details.add(station.getDescription());
        }
        // Set here so an empty result shows the "No stations found" text instead of a blank list.
        TextView emptyView = (TextView) activity.findViewById(R.id.empty_text);
        emptyView.setText("No stations found");
        activity.listView.setEmptyView(emptyView);
        // At construction the adapter treats taps as search results only if AppState.searchQuery
        // is non-null at that moment.
        activity.adapter = new StationListAdapter(activity, activity.stationNames, images, activity.stationUrls, details);
        activity.listView.setAdapter(activity.adapter);
    }
}
