package com.elvezo.worldfmradio.radio_player_activity;

import com.elvezo.worldfmradio.utils.RadioStation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Shows the newest track the track service reports for the station in the player's status line.
 * An empty answer or a failed request shows the station's description, or "Live" without one.
 */
public class TrackInfoCallback implements FutureCallback<JsonArray> {
    private final RadioPlayerActivity activity;

    public TrackInfoCallback(RadioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Exception e, JsonArray result) {
        if (e == null && result != null && result.size() > 0 && result.get(0).isJsonObject()) {
            JsonObject track = result.get(0).getAsJsonObject();
            activity.statusView.setText("Now playing: " + text(track, "title") + " - " + text(track, "artist"));
        } else {
            RadioStation station = activity.currentStation;
            String description = station == null ? null : station.getDescription();
            activity.statusView.setText(description == null || description.isEmpty() ? "Live" : description);
        }
    }

    private static String text(JsonObject track, String key) {
        JsonElement value = track.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
