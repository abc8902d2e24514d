/*
 * Exercises MainActivity under Robolectric: the category and favourites tabs, the player header in
 * the navigation drawer, the reveal fab, search suggestions, drawer links, the first-run terms,
 * push registration and messages, runtime permissions and Back. setUp reads the stations JSON from
 * MainActivity.apiUrl, loads it through RadioUtils into the static AppState, resets the rest of
 * AppState, and builds a PlayerManager and a created MediaPlayerService. Most tests call start(),
 * which accepts the terms and sets up the activity with window focus; the terms test builds the
 * activity itself. Time moves only when idle advances the main looper's clock, and background work
 * is awaited with bounded sleep-and-idle loops.
 */
package com.elvezo.worldfmradio;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.elvezo.standin.StandInServer;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.gcm.GCMNotificationIntentService;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivityTest;
import com.elvezo.worldfmradio.songs_player.SongsPlayer;
import com.elvezo.worldfmradio.utils.*;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;

/** The home screen: tabs, drawer header, fab, search, drawer, first run, push, permissions, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    /**
     * The header test and assertPlays read this instance's media player and its playing state.
     */
    MediaPlayerService service;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Parsed as UTF-8 JSON from apiUrl plus stations and handed to RadioUtils.loadStations
        // before any activity exists.
        AppState.stationData = JsonParser.parseReader(new InputStreamReader(
                new URL(MainActivity.apiUrl + "stations").openStream(), "UTF-8")).getAsJsonObject();
        RadioUtils.loadStations(AppState.stationData);
        AppState.favorites.clear();
        AppState.searchResults.clear();
        // AppState is static and outlives a test, so every flag, name, list and position a test
        // can change is reset here.
        AppState.isPlaying = AppState.playingFavorites = AppState.playingSearchResults = AppState.showIntroReveal = false;
        AppState.categoryName = AppState.searchQuery = null;
        AppState.savedPosition = 0;
        // Each source reports a duration of 60000 ms and a preparation delay of 100 ms, so
        // playback starts only once the looper has advanced 100 ms; the header test idles 200.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        // A new PlayerManager per test, so no player from an earlier test is carried over.
        AppState.playerManager = PlayerManager.create(app);
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
    }

    MainActivity start() {
        // The terms are accepted first so the first-run dialog does not open;
        // windowFocusChanged(true) follows setup, and idle(0) runs what was posted for now.
        AppPreferences.getInstance().init(app);
        AppPreferences.getInstance().setTermsAccepted();
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        idle(0);
        return controller.get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ListView tab(MainActivity a, int position) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so tab n
        // is found by that tag and its root view is the list.
        return (ListView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String started(Activity a) {
        // Consumes the next started intent, so two calls in a row read two different starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    void assertPlays(RadioStation station) {
        // The expected value is built with DataSource.toDataSource from the station's stream URL,
        // the form in which ShadowMediaPlayer records setDataSource.
        assertEquals(DataSource.toDataSource(station.getStreamUrl()), shadowOf(service.getMediaPlayer()).getDataSource());
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void tabsOpenCategoriesSongsAndFavourites() {
        // Entry 3 of defaultList is made the only favourite before start, so the favourites tab
        // shows its title at position 0.
        RadioStation favourite = (RadioStation) AppState.defaultList.get(3);
        AppState.favorites.add(favourite);
        MainActivity a = start();
        ListView categories = tab(a, 0);
        assertEquals(AppState.categories.size(), categories.getAdapter().getCount());
        // Tapping a category stores it in AppState.selectedCategory and opens CityStations; the
        // Songs on Device entry opens SongsPlayer instead.
        tap(categories, AppState.categories.indexOf("Tamil"));
        assertEquals(CityStations.class.getName(), started(a));
        assertEquals("Tamil", AppState.selectedCategory);
        tap(categories, AppState.categories.indexOf("Songs on Device"));
        assertEquals(SongsPlayer.class.getName(), started(a));

        ListView favourites = tab(a, 1);
        assertEquals(favourite.getStationTitle(), favourites.getAdapter().getItem(0));
        tap(favourites, 0);
        // A favourite tap opens RadioPlayerActivity with channel_position 0 and sets
        // playingFavorites.
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("channel_position", -1));
        assertTrue(AppState.playingFavorites);
    }

    @Test
    public void headerPlaysStopsMovesAlongAndGivesUpBuffering() {
        View header = start().navigationView.getHeaderView(0);
        ImageView play = (ImageView) header.findViewById(R.id.play_image);
        View spinner = header.findViewById(R.id.main_radio_progress);
        RadioStation first = (RadioStation) AppState.defaultList.get(0);
        assertEquals(first.getStationTitle(), text(header, R.id.channel_name));

        play.performClick();
        // The spinner shows while the station prepares; after 200 ms, past the 100 ms preparation
        // delay, it is playing, the spinner is hidden and the button shows stop.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        idle(200);
        assertTrue(service.isPlaying());
        assertPlays(first);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals(R.drawable.lb_ic_stop, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Fast-forward moves to entry 1 of the first station's category; rewind then goes back to
        // the first station.
        RadioStation second = (RadioStation) RadioUtils.getStationsByCategory(first.getCategory()).get(1);
        ((ViewGroup) header.findViewById(R.id.ripple_media_ff)).getChildAt(0).performClick();
        idle(200);
        assertEquals(second.getStationTitle(), text(header, R.id.channel_name));
        assertPlays(second);
        ((ViewGroup) header.findViewById(R.id.ripple_fast)).getChildAt(0).performClick();
        idle(200);
        assertPlays(first);

        play.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.btn_playback_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A preparation delay of -1 means preparation never completes, so buffering continues
        // until the app gives up: still spinning at 29 s, then stopped with a toast by 31 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, -1));
        play.performClick();
        idle(29000);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        idle(2000);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals("Unable to play the station", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationPlayedElsewhereShowsOnComingHome() throws Exception {
        MainActivity rotated = start();
        // stationNames is static; recreating the activity must not add the names a second time, so
        // its size stays the same.
        int names = MainActivity.stationNames.size();
        controller.recreate(); // a rotation
        MainActivity a = controller.get();
        assertEquals(names, MainActivity.stationNames.size());
        // Header text of the destroyed instance, kept to show that only the new instance is
        // updated.
        String before = text(rotated.navigationView.getHeaderView(0), R.id.channel_name);
        RadioStation tamil = (RadioStation) RadioUtils.getStationsByCategory("Tamil").get(1);
        controller.pause().stop();
        AppState.categoryName = "Tamil"; // as a list and the player leave it
        AppState.savedPosition = 1;
        // Plays the second Tamil station while the activity is stopped, as another screen would;
        // when it resumes, the header must show that station.
        AppState.playerManager.playUrl(tamil.getStreamUrl());
        idle(200);
        controller.restart().resume().windowFocusChanged(true);
        assertEquals(tamil.getStationTitle(), text(a.navigationView.getHeaderView(0), R.id.channel_name));
        assertEquals(before, text(rotated.navigationView.getHeaderView(0), R.id.channel_name));
        // Waits for the media notification with id 1 and inflates its custom content view to read
        // the first line.
        RadioPlayerActivityTest.awaitNotifications();
        View shown = notifications().getNotification(1).contentView.apply(app, null);
        assertEquals(tamil.getStationTitle(), text(shown, R.id.notification_line_one));
    }

    @Test
    public void fabRevealOpensPlayerAndComingBackShowsFab() {
        // With showIntroReveal set, the fab's centre sits at the horizontal middle of clipView and
        // 80% of its height down, within 1 pixel; for example, a 1000-pixel-high clipView puts it
        // at 800.
        AppState.showIntroReveal = true;
        MainActivity a = start();
        idle(100);
        int laidOutLeft = a.fab.getLeft(), laidOutTop = a.fab.getTop();
        assertEquals(a.clipView.getWidth() / 2f, a.fab.getX() + a.fab.getWidth() / 2f, 1);
        assertEquals(a.clipView.getHeight() * 0.8f, a.fab.getY() + a.fab.getHeight() / 2f, 1);
        // The tap runs an animation and then, within 700 ms, starts RadioPlayerActivity for result
        // with request code 1, sets restoreSaved to the header's station and hides the fab.
        a.fab.performClick();
        idle(700);
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        assertEquals(RadioPlayerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertTrue(AppState.restoreSaved);
        assertEquals(text(a.navigationView.getHeaderView(0), R.id.channel_name),
                ((RadioStation) AppState.savedList.get(AppState.savedPosition)).getStationTitle());
        assertEquals(View.INVISIBLE, a.fab.getVisibility());

        // Delivering the result moves the fab back to its laid-out left and top, shows it and
        // hides clipView.
        shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, null);
        idle(700);
        assertEquals(laidOutLeft, a.fab.getX(), 1);
        assertEquals(laidOutTop, a.fab.getY(), 1);
        assertEquals(View.VISIBLE, a.fab.getVisibility());
        assertEquals(View.INVISIBLE, a.clipView.getVisibility());
    }

    @Test
    public void searchSuggestsAndOpensResults() throws Exception {
        MainActivity a = start();
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.searchAction);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Setting the query without submitting fills the suggestions cursor; sang matches only
        // Sangam Radio, read from column 1.
        search.setQuery("sang", false);
        idle(0);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Sangam Radio", suggestions.getString(1));
        ((SearchView.SearchAutoComplete) search.findViewById(R.id.search_src_text))
                .getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(CityStations.class.getName(), started(a));
        assertEquals("Sangam Radio", AppState.searchQuery);

        item.expandActionView();
        // Submitting Tamil sets searchQuery; CityStations, built from the started intent, fills
        // searchResults in the background, which is polled for about 5 s and must hold every Tamil
        // station.
        search.setQuery("Tamil", true);
        assertEquals("Tamil", AppState.searchQuery);
        Robolectric.buildActivity(CityStations.class, shadowOf(a).getNextStartedActivity()).setup();
        for (int i = 0; i < 100 && AppState.searchResults.isEmpty(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(RadioUtils.getStationsByCategory("Tamil").size(), AppState.searchResults.size());
    }

    @Test
    public void drawerSharesOpensLinksAndFacebook() {
        MainActivity a = start();
        MenuBuilder menu = (MenuBuilder) a.navigationView.getMenu();
        // performItemAction runs the navigation listener as a tap does; share starts an
        // ACTION_SEND intent.
        menu.performItemAction(menu.findItem(R.id.nav_share), 0);
        assertEquals(Intent.ACTION_SEND, shadowOf(a).getNextStartedActivity().getAction());

        MenuLink link = (MenuLink) AppState.menuLinks.get(0);
        // The drawer item for the first menu link is found by matching its title; its URL must be
        // the data of the started intent.
        for (int i = 0; i < menu.size(); i++) {
            if (link.getTitle().equals(menu.getItem(i).getTitle().toString())) {
                menu.performItemAction(menu.getItem(i), 0);
            }
        }
        assertEquals(Uri.parse(link.getUrl()), shadowOf(a).getNextStartedActivity().getData());

        // The like button opens an alert dialog whose WebView loads the page asserted below.
        a.findViewById(R.id.facebookLike).performClick();
        WebView page = (WebView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webView);
        assertEquals("http://www.fb.com/stationhub", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void firstRunTermsRejectClosesAcceptIsStored() {
        // Built directly instead of through start, so the terms have not been accepted and their
        // dialog shows; rejecting finishes the activity.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Terms & Conditions", shadowOf(terms).getTitle().toString());
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(first.isFinishing());

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting stores the choice: a third launch opens no new dialog, so the latest is still
        // this one.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(AppPreferences.getInstance().shouldShowTerms());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushRegistersAndPushMessageNotifies() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        MainActivity a = start();
        // Registration runs in the background; the id stored under regId in the MainActivity
        // preferences is polled for about 5 s and must match the last one StandInServer recorded.
        String regId = "standin-" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = app.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && prefs.getString("regId", "").isEmpty(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(regId, prefs.getString("regId", ""));
        assertEquals(regId, StandInServer.registrations().get(StandInServer.registrations().size() - 1).get("registration_id"));
        // registerDevice returns the stored id while appVersion matches, and returns an empty
        // string once appVersion is set to 0.
        assertEquals(regId, a.registerDevice());
        prefs.edit().putInt("appVersion", 0).commit();
        assertEquals("", a.registerDevice());

        shadowOf(app).clearStartedServices();
        // A c2dm RECEIVE broadcast carrying a message starts GCMNotificationIntentService;
        // handling it posts notification 18294, whose text is the message and whose tap opens
        // SplashScreen.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Ten new stations"));
        idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GCMNotificationIntentService.class, started).handleIntent();
        Notification n = notifications().getNotification(18294);
        assertEquals("Ten new stations", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionExplainsAndOkAsksAgain() {
        // With all three permissions granted, start requests none.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity a = start();
        assertNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        // A phone-state denial shows an explanation that mentions phone calls; pressing OK
        // requests phone state again, on its own.
        a.onRequestPermissionsResult(0, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("phone calls"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        // phone granted, storage denied: storage is asked alone and gets its own explanation
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        a.checkPermissions();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, asked);
        // The count of shown dialogs is taken so the storage denial must add exactly one.
        int shown = ShadowDialog.getShownDialogs().size();
        a.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("songs stored"));
    }

    @Test
    public void backClosesDrawerElseMovesTaskToBack() {
        MainActivity a = start();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        a.onBackPressed();
        // The drawer closes by animation, so up to 60 frames of 16 ms, about a second, are
        // stepped, each calling computeScroll to move it.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(Gravity.START); frame++) {
            idle(16);
            drawer.computeScroll(); // what drawing a frame does
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(shadowOf(a).isTaskMovedToBack());
        // With the drawer closed, Back moves the task to the back without finishing the activity.
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
    }
}
