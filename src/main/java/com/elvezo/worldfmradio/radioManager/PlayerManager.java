/*
 * Starts MediaPlayerService, binds to it through the application context, and forwards playback
 * calls to whatever service is running, which it reads from MediaPlayerService.instance. Listeners
 * live in one static list shared by every PlayerManager, so release() on any manager empties it
 * for all of them. create() replaces the held instance on each call, while getInstance() builds
 * one only on first use. initialize() and prepare() both just bind.
 */
package com.elvezo.worldfmradio.radioManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * The screens' handle on MediaPlayerService: starts and binds it, and hands calls and listeners on
 * to it.
 */
public class PlayerManager {
    private static PlayerManager instance;
    /**
     * Static and package-visible, so it is a single list no matter how many managers exist.
     */
    static final ArrayList<PlaybackListener> listeners = new ArrayList<>();

    private final Context context;
    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private PlayerManager(Context context) {
        // Keeps the application context, so the manager can outlive the screen that made it and
        // unbindService runs on the same context as bindService.
        this.context = context.getApplicationContext();
    }

    public static PlayerManager create(Context context) {
        instance = new PlayerManager(context);
        return instance;
    }

    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    /**
     * The running service, or null while none has been created.
     */
    public static MediaPlayerService getService() {
        return MediaPlayerService.instance;
    }

    public void initialize() {
        bind();
    }

    public void prepare() {
        bind();
    }

    public void bind() {
        Intent intent = new Intent(context, MediaPlayerService.class);
        // The service is started as well as bound, so it keeps running after release() unbinds it.
        context.startService(intent);
        // The OR keeps bound true once any bind has succeeded, so a later failed bind does not
        // drop the pending unbind.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE) || bound;
    }

    public void release() {
        listeners.clear();
        // bound is cleared before unbinding, so a second release() skips unbindService, which
        // throws IllegalArgumentException for a connection that is no longer bound.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    public void registerListener(PlaybackListener listener) {
        // A listener already in the list is ignored, so registering the same screen twice still
        // delivers each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlaying() {
        // Returns false while no service exists yet.
        return getService() != null && getService().isPlaying();
    }

    public void playUrl(String url) {
        // Needs a created service, because getService() returns null before one exists.
        getService().playUrl(url);
    }

    public void seekTo(int ms) {
        getService().getMediaPlayer().seekTo(ms);
    }

    public int getDuration() {
        return getService().getMediaPlayer().getDuration();
    }

    public int getCurrentPosition() {
        return getService().getMediaPlayer().getCurrentPosition();
    }
}
