/*
 * Robolectric tests for the songs screen. Each test builds SongsPlayer, moves its ViewPager to a
 * tab, taps or long-presses list rows, and follows the intents those actions record into
 * CityStations and RadioPlayerActivity. It then checks titles, AppState fields and what the
 * MediaPlayerService returned by start() plays. The helpers chain together: open calls page, then
 * reads the next started activity from SongsPlayer's shadow, so each recorded intent must be read
 * in order. Expected names such as "Night Drive" depend on the song data the device side provides
 * when the tests run.
 */
package com.elvezo.worldfmradio.songs_player;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.ListView;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.elvezo.worldfmradio.all_stations.ListsTestSupport.*;
import static com.elvezo.worldfmradio.utils.RadioUtils.getSongByName;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongsPlayerTest {

    /**
     * setup() runs create, start, post-create, resume and visible in that order, so the returned
     * activity is already resumed and on screen before idle() is called.
     */
    static SongsPlayer songs() {
        SongsPlayer songs = Robolectric.buildActivity(SongsPlayer.class).setup().get();
        idle();
        return songs;
    }

    /**
     * Switches the pager with smooth scrolling off so the tab changes at once, then finds its
     * fragment by the tag FragmentPagerAdapter gives it, "android:switcher:<pager id>:<position>";
     * tab 1 becomes "android:switcher:" + R.id.container + ":1". If no fragment carries that tag
     * the lookup returns null and this throws NullPointerException.
     */
    static ListView page(SongsPlayer songs, int tab) {
        ((ViewPager) songs.findViewById(R.id.container)).setCurrentItem(tab, false);
        idle();
        String tag = "android:switcher:" + R.id.container + ":" + tab;
        return (ListView) songs.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.songs_listView);
    }

    /** Taps an entry of a tab and opens the CityStations it started. */
    static CityStations open(SongsPlayer songs, int tab, int position) {
        shadowOf(page(songs, tab)).performItemClick(position);
        // getNextStartedActivity removes the intent from the shadow's queue, so the intent of each
        // later tap is the one read next.
        Intent next = shadowOf(songs).getNextStartedActivity();
        assertEquals(CityStations.class.getName(), next.getComponent().getClassName());
        return openList(next);
    }

    @Test
    public void tabsListTheDevicesSongsAndATapPlaysOne() throws Exception {
        MediaPlayerService service = start();
        SongsPlayer songs = songs();
        TabLayout tabs = (TabLayout) songs.findViewById(R.id.tabs);
        assertEquals("Albums", tabs.getTabAt(1).getText());
        assertEquals("Night Drive", page(songs, 1).getItemAtPosition(1));
        assertEquals("Open Road", rowName(open(songs, 1, 1), 1));
        // The category is stored as kind, then "!%", then name: row 1 of the albums tab gives
        // "album!%Night Drive", and a row of tab 2 gives an "artist!%" value.
        assertEquals("album!%Night Drive", AppState.selectedCategory);
        assertEquals("Monsoon Song", rowName(open(songs, 2, 2), 0));
        assertEquals("artist!%Karthik Selvan", AppState.selectedCategory);

        // Row 1 of tab 0 opens a list titled "Pop" whose row 1 is the same "Open Road" song the
        // album listed.
        CityStations pop = open(songs, 0, 1);
        assertEquals("Pop", pop.getSupportActionBar().getTitle());
        RadioPlayerActivity player = tapToPlayer(pop, 1);
        assertPlays(service, getSongByName("Open Road").getStreamUrl(), player, "Open Road");
        assertEquals(View.VISIBLE, player.findViewById(R.id.trackseekbar).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.starttime).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.endtime).getVisibility());
    }

    @Test
    public void playNextQueuesASongThatNextPlays() throws Exception {
        MediaPlayerService service = start();
        SongsPlayer songs = songs();
        CityStations pop = open(songs, 0, 1);
        // getChildAt counts visible rows, so child 1 is list position 1 only while the list sits
        // at its top; performLongClick returns false when nothing handled the press, which
        // assertTrue catches.
        assertTrue(((ListView) pop.findViewById(R.id.station_listView)).getChildAt(1).performLongClick());
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0); // "Play Next"
        assertEquals("Open Road", AppState.queuedStation.getStationTitle());

        // Starting "Morning Raga" first shows that the queued song waits for next instead of
        // interrupting playback, and is then played out of list order.
        RadioPlayerActivity player = tapToPlayer(open(songs, 0, 0), 0);
        assertPlays(service, getSongByName("Morning Raga").getStreamUrl(), player, "Morning Raga");
        next(player);
        assertPlays(service, getSongByName("Open Road").getStreamUrl(), player, "Open Road");
    }

    @Test
    public void fabOpensThePlayingSessionAndScrollingTogglesTheBar() throws Exception {
        MediaPlayerService service = start();
        SongsPlayer songs = songs();
        // Plays row 0 of the list from tab 0 row 2, "Monsoon Song", so the fab has a playing
        // session to reopen.
        tapToPlayer(open(songs, 0, 2), 0);

        songs.findViewById(R.id.fabSongs).performClick();
        Intent next = shadowOf(songs).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds RadioPlayerActivity from
        // it to check that its extras lead back to the playing song.
        RadioPlayerActivity player = Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
        assertPlays(service, getSongByName("Monsoon Song").getStreamUrl(), player, "Monsoon Song");

        // Dragging from y 400 up to y 100 scrolls the list content upward and must hide the action
        // bar; the reverse drag must show it again.
        drag(page(songs, 0), 400, 100);
        assertFalse(songs.getSupportActionBar().isShowing());
        drag(page(songs, 0), 100, 400);
        assertTrue(songs.getSupportActionBar().isShowing());
    }

    @Test
    public void searchBoxOpensTheResultsAsTheHomeScreensDoes() throws Exception {
        start();
        SongsPlayer songs = songs();
        // Submitting "jazz" through the toolbar's SearchView (submit true fires the listener's
        // submit) must start CityStations with the results, which the test reads next from the
        // shadow.
        Toolbar toolbar = (Toolbar) songs.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.searchAction).getActionView()).setQuery("jazz", true);
        CityStations results = openList(shadowOf(songs).getNextStartedActivity());
        // The results are polled through await instead of being counted at once, until exactly one
        // row is listed.
        await(() -> ((ListView) results.findViewById(R.id.station_listView)).getCount() == 1);
        assertEquals("Skyline Jazz", rowName(results, 0));
    }

    /**
     * All three events share downTime t, so views treat them as one gesture, and x stays at 50 so
     * only vertical motion counts; drag(v, 400, 100) moves 300 px upward over 100 ms of event
     * time.
     */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }
}
