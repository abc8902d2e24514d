/*
 * Drives the ListOfStations activity under Robolectric through its station list, search menus,
 * navigation drawer, playback controls and saved lists, and asserts on titles, rows, toasts,
 * notifications and started intents. Before each test, setUp starts StandInServer, empties the
 * static Global state and binds a created MusicService into the application, so the activity's
 * bind call receives that instance; then it launches the activity. Helpers turn user actions into
 * view clicks and then advance the main looper. The waiting helpers poll because replies from
 * other threads only arrive after real sleeps and looper idles. Global.progressDialog is the
 * shared sign that a load has finished, so most steps end with awaitLoaded.
 */
package com.elvezo.worldfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elvezo.standin.StandInServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListOfStationsTest {
    private Application app;
    /**
     * Created once per test and driven by hand: its binder is what the activity binds to, and
     * awaitServiceStart delivers each start command to this same instance, so
     * service.get().isPlaying() reflects what the activity asked for.
     */
    private ServiceController<MusicService> service;
    private ActivityController<ListOfStations> controller;
    private ListOfStations activity;

    @Before
    public void setUp() throws Exception {
        // Started before anything else, because creating the activity already fetches the Top 500
        // list and runs the version check.
        StandInServer.start();
        newProcess();
        app = RuntimeEnvironment.getApplication();
        // Every data source reports a duration of 180000 ms and a preparation delay of 0 ms, so
        // preparation completes as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        service = Robolectric.buildService(MusicService.class).create();
        // Routes bindService for this component to the created service's binder; without it, the
        // activity's bind would not reach the instance the assertions read.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.get().onBind(null));
        start();
    }

    // Global is static: a new process starts with it empty.
    private void newProcess() {
        Global.stations.clear();
        Global.staticStations.clear();
        Global.favList.clear();
        Global.recentList.clear();
        // Position and url go back to what a fresh process holds, so a station chosen by an
        // earlier test or an earlier pass of the restart loop cannot leak in.
        Global.position = -1;
        Global.url = "";
    }

    private void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible; create then waits for the
        // loads that these trigger.
        create(() -> controller = Robolectric.buildActivity(ListOfStations.class).setup());
    }

    // The version check answers in its own time: wait for its dialog so that it cannot land mid-test,
    // and for the Top 500 that an empty list loads.
    private void create(Runnable creation) throws Exception {
        // Captured first so the wait can tell a new dialog from one left over by a previous start,
        // such as a pass of the restart loop.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        creation.run();
        activity = controller.get();
        // The progress dialog also becomes the latest alert while the Top 500 loads, so it is
        // excluded; only the version check's own dialog ends this wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != Global.progressDialog);
        awaitLoaded();
    }

    /**
     * Advances the main looper's clock by 100 ms and runs everything posted or delayed up to then.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void await(BooleanSupplier done) throws Exception {
        // Polls at most 200 times with a 25 ms real sleep, about 5 seconds in all, idling the
        // looper each time so results posted from background threads are delivered; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitLoaded() throws Exception {
        // Needs Global.progressDialog to exist already, since every loading step in the activity
        // is judged by this one dialog.
        await(() -> !Global.progressDialog.isShowing());
    }

    private void menu(int id) throws Exception {
        // Calls the activity's options-item handling with this id, as a tap in the action bar
        // would.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private void drawer(int position) {
        ListView list = (ListView) activity.findViewById(R.id.navdrawer);
        // Builds the row view from the adapter and passes it, with position as both position and
        // id, to the item-click listener, as a real tap does.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void type(String text) {
        EditText box = (EditText) activity.findViewById(R.id.textView1);
        box.setText(text);
        // The text is set directly and then submitted with a single Enter key-down; no key-up is
        // sent, so the box has to act on the key-down alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    // Opens a search dialog, types into its box and taps the one entry left.
    private void choose(int menuId, String typed, String entry) throws Exception {
        shadowOf(activity).clickMenuItem(menuId);
        // The dialog opened by the menu item is searched through its decor view; find returns its
        // first EditText and first ListView.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class).setText(typed);
        ListView list = find(root, ListView.class);
        // Filtering happens after typing, so this waits until exactly one entry is left and it
        // equals the expected one: typing Reg must leave only Reggae.
        await(() -> list.getAdapter().getCount() == 1 && entry.equals(list.getAdapter().getItem(0)));
        // Position 0 is the single entry left; no row view is needed for this listener.
        list.performItemClick(null, 0, 0);
        awaitLoaded();
    }

    /**
     * Depth-first search in child order: returns the view itself if it matches, otherwise the
     * first match in its subtree, or null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int rows() {
        return ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /**
     * RecyclerView only binds rows it lays out, so the row is scrolled into view and the looper
     * idled before its view holder is looked up.
     */
    private View row(int position) {
        ((RecyclerView) activity.findViewById(R.id.list)).scrollToPosition(position);
        idle();
        return ((RecyclerView) activity.findViewById(R.id.list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.row_name)).getText().toString();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void top500() throws Exception {
        menu(R.id.top500);
        awaitLoaded();
    }

    // A row tap fetches the .pls; the host then runs the service the activity started.
    private void play(int position) throws Exception {
        row(position).performClick();
        awaitServiceStart();
    }

    private void awaitServiceStart() throws Exception {
        // Robolectric only records the intent the activity starts, so it is consumed here and its
        // command is delivered to the created MusicService.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 run onStartCommand on the same instance that is bound.
        service.startCommand(0, 1);
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void top500FillsTheListOnStart() throws Exception {
        // The Top 500 list loaded on start has 11 rows, with Radio Bangla Dhaka first.
        assertEquals("Top 500 Stations", title());
        assertEquals(11, rows());
        assertEquals("Radio Bangla Dhaka", rowName(0));
    }

    @Test
    public void searchesByTextAndDialogsAndShowNoResult() throws Exception {
        top500();
        menu(R.id.station_search);
        Dialog before = ShadowDialog.getLatestDialog();
        // Two letters start nothing: no new dialog appears and the title stays on the Top 500.
        type("ja");
        idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("Top 500 Stations", title());

        // Four letters run the search: the title becomes Jazz, with a single matching station.
        type("jazz");
        awaitLoaded();
        assertEquals("Jazz", title());
        assertEquals(1, rows());
        assertEquals("Smooth Jazz Lounge", rowName(0));

        // A song search lists the stations playing that song, here led by English Classic Rock
        // USA.
        menu(R.id.song_search);
        type("hotel california");
        awaitLoaded();
        assertEquals("English Classic Rock USA", rowName(0));

        // Each dialog search replaces the list, and its first row shows which result loaded; for
        // example, Saudi Arabia leads with Arab Hits FM Dubai.
        choose(R.id.genre_search, "Reg", "Reggae");
        assertEquals("Reggae", title());
        assertEquals("Reggae Roots Jamaica", rowName(0));
        choose(R.id.country_search, "Bang", "Bangladesh");
        assertEquals("Radio Bangla Dhaka", rowName(0));
        choose(R.id.country_search, "United S", "United States");
        assertEquals("English Classic Rock USA", rowName(0));
        choose(R.id.country_search, "Saudi", "Saudi Arabia");
        assertEquals("Arab Hits FM Dubai", rowName(0));
        choose(R.id.language_search, "Beng", "Bengali");
        assertEquals("Radio Bangla Dhaka", rowName(0));

        // Searched as typed, with the characters a URL must escape.
        menu(R.id.station_search);
        type("100%");
        awaitLoaded();
        assertEquals("100%", title());
        // Nothing matches 100%, so the list is empty and the noresult view is shown.
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noresult).getVisibility());
    }

    @Test
    public void playingStopsResumesReplaysAndPausesForCalls() throws Exception {
        // Before any station has been played, the refresh button only shows the Select Station
        // toast.
        click(R.id.fabbuttonrefresh);
        assertEquals("Select Station", ShadowToast.getTextOfLatestToast());

        top500();
        // Row 4 of the Top 500 is Bollywood Hindi Hits India; playing it sets Global.url to its
        // stream, shows the player layout and posts a notification with its name.
        play(4);
        assertEquals("http://streams.stationhub.example/sc1005", Global.url);
        assertTrue(service.get().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playerLayout).getVisibility());
        assertEquals("Bollywood Hindi Hits India", text(R.id.station_name));
        assertEquals("Playing : Tum Hi Ho - Arijit Singh", text(R.id.station_current_playing));
        NetworkImageView logo = (NetworkImageView) activity.findViewById(R.id.logo);
        // NetworkImageView loads the logo over the network, so it is polled until a bitmap
        // drawable is set.
        await(() -> logo.getDrawable() instanceof BitmapDrawable);
        List<Notification> shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("Bollywood Hindi Hits India", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // fabbutton toggles playback: the first press pauses and the second resumes.
        click(R.id.fabbutton);
        assertFalse(service.get().isPlaying());
        click(R.id.fabbutton);
        assertTrue(service.get().isPlaying());

        // Refresh replays the current station by starting the service again, so the
        // started-service step has to run once more.
        click(R.id.fabbuttonrefresh);
        awaitServiceStart();
        assertTrue(service.get().isPlaying());

        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // A ringing call pauses playback; the play button can resume it during the call, and going
        // off hook pauses it again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.get().isPlaying());
        click(R.id.fabbutton);
        assertTrue(service.get().isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(service.get().isPlaying());
    }

    @Test
    public void favouritesAndRecentlyPlayedSurviveARestart() throws Exception {
        // Drawer position 3 is Recently Played and position 2 is Favorites, as the titles below
        // confirm; both start empty, and only Recently Played fills after a play.
        drawer(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noresult).getVisibility());
        top500();
        play(4);
        drawer(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noresult).getVisibility());
        drawer(3);
        assertEquals(View.GONE, activity.findViewById(R.id.noresult).getVisibility());
        top500();
        // Row 1 of the Top 500 is Arab Hits FM Dubai; tapping its star makes it the only
        // favourite.
        row(1).findViewById(R.id.row_fav).performClick();

        // Each pass recreates the activity, as a rotation does, and checks both lists; between
        // passes the activity is destroyed and Global emptied, so pass 1 sees only what was stored
        // and read back, and one row each proves nothing was lost or doubled.
        for (int pass = 0; pass < 2; pass++) {
            create(() -> controller.recreate());
            drawer(2);
            assertEquals("Favorites", title());
            assertEquals(1, rows());
            assertEquals("Arab Hits FM Dubai", rowName(0));
            drawer(3);
            assertEquals("Recently Played", title());
            assertEquals(1, rows());
            assertEquals("Bollywood Hindi Hits India", rowName(0));
            controller.pause().stop().destroy();
            newProcess();
            start();
        }

        // A stored station with an empty field is read, and so are the ones after it.
        controller.pause().stop().destroy();
        newProcess();
        // Two records, each ending in $, with fields split by ^; the first has an empty field, and
        // both must come back as rows.
        app.getSharedPreferences("myPrefs", 0).edit().putString("favStations",
                "Radio One^Unknown^^1012^http://api.stationhub.example/images/one.png$Arab Hits FM Dubai^Nour El Ain - Amr Diab^Arabic Pop^1002^http://api.stationhub.example/images/arab-hits.png$").commit();
        start();
        drawer(2);
        assertEquals(2, rows());
        assertEquals("Arab Hits FM Dubai", rowName(1));
    }

    @Test
    public void homeAndBackBringTop500BackThenBackgroundTheApp() throws Exception {
        top500();
        create(() -> controller.recreate());
        drawer(2);
        // Drawer position 0 brings back the Top 500 from another list.
        drawer(0);
        assertEquals("Top 500 Stations", title());
        assertEquals(11, rows());

        menu(R.id.station_search);
        type("jazz");
        awaitLoaded();
        assertEquals(1, rows());
        // The first Back from a search result restores the Top 500 without leaving; a second Back
        // on the Top 500 moves the task to the back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("Top 500 Stations", title());
        assertEquals(11, rows());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void drawerOpensFilterSettingsAndLinks() throws Exception {
        // Drawer position 1 opens a filter dialog with 6 choices; picking the first reloads the
        // 11-row list.
        drawer(1);
        ListView filter = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(6, filter.getAdapter().getCount());
        filter.performItemClick(null, 0, 0);
        awaitLoaded();
        assertEquals(11, rows());

        String[] links = {"https://play.google.com/store/apps/details?id=com.elvezo.radiomirchi", null,
                "http://fb.com/examplepage", "mailto:support@vendor.example",
                "https://play.google.com/store/apps/details?id=com.elvezo.worldfmradio"};
        // Drawer positions 4 to 8 each start an activity: position 5, the null entry, opens Prefs,
        // and the others open the link at the same index as a view intent.
        for (int i = 0; i < links.length; i++) {
            drawer(4 + i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (links[i] == null) {
                assertEquals(Prefs.class.getName(), next.getComponent().getClassName());
                continue;
            }
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(links[i], next.getDataString());
        }

        // Settings: the checkbox turns the notification off for the next station played.
        drawer(5);
        // The list activity is paused and stopped while Prefs is in front; Prefs is built from the
        // intent the drawer started.
        controller.pause().stop();
        Prefs prefs = Robolectric.buildActivity(Prefs.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Clicking the first preference turns notificationCheck from its default of true to false.
        prefs.getListView().performItemClick(null, 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notificationCheck", true));
        // Restarting and resuming brings the list back, so the next play happens with the changed
        // preference.
        controller.restart().resume();
        idle();
        play(0);
        assertTrue(service.get().isPlaying());
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void aHigherVersionCodeOffersTheUpdate() throws Exception {
        // setUp has already waited for this dialog, which offers the update because the version
        // code it was given is higher.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version of World FM Radio is available.", shadowOf(dialog).getMessage().toString());
    }
}
