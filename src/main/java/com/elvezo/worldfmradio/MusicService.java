/*
 * Bound and started service that owns one MediaPlayer for the stream in Global.url. Each start
 * command releases any previous player, builds a new one and prepares it asynchronously.
 * onPrepared starts playback, and both success and error dismiss Global.progressDialog. Bound
 * clients reach the instance through ServiceBinder to pause, resume or query playback.
 */
package com.elvezo.worldfmradio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Returned from onBind; its getService hands out this service, so clients in the same process
     * call it directly.
     */
    private final IBinder mBinder = new ServiceBinder();
    private MediaPlayer mPlayer;

    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first keeps only one player alive when a new station is started.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(Global.url);
            // prepareAsync returns at once; buffering finishes later in onPrepared or onError.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("MusicService", "cannot play " + Global.url, e);
            // A bad address fails here, before any callback can run, so the dialog is closed now.
            dismissProgress();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        dismissProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        dismissProgress();
        // Returning true marks the error as handled, so MediaPlayer does not also call a
        // completion listener.
        return true;
    }

    private void dismissProgress() {
        if (Global.progressDialog != null && Global.progressDialog.isShowing()) {
            Global.progressDialog.dismiss();
        }
    }

    public void pauseMusic() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void resumeMusic() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isMyMusicPlayerOn() {
        // True once a player exists, even while it is paused or still preparing.
        return mPlayer != null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            // Nulled so later calls see that there is no player.
            mPlayer = null;
        }
    }
}
