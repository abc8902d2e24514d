package com.elvezo.worldfmradio.songs_player;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import static com.elvezo.worldfmradio.all_stations.ListsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS reaches the https stand-in
public class SongsPlayerTest {

    static SongsPlayer songs() {
        SongsPlayer songs = Robolectric.buildActivity(SongsPlayer.class).setup().get();
        idle();
        return songs;
    }

    static ListView page(SongsPlayer songs, int tab) {
        ((ViewPager) songs.findViewById(R.id.container)).setCurrentItem(tab, false);
        idle();
        ListView shown = null;
        for (android.support.v4.app.Fragment f : songs.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("section") == tab) {
                shown = (ListView) f.getView().findViewById(R.id.songs_listView);
            }
        }
        return shown;
    }

    /** Taps an entry of a tab and opens the CityStations it started. */
    static CityStations open(SongsPlayer songs, int tab, String name) {
        ListView list = page(songs, tab);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        Intent next = shadowOf(songs).getNextStartedActivity();
        assertEquals(CityStations.class.getName(), next.getComponent().getClassName());
        return openList(next);
    }

    static int find(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(text(row(list, i), R.id.station_name))) {
                return i;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void tabsListTheDevicesSongsAndATapPlaysOne() throws Exception {
        MediaPlayerService service = start();
        SongsPlayer songs = songs();
        TabLayout tabs = (TabLayout) songs.findViewById(R.id.tabs);
        assertEquals("Folders", tabs.getTabAt(0).getText());
        assertEquals("Artists", tabs.getTabAt(2).getText());

        CityStations album = open(songs, 1, "Night Drive");
        assertEquals("album!%Night Drive", AppState.selectedCategory);
        assertEquals(2, listOf(album).getCount());
        CityStations artist = open(songs, 2, "Karthik Selvan");
        assertEquals("Monsoon Song", text(row(listOf(artist), 0), R.id.station_name));

        CityStations folder = open(songs, 0, "Pop");
        assertEquals("Pop", folder.getSupportActionBar().getTitle());
        ListView rows = listOf(folder);
        RadioPlayerActivity player = tapToPlayer(folder, rows, find(rows, "Open Road"));
        assertPlays(service, RadioUtils.getSongByName("Open Road").getStreamUrl(), player, "Open Road");
        assertEquals(View.VISIBLE, player.findViewById(R.id.trackseekbar).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.starttime).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.endtime).getVisibility());
    }

    static ListView listOf(CityStations list) {
        return (ListView) list.findViewById(R.id.station_listView);
    }

    @Test
    public void playNextQueuesASongThatNextPlays() throws Exception {
        MediaPlayerService service = start();
        SongsPlayer songs = songs();
        CityStations pop = open(songs, 0, "Pop");
        ListView rows = listOf(pop);
        View openRoad = row(rows, find(rows, "Open Road"));
        assertTrue(openRoad.performLongClick());
        idle();
        // the long press shows the row's context menu; "Play Next" is its one entry
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        assertEquals("Open Road", AppState.queuedStation.getStationTitle());

        CityStations classical = open(songs, 0, "Classical");
        ListView classics = listOf(classical);
        RadioPlayerActivity player = tapToPlayer(classical, classics, find(classics, "Morning Raga"));
        assertPlays(service, RadioUtils.getSongByName("Morning Raga").getStreamUrl(), player, "Morning Raga");
        player.findViewById(R.id.ripple_radio_ff).performClick();
        assertPlays(service, RadioUtils.getSongByName("Open Road").getStreamUrl(), player, "Open Road");
    }

    @Test
    public void fabOpensThePlayingSessionAndScrollingTogglesTheBar() throws Exception {
        MediaPlayerService service = start();
        SongsPlayer songs = songs();
        CityStations tamil = open(songs, 0, "Tamil");
        tapToPlayer(tamil, listOf(tamil), 0);

        songs.findViewById(R.id.fabSongs).performClick();
        Intent next = shadowOf(songs).getNextStartedActivity();
        RadioPlayerActivity player = Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
        assertPlays(service, RadioUtils.getSongByName("Monsoon Song").getStreamUrl(), player, "Monsoon Song");

        ListView folders = page(songs, 0);
        drag(folders, 400, 100);
        assertFalse(songs.getSupportActionBar().isShowing());
        drag(folders, 100, 400);
        assertTrue(songs.getSupportActionBar().isShowing());
    }

    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }
}
