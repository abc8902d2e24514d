/*
 * Static helpers shared by the list tests: start() prepares what every test needs, await() polls
 * for asynchronous results, and the rest open CityStations, read rows, tap through to
 * RadioPlayerActivity and check what the service is playing. Robolectric records started
 * activities instead of launching them, so tapToPlayer builds the player itself from the recorded
 * intent.
 */
package com.elvezo.worldfmradio.all_stations;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elvezo.standin.*;
import com.elvezo.worldfmradio.*;
import com.elvezo.worldfmradio.radioManager.*;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.*;
import com.google.gson.JsonParser;

import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the list and songs tests: stand-ins, directory, player service, taps. */
public class ListsTestSupport {

    public static MediaPlayerService start() throws Exception {
        StandInServer.start();
        MediaStoreStandIn.install();
        // Every data source reports 180 s of media and prepares with no delay, so playback starts
        // on the next looper idle.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Fetches the station directory from apiUrl + "stations" and loads it into RadioUtils,
        // closing the reader even if parsing throws.
        try (InputStreamReader in = new InputStreamReader(new URL(MainActivity.apiUrl + "stations").openStream(), "UTF-8")) {
            RadioUtils.loadStations(JsonParser.parseReader(in).getAsJsonObject());
        }
        AppState.searchQuery = null;
        // Clears the search, restore, favourites and queued-station state so each test starts from
        // the same AppState.
        AppState.restoreSaved = AppState.playingFavorites = AppState.playingSearchResults = false;
        AppState.queuedStation = null;
        AppState.playerManager = PlayerManager.create(RuntimeEnvironment.getApplication());
        AppState.playerManager.initialize();
        return Robolectric.buildService(MediaPlayerService.class).create().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 passes of 25 ms, about five seconds, idling the main looper between checks;
        // the final assert fails the test if time runs out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static String rowName(Activity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.station_listView);
        // ListView only has children for visible rows, so the adapter position is shifted by the
        // first visible one; e.g. position 3 with row 2 first visible reads child 1.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.station_name)).getText().toString();
    }

    public static CityStations openList(Intent intent) {
        CityStations list = Robolectric.buildActivity(CityStations.class, intent).setup().get();
        idle();
        return list;
    }

    /** Taps a row and opens the player the tap started. */
    public static RadioPlayerActivity tapToPlayer(Activity list, int position) {
        shadowOf((ListView) list.findViewById(R.id.station_listView)).performItemClick(position);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), next.getComponent().getClassName());
        RadioPlayerActivity player = Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
        idle();
        return player;
    }

    /**
     * Clicks the view inside the ripple wrapper around the next button.
     */
    public static void next(RadioPlayerActivity player) {
        ((MaterialRippleLayout) player.findViewById(R.id.ripple_radio_ff)).getChildView().performClick();
    }

    public static void assertPlays(MediaPlayerService service, String url, RadioPlayerActivity player, String title) {
        // Runs pending main-looper work first so the play request and title update have happened.
        idle();
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(service.getMediaPlayer()).getDataSource());
        assertEquals(title, ((TextView) player.findViewById(R.id.channel_name)).getText().toString());
    }
}
