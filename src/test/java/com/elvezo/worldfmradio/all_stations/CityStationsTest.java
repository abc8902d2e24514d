package com.elvezo.worldfmradio.all_stations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.songs_player.SongsPlayer;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static com.elvezo.worldfmradio.all_stations.ListsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS reaches the https stand-in
public class CityStationsTest {
    static final String STREAMS = "http://streams.stationhub.example/";

    @Test
    public void categoryListsItsStationsAndATapPlaysOne() throws Exception {
        MediaPlayerService service = start();
        AppState.selectedCategory = "hindi";
        CityStations list = openList(new Intent());

        assertEquals("Hindi", list.getSupportActionBar().getTitle());
        assertEquals(3, list.listView.getCount());
        View first = row(list.listView, 0);
        assertEquals("Dhadkan FM", text(first, R.id.station_name));
        assertFalse(text(first, R.id.station_detail).isEmpty());
        assertNotNull(((ImageView) first.findViewById(R.id.station_image)).getDrawable());

        RadioPlayerActivity player = tapToPlayer(list, list.listView, 1);
        assertPlays(service, STREAMS + "sangam-radio", player, "Sangam Radio");
    }

    @Test
    public void searchShowsTheApisStationsOrSaysWhyNot() throws Exception {
        MediaPlayerService service = start();
        RadioUtils.setSearchQuery("jazz");
        CityStations list = openList(new Intent());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> list.adapter != null);
        assertFalse(progress.isShowing());
        assertEquals("Skyline Jazz", text(row(list.listView, 0), R.id.station_name));
        assertPlays(service, STREAMS + "skyline-jazz", tapToPlayer(list, list.listView, 0), "Skyline Jazz");

        RadioUtils.setSearchQuery("no such station");
        CityStations none = openList(new Intent());
        await(() -> none.adapter != null);
        assertEquals(0, none.listView.getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_text).getVisibility());
        assertEquals("No stations found", text(none.findViewById(android.R.id.content), R.id.empty_text));

        String api = RadioUtils.apiBaseUrl;
        RadioUtils.apiBaseUrl = api + "missing/";
        try {
            CityStations failed = openList(new Intent());
            await(() -> "Search failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            RadioUtils.apiBaseUrl = api;
        }
    }

    @Test
    public void nowPlayingListsTheGivenStationsAndPlaysThatList() throws Exception {
        MediaPlayerService service = start();
        ArrayList<HashMap<String, String>> type = new ArrayList<>();
        for (String[] s : new String[][]{{"Chennai Isai FM", "chennai-isai-fm"}, {"Harbour Lights Radio", "harbour-lights-radio"}}) {
            HashMap<String, String> station = new HashMap<>();
            station.put("stationName", s[0]);
            station.put("stationURL", STREAMS + s[1]);
            station.put("imageURL", "http://api.stationhub.example/images/" + s[1] + ".png");
            type.add(station);
        }
        CityStations list = openList(new Intent().putExtra("type", type));
        assertEquals("Now Playing", list.getSupportActionBar().getTitle());
        assertEquals("Harbour Lights Radio", text(row(list.listView, 1), R.id.station_name));

        RadioPlayerActivity player = tapToPlayer(list, list.listView, 0);
        assertPlays(service, STREAMS + "chennai-isai-fm", player, "Chennai Isai FM");
        player.findViewById(R.id.ripple_radio_ff).performClick();
        assertPlays(service, STREAMS + "harbour-lights-radio", player, "Harbour Lights Radio");
    }

    @Test
    public void fabRevealsTheSearchScreenAndBackLeaves() throws Exception {
        start();
        AppState.selectedCategory = "English";
        CityStations list = openList(new Intent());
        list.fab.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult search = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SongsPlayer.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(5, search.requestCode);
        assertNotEquals(View.VISIBLE, list.fab.getVisibility());

        shadowOf(list).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, list.fab.getVisibility());
        assertEquals(View.INVISIBLE, list.clipView.getVisibility());

        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
