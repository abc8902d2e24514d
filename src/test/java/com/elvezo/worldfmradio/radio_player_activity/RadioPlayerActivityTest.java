/*
 * Drives RadioPlayerActivity end to end: setUp loads the station directory, resets AppState and
 * creates MediaPlayerService and a PlayerManager, then open() reaches the player the way a tap on
 * CityStations does. Every stream reports one hour of media and a one-second preparation delay, so
 * buffer() idles 1.5 s of main-looper time to get past preparation. Tests check playback through
 * the service's MediaPlayer data source and through the player's views, toasts, alarms,
 * notifications and started activities. Notification buttons are pressed by applying their
 * RemoteViews and handing the resulting intent to the service by hand.
 */
package com.elvezo.worldfmradio.radio_player_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elvezo.standin.MediaStoreStandIn;
import com.elvezo.standin.StandInServer;
import com.elvezo.worldfmradio.MainActivity;
import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerActivityTest {
    private Application app;
    private MediaPlayerService service;
    /**
     * Kept from the last open() so a test can move the player through its lifecycle.
     */
    private ActivityController<RadioPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Streams take a second to buffer and last an hour.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 1000));
        app = RuntimeEnvironment.getApplication();
        // Loads the directory served at apiUrl + "stations" into RadioUtils before anything asks
        // for stations by name.
        try (Reader in = new InputStreamReader(new URL(MainActivity.apiUrl + "stations").openStream(), StandardCharsets.UTF_8)) {
            RadioUtils.loadStations(JsonParser.parseReader(in).getAsJsonObject());
        }
        // Clears shared AppState so a search, queued station, image or restore flag from one test
        // doesn't carry into another.
        AppState.searchQuery = null;
        AppState.queuedStation = null;
        AppState.imageUrl = null;
        AppState.restoreSaved = AppState.playingFavorites = AppState.playingSearchResults = false;
        // Built here and read by playing() and press() through this field.
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        AppState.playerManager = PlayerManager.create(app);
    }

    // Opens the player as a tap on CityStations' list of that category does.
    private RadioPlayerActivity open(String category, int position) {
        AppState.selectedCategory = category;
        CityStations list = Robolectric.buildActivity(CityStations.class).setup().get();
        // Robolectric only records the activity the tap starts, so the player is built from that
        // intent and set up, which sets the stream on the service's player.
        shadowOf((ListView) list.findViewById(R.id.station_listView)).performItemClick(position);
        controller = Robolectric.buildActivity(RadioPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        return controller.get();
    }

    private RadioPlayerActivity play(String category, int position) {
        RadioPlayerActivity player = open(category, position);
        buffer();
        return player;
    }

    private static void buffer() {
        // 1500 ms is past the 1000 ms preparation delay set in setUp, so after this the stream is
        // prepared and playing.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to about five seconds of 25 ms sleeps, idling the main looper each time so background
        // results posted to it run.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    // Notifications are built on a worker, one after another: waits for those asked for so far.
    public static void awaitNotifications() throws Exception {
        // The serial executor runs tasks one at a time in submission order, so this empty task
        // finishing means every earlier one has; get throws TimeoutException after 10 s.
        FutureTask<Void> built = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(built);
        built.get(10, TimeUnit.SECONDS);
    }

    private static String text(RadioPlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(RadioPlayerActivity a, int rippleId) {
        ((MaterialRippleLayout) a.findViewById(rippleId)).getChildView().performClick();
    }

    private static int iconOf(ImageView view) {
        // Compares drawables by the resource they were created from, e.g. R.drawable.play versus
        // R.drawable.lb_ic_stop.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String playing() {
        // Identifies the stream by the MediaPlayer's data source string, which stream() builds the
        // same way.
        return shadowOf(service.getMediaPlayer()).getDataSource().toString();
    }

    private static String stream(String title) {
        // Looks up the station by title in the loaded directory and converts its stream URL to the
        // same DataSource form.
        return DataSource.toDataSource(RadioUtils.getSongByName(title).getStreamUrl()).toString();
    }

    @Test
    public void playsTheTappedStationWithItsDetailsArtAndTrack() throws Exception {
        // Hindi position 1 is Sangam Radio; before buffering, the progress bar shows in place of
        // the play button.
        RadioPlayerActivity a = open("Hindi", 1);

        assertEquals(stream("Sangam Radio"), playing());
        assertEquals("Sangam Radio", text(a, R.id.channel_name));
        assertEquals("64 kbps", text(a, R.id.channel_bitrate));
        assertEquals("962 Listeners", text(a, R.id.channel_listeners));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, a.playButton.getVisibility());

        buffer();
        assertTrue(service.isPlaying());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(R.drawable.lb_ic_stop, iconOf(a.playButton));
        // The track text and the art load asynchronously, so they are awaited rather than read
        // once.
        await(() -> text(a, R.id.textstatus).equals("Now playing: Ganga Kinare - Ustad Rahim Khan"));
        // The art is the station's served 256 px image, the backdrop a blurred bitmap.
        await(() -> a.albumArtView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) a.albumArtView.getDrawable()).getBitmap().getWidth() == 256);
        await(() -> a.blurView.getDrawable() != null && a.blurView.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void nextAndPreviousMoveAlongTheListAndPlayTheQueuedStationFirst() {
        // Walks the Hindi list Dhadkan FM, Sangam Radio, Mumbai Masti 98: rewind at position 0
        // only toasts and keeps Dhadkan FM.
        RadioPlayerActivity a = play("Hindi", 0);
        click(a, R.id.ripple_radio_rew);
        assertEquals("Sorry,you have reached end of list", ShadowToast.getTextOfLatestToast());
        assertEquals(stream("Dhadkan FM"), playing());

        // A queued station is played by the next forward step ahead of the list, after which
        // forward resumes at Sangam Radio, position 1.
        AppState.queuedStation = RadioUtils.getSongByName("Skyline Jazz");
        click(a, R.id.ripple_radio_ff);
        assertEquals("Skyline Jazz", text(a, R.id.channel_name));
        assertEquals(stream("Skyline Jazz"), playing());
        click(a, R.id.ripple_radio_ff);
        assertEquals("Sangam Radio", text(a, R.id.channel_name));
        assertEquals(stream("Sangam Radio"), playing());
        click(a, R.id.ripple_radio_ff);
        // Two steps from Sangam Radio: the first reaches Mumbai Masti 98, the last row, and the
        // second only toasts.
        click(a, R.id.ripple_radio_ff);
        assertEquals("Sorry,Don't have item", ShadowToast.getTextOfLatestToast());
        assertEquals(stream("Mumbai Masti 98"), playing());
        // Rewind from the last row goes back to Sangam Radio, so the queued Skyline Jazz was not
        // inserted into the list.
        click(a, R.id.ripple_radio_rew);
        assertEquals("Sangam Radio", text(a, R.id.channel_name));
        assertEquals(stream("Sangam Radio"), playing());
    }

    @Test
    public void playButtonStopsAndRestartsTheStation() {
        RadioPlayerActivity a = play("Tamil", 1);
        // The first click stops playback and shows the play icon; the second starts again and
        // needs buffer() before it plays.
        a.playButton.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.play, iconOf(a.playButton));
        a.playButton.performClick();
        buffer();
        assertTrue(service.isPlaying());
        assertEquals(stream("Madurai Melody"), playing());
        assertEquals(R.drawable.lb_ic_stop, iconOf(a.playButton));
    }

    @Test
    public void favouriteTogglesWithToasts() {
        // English position 2 is Pulse 101 Hits; the heart starts outlined because it isn't yet a
        // favourite.
        RadioPlayerActivity a = play("English", 2);
        ImageView heart = (ImageView) a.findViewById(R.id.ripple_fav_img);
        assertEquals(R.drawable.heart_outline_3x, iconOf(heart));
        click(a, R.id.ripple_fav);
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(RadioUtils.isFavorite("Pulse 101 Hits"));
        // The added station is at index 0 of AppState.favorites.
        assertEquals("Pulse 101 Hits", ((RadioStation) AppState.favorites.get(0)).getStationTitle());
        assertEquals(R.drawable.favorite_3x, iconOf(heart));
        click(a, R.id.ripple_fav);
        assertEquals("Removed from Favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(RadioUtils.isFavorite("Pulse 101 Hits"));
        assertEquals(R.drawable.heart_outline_3x, iconOf(heart));
    }

    @Test
    public void seekBarSeeksASongOnTheDevice() {
        // Installed before play() so the "Songs on Device" category has songs; position 2 is City
        // Lights.
        MediaStoreStandIn.install();
        RadioPlayerActivity a = play("Songs on Device", 2);
        assertEquals("City Lights", text(a, R.id.channel_name));
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        a.seekBar.setProgress(25);
        // The seek is delivered through the listener's stop-tracking callback, as when a drag
        // ends. The expected 900000 ms is a quarter of the 3600000 ms duration from setUp,
        // matching progress 25 out of 100.
        shadowOf(a.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(900000, service.getMediaPlayer().getCurrentPosition());
    }

    @Test
    public void homeOpensMainActivityAndBackLeaves() {
        RadioPlayerActivity a = play("Hindi", 0);
        click(a, R.id.ripple_home);
        buffer();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Back from there, the player's button stops and plays again.
        controller.pause().stop().restart().resume();
        a.playButton.performClick();
        assertFalse(service.isPlaying());
        a.playButton.performClick();
        buffer();
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.lb_ic_stop, iconOf(a.playButton));

        RadioPlayerActivity b = play("Hindi", 0);
        // A second player on the same station; back should finish it.
        b.onBackPressed();
        buffer();
        assertTrue(b.isFinishing());
    }

    @Test
    public void listButtonShowsTheCategoryAndATapPlaysOne() {
        RadioPlayerActivity a = play("Hindi", 1);
        click(a, R.id.ripple_list);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Shows the current category as station names, with the playing row, position 1, checked.
        ExpandableStationListActivity list = Robolectric.buildActivity(ExpandableStationListActivity.class, intent).setup().get();
        assertEquals(3, list.listView.getCount());
        assertEquals("Mumbai Masti 98", list.listView.getItemAtPosition(2));
        assertTrue(list.listView.isItemChecked(1));

        shadowOf(list.listView).performItemClick(2);
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        // The tapped station opens in a player started with FLAG_ACTIVITY_CLEAR_TOP, and the list
        // finishes itself.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        RadioPlayerActivity b = Robolectric.buildActivity(RadioPlayerActivity.class, next).setup().get();
        assertEquals("Mumbai Masti 98", text(b, R.id.channel_name));
        assertEquals(stream("Mumbai Masti 98"), playing());
    }

    @Test
    public void sleepTimerStopsPlaybackAtThePickedTime() {
        RadioPlayerActivity a = play("English", 0);
        click(a, R.id.ripple_sleep);
        SleepFragmentActivity sleep = Robolectric.buildActivity(SleepFragmentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((NumberPicker) sleep.findViewById(R.id.sleep_minutes)).setValue(1);
        // Picker value 1 is expected to give 30 minutes, per the toast.
        sleep.findViewById(R.id.sleep_set).performClick();
        assertEquals("Radio will stop in 30 minutes", ShadowToast.getTextOfLatestToast());
        assertTrue(sleep.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The wake-up alarm should fire 30 × 60000 = 1800000 ms from now, within 5 s either way.
        assertEquals(System.currentTimeMillis() + 30 * 60000, alarm.getTriggerAtMs(), 5000);

        assertTrue(service.isPlaying());
        // Firing the alarm and idling the looper must stop playback.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());

        // With playback stopped, a fresh sleep screen opened without an intent shows the "Nothing
        // is playing" message.
        SleepFragmentActivity idle = Robolectric.buildActivity(SleepFragmentActivity.class).setup().get();
        assertTrue(((TextView) idle.findViewById(R.id.sleep_message)).getText().toString().startsWith("Nothing is playing"));
    }

    @Test
    public void notificationShowsTheStationAndItsButtonsReachTheService() throws Exception {
        RadioPlayerActivity a = play("Hindi", 0);
        // Stops and restarts playback, then waits for buffering and for the serial notification
        // work so notification 1 exists before it is read.
        a.playButton.performClick();
        a.playButton.performClick();
        buffer();
        awaitNotifications();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        assertNotNull(notification);
        // The expanded RemoteViews are inflated into a real view so its buttons can be clicked.
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Dhadkan FM", ((TextView) view.findViewById(R.id.notification_line_one)).getText().toString());

        // The expanded play button toggles: the first press stops playback, the second restarts
        // it.
        press(view, R.id.notification_expanded_play);
        assertFalse(service.isPlaying());
        press(view, R.id.notification_expanded_play);
        buffer();
        assertTrue(service.isPlaying());
        // Next and previous on the notification move the open player between Dhadkan FM and Sangam
        // Radio.
        press(view, R.id.btnNext);
        assertEquals("Sangam Radio", text(a, R.id.channel_name));
        press(view, R.id.btnPrevious);
        assertEquals("Dhadkan FM", text(a, R.id.channel_name));
        buffer();
        // Collapse stops playback and removes notification 1.
        press(view, R.id.notification_collapse);
        assertFalse(service.isPlaying());
        assertNull(shadowOf(nm).getNotification(1));

        a.playButton.performClick();
        buffer();
        awaitNotifications();
        // After playing again, the delete button on the compact content view also stops playback
        // and clears the notification.
        press(shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app)), R.id.btnDelete);
        assertFalse(service.isPlaying());
        assertNull(shadowOf(nm).getNotification(1));
    }

    // A tap on a notification button sends its intent to the service.
    private void press(View notificationView, int id) {
        notificationView.findViewById(id).performClick();
        // The click fires the button's PendingIntent, which Robolectric records as a started
        // service instead of delivering it; the intent is checked to resolve to MediaPlayerService
        // and then handed to onStartCommand directly.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), app.getPackageManager().resolveService(sent, 0).serviceInfo.name);
        service.onStartCommand(sent, 0, 1);
    }
}
