package com.elvezo.worldfmradio.all_stations;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.standin.MediaStoreStandIn;
import com.elvezo.standin.StandInServer;
import com.elvezo.worldfmradio.MainActivity;
import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the list and songs tests share: the stand-ins, the directory, the player. */
public class ListsTestSupport {

    /** Starts the stand-ins, loads the directory as the app does and creates the player service. */
    public static MediaPlayerService start() throws Exception {
        StandInServer.start();
        MediaStoreStandIn.install();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        try (InputStreamReader in = new InputStreamReader(new URL(MainActivity.apiUrl + "stations").openStream(), "UTF-8")) {
            RadioUtils.loadStations(JsonParser.parseReader(in).getAsJsonObject());
        }
        AppState.searchQuery = null;
        AppState.restoreSaved = false;
        AppState.playingFavorites = false;
        AppState.playingSearchResults = false;
        AppState.queuedStation = null;
        AppState.playerManager = PlayerManager.create(RuntimeEnvironment.getApplication());
        AppState.playerManager.initialize();
        return Robolectric.buildService(MediaPlayerService.class).create().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads posts back). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static CityStations openList(Intent intent) {
        CityStations list = Robolectric.buildActivity(CityStations.class, intent).setup().get();
        idle();
        return list;
    }

    /** Taps a row and opens the player the tap started, as the system would. */
    public static RadioPlayerActivity tapToPlayer(Activity from, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), next.getComponent().getClassName());
        RadioPlayerActivity player = Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
        idle();
        return player;
    }

    public static void assertPlays(MediaPlayerService service, String url, RadioPlayerActivity player, String title) {
        idle();
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(service.getMediaPlayer()).getDataSource());
        assertEquals(title, text(player.findViewById(android.R.id.content), R.id.channel_name));
    }
}
