/*
 * Drives CityStations through three sources of rows: a category from the loaded directory, a
 * search sent to the API, and a list of station maps passed in the intent. Tapping a row should
 * start RadioPlayerActivity playing that station. Shared setup, polling and row helpers come from
 * ListsTestSupport, and each test calls start() first so the directory, player manager and service
 * exist before the list opens.
 */
package com.elvezo.worldfmradio.all_stations;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.songs_player.SongsPlayer;
import com.elvezo.worldfmradio.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import static com.elvezo.worldfmradio.all_stations.ListsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityStationsTest {
    static final String STREAMS = "http://streams.stationhub.example/";

    @Test
    public void categoryListsItsStationsAndATapPlaysOne() throws Exception {
        MediaPlayerService service = start();
        // The lowercase key still yields the title "Hindi", and the category holds three stations
        // with Sangam Radio at position 1.
        AppState.selectedCategory = "hindi";
        CityStations list = openList(new Intent());
        assertEquals("Hindi", list.getSupportActionBar().getTitle());
        assertEquals(3, list.listView.getCount());
        View first = list.listView.getChildAt(0);
        assertEquals("Dhadkan FM", rowName(list, 0));
        assertTrue(((TextView) first.findViewById(R.id.station_detail)).getText().toString().contains("Bollywood"));
        assertNotNull(((ImageView) first.findViewById(R.id.station_image)).getDrawable());
        assertPlays(service, STREAMS + "sangam-radio", tapToPlayer(list, 1), "Sangam Radio");
    }

    @Test
    public void searchShowsTheApisStationsOrSaysWhyNot() throws Exception {
        MediaPlayerService service = start();
        RadioUtils.setSearchQuery("jazz");
        CityStations list = openList(new Intent());
        // The progress dialog is taken before awaiting, while the search is still running, so the
        // later check can see that it was dismissed once the adapter arrived.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> list.adapter != null);
        assertFalse(progress.isShowing());
        assertEquals("Skyline Jazz", rowName(list, 0));
        assertPlays(service, STREAMS + "skyline-jazz", tapToPlayer(list, 0), "Skyline Jazz");

        // A query matching nothing still sets an adapter, but with zero rows and the empty-text
        // view shown instead.
        RadioUtils.setSearchQuery("no such station");
        CityStations none = openList(new Intent());
        await(() -> none.adapter != null);
        assertEquals(0, none.listView.getCount());
        TextView empty = (TextView) none.findViewById(R.id.empty_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No stations found", empty.getText().toString());

        String api = RadioUtils.apiBaseUrl;
        // Appending "missing/" sends the search to a different path, and the test expects the
        // failure toast; the finally block restores the static base URL.
        RadioUtils.apiBaseUrl = api + "missing/";
        try {
            openList(new Intent());
            await(() -> "Search failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            RadioUtils.apiBaseUrl = api;
        }
    }

    @Test
    public void nowPlayingListsTheGivenStationsAndPlaysThatList() throws Exception {
        MediaPlayerService service = start();
        ArrayList<HashMap<String, String>> type = new ArrayList<>();
        for (String name : new String[]{"Chennai Isai FM", "Harbour Lights Radio"}) {
            // Turns each name into the slug used in its URLs, e.g. "Chennai Isai FM" becomes
            // "chennai-isai-fm".
            String slug = name.toLowerCase().replace(' ', '-');
            type.add(new HashMap<>(Map.of("stationName", name, "stationURL", STREAMS + slug,
                    "imageURL", "http://api.stationhub.example/images/" + slug + ".png")));
        }
        // Passing the maps as the "type" extra replaces the directory lookup and titles the screen
        // "Now Playing"; the player then steps through this same list, so next() from row 0
        // reaches row 1.
        CityStations list = openList(new Intent().putExtra("type", type));
        assertEquals("Now Playing", list.getSupportActionBar().getTitle());
        assertEquals("Harbour Lights Radio", rowName(list, 1));

        RadioPlayerActivity player = tapToPlayer(list, 0);
        assertPlays(service, STREAMS + "chennai-isai-fm", player, "Chennai Isai FM");
        next(player);
        assertPlays(service, STREAMS + "harbour-lights-radio", player, "Harbour Lights Radio");
    }

    @Test
    public void fabRevealsTheSearchScreenAndBackLeaves() throws Exception {
        start();
        AppState.selectedCategory = "English";
        CityStations list = openList(new Intent());
        list.fab.performClick();
        // Advances the main looper clock by a second so delayed work started by the fab click runs
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult search = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SongsPlayer.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(5, search.requestCode);
        assertNotEquals(View.VISIBLE, list.fab.getVisibility());

        // Cancelling the search result should bring the fab back and hide the clip view once two
        // seconds of looper time have passed.
        shadowOf(list).receiveResult(search.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, list.fab.getVisibility());
        assertEquals(View.INVISIBLE, list.clipView.getVisibility());

        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
