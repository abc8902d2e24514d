/*
 * Bound service that owns one MediaPlayer and reports state changes to a snapshot of
 * PlayerManager.listeners. playUrl resets the player and prepares it asynchronously. onPrepared
 * then starts playback, sets AppState.isPlaying and starts a once-a-second progress loop on the
 * main thread; stop, a new playUrl and onDestroy each remove that loop. Notification buttons
 * arrive as start commands whose actions share ACTION_PREFIX: they toggle play, click the hidden
 * next and previous buttons stored in AppState, reopen the player, or stop playback and clear the
 * notification.
 */
package com.elvezo.worldfmradio.radioManager;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;

import java.util.ArrayList;

/**
 * Plays one stream or song at a time with a MediaPlayer, tells the registered listeners, and
 * answers the buttons of the playback notification.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {
    static final String ACTION_PREFIX = "co.mobiwise.library.notification.media.";
    /**
     * Set to the running service in onCreate and cleared in onDestroy only if it still points to
     * this instance.
     */
    static MediaPlayerService instance;

    private final IBinder binder = new LocalBinder();
    /**
     * Posting to the main looper runs the progress updates, and so the listener calls, on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Kept so the play/pause button can restart the last stream after a stop.
     */
    private String lastUrl;
    private String stationTitle;
    private String imageUrl;
    private int position;
    private String category;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    // Reports the progress every second while something plays; a song that ended stops it.
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            // isPlaying is false after stop, reset or an error, so the loop ends by not posting
            // again.
            if (isPlaying()) {
                int current = mediaPlayer.getCurrentPosition();
                int total = mediaPlayer.getDuration();
                for (PlaybackListener listener : listeners()) {
                    listener.onPlaybackUpdate(current, total);
                }
                mainHandler.postDelayed(this, 1000);
            } else {
                AppState.isPlaying = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action and does nothing.
        String action = intent == null ? null : intent.getAction();
        if ((ACTION_PREFIX + "INTENT_PLAYPAUSE").equals(action)) {
            // Pause is a full stop: the player is reset, so resuming reopens lastUrl from the
            // start.
            if (isPlaying()) {
                stop();
            } else if (lastUrl != null) {
                playUrl(lastUrl);
            }
        } else if ((ACTION_PREFIX + "INTENT_NEXT").equals(action)) {
            // Next and previous reuse the player screen's buttons through AppState; if none has
            // been set, the notification button does nothing.
            if (AppState.hiddenButtonOne != null) {
                AppState.hiddenButtonOne.performClick();
            }
        } else if ((ACTION_PREFIX + "INTENT_PREV").equals(action)) {
            if (AppState.hiddenButtonTwo != null) {
                AppState.hiddenButtonTwo.performClick();
            }
        } else if ((ACTION_PREFIX + "INTENT_OPENPLAYER").equals(action)) {
            // Set true here, while the list and favourites screens set it false before opening the
            // player.
            AppState.restoreSaved = true;
            Intent player = new Intent(this, RadioPlayerActivity.class);
            // Starting an activity from a service requires the new-task flag.
            player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(player);
        } else if ((ACTION_PREFIX + "INTENT_CANCEL").equals(action) || (ACTION_PREFIX + "KILL_EVERYONE").equals(action)) {
            // Cancel and kill both stop playback and remove notification id 1.
            stop();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        }
        // Not sticky: if the system kills the service, it is not recreated until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The progress callbacks are removed before release, so the loop never touches a released
        // player.
        mainHandler.removeCallbacks(progressUpdate);
        mediaPlayer.release();
        AppState.isPlaying = false;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean isPlaying() {
        // MediaPlayer throws IllegalStateException in some states; that case is reported as not
        // playing.
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Starts the url from the beginning; listeners hear preparing now and ready once it plays. A
     * url the player cannot open ends as stopped.
     */
    public void playUrl(String url) {
        lastUrl = url;
        // Drops any pending progress post, so two loops never run after a quick switch.
        mainHandler.removeCallbacks(progressUpdate);
        AppState.isPlaying = false;
        try {
            // reset returns the player to the idle state that setDataSource requires, whatever
            // state it was in before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On a URL that cannot be opened the player is reset again, so the next playUrl starts
            // from idle.
            mediaPlayer.reset();
            for (PlaybackListener listener : listeners()) {
                listener.onPlaybackStopped();
            }
            return;
        }
        // Preparing and buffering are reported only after prepareAsync has been accepted.
        for (PlaybackListener listener : listeners()) {
            listener.onPlaybackPreparing();
            listener.onBufferingStarted();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // MediaPlayer calls this once prepareAsync completes.
        player.start();
        AppState.isPlaying = true;
        for (PlaybackListener listener : listeners()) {
            listener.onPlaybackReady(position, position);
            listener.onBufferingFinished();
        }
        mainHandler.postDelayed(progressUpdate, 1000);
    }

    public void stop() {
        mainHandler.removeCallbacks(progressUpdate);
        mediaPlayer.reset();
        AppState.isPlaying = false;
        for (PlaybackListener listener : listeners()) {
            listener.onPlaybackStopped();
        }
    }

    public void setStationInfo(String title, String imageUrl, int position, String category) {
        this.stationTitle = title;
        this.imageUrl = imageUrl;
        this.position = position;
        this.category = category;
        // An empty image URL is stored in AppState as null, the same as a missing one.
        AppState.imageUrl = imageUrl == null || imageUrl.isEmpty() ? null : imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public String getCategory() {
        return category;
    }

    private ArrayList<PlaybackListener> listeners() {
        // Copied so listeners can register or unregister during a callback without disturbing the
        // loop over them.
        return new ArrayList<>(PlayerManager.listeners);
    }
}
