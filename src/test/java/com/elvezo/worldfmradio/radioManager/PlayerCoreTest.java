/*
 * Exercises PlayerManager with a MediaPlayerService built by Robolectric. setUp registers a
 * listener that records playback callbacks into events, play() asks for a stream and advances the
 * looper, and tearDown destroys the service and empties the static listener list so callbacks do
 * not leak into later tests. A second test checks the notification MyService posts.
 */
package com.elvezo.worldfmradio.radioManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvezo.worldfmradio.MyService;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {
    static final String URL = "http://streams.stationhub.example/dhadkan-fm";
    final List<String> events = new ArrayList<>();
    /**
     * Held so tearDown can destroy the service created in setUp.
     */
    ServiceController<MediaPlayerService> controller;
    PlayerManager manager;

    @Before
    public void setUp() {
        // The stream reports 600 s of media and a 50 ms preparation delay, so the 100 ms idle in
        // play() is long enough for preparation to finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(600000, 50));
        controller = Robolectric.buildService(MediaPlayerService.class).create();
        manager = PlayerManager.create(RuntimeEnvironment.getApplication());
        manager.registerListener(new PlaybackListener() {
            public void onPlaybackPreparing() { events.add("preparing"); }
            public void onPlaybackReady(int pos, int stationPos) { events.add("ready"); }
            public void onPlaybackStopped() { events.add("stopped"); }
        });
    }

    @After
    public void tearDown() {
        controller.destroy();
        PlayerManager.listeners.clear();
    }

    private void play() {
        manager.playUrl(URL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void playUrlPlaysTheStreamAndReportsIt() {
        play();
        assertEquals(DataSource.toDataSource(URL), shadowOf(PlayerManager.getService().getMediaPlayer()).getDataSource());
        // Only preparing and ready are expected, in that order; a stopped callback would show up
        // here.
        assertEquals("[preparing, ready]", events.toString());
        assertTrue(manager.isPlaying());
        assertTrue(AppState.isPlaying);
    }

    @Test
    public void myServicePostsANotificationThatOpensThePlayer() {
        Robolectric.buildService(MyService.class).create();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 1 and checks that its content intent opens
        // RadioPlayerActivity.
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(RadioPlayerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
