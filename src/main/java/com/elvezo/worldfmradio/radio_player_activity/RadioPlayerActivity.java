/*
 * Full-screen player that picks a station list and a current station from intent extras and shared
 * AppState. It shows the station's title, bitrate and listener figures and its artwork, plus a
 * seek bar for on-device and "Top Hindi Songs" entries, and drives playback through the shared
 * PlayerManager and MediaPlayerService. Previous and next move channelPosition through
 * stationList, refresh the views, store position and category in default SharedPreferences and
 * start the new stream; the forward and rewind ripples, two hidden AppState buttons and track
 * completion all lead there. The activity registers as PlaybackListener so buffering and progress
 * callbacks can swap the spinner, play icon and seek bar. When launched with thumbnail bounds, the
 * artwork grows out of that rectangle on entry and shrinks back into it before leaving.
 */
package com.elvezo.worldfmradio.radio_player_activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdView;
import com.elvezo.worldfmradio.MainActivity;
import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.SplashScreen;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlaybackListener;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.utils.AppDelegate;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Implements PlaybackListener so AppState.playerManager can report buffering and playback
 * position. onPlaybackUpdate and onBufferingFinished wrap their view work in runOnUiThread, while
 * onBufferingStarted touches views directly on whatever thread calls it.
 */
public class RadioPlayerActivity extends AppCompatActivity implements PlaybackListener {
    static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    static String logTag = "RADIO_DEV";
    /**
     * Copied into decodeOptions.inSampleSize in onCreate. BitmapFactory rounds a sample size down
     * to a power of two, so 5 decodes at one quarter of each dimension.
     */
    static int defaultSampleSize = 5;
    TextView statusLabel;
    TextView startTimeView;
    TextView endTimeView;
    FloatingActionButton playButton;
    MaterialRippleLayout homeRipple;
    ImageView albumArtView;
    MaterialRippleLayout favRipple;
    MaterialRippleLayout sleepRipple;
    MaterialRippleLayout rewindRipple;
    MaterialRippleLayout forwardRipple;
    ImageView favImageView;
    ImageView clipImageView;
    /**
     * Filled from PlayerManager.getService() in loadCurrentRadio, onCreate, playPrevious, playNext
     * and onResume. The home button sets it to null after releasing the player, and onResume uses
     * that null to attach again.
     */
    MediaPlayerService mediaService;
    /**
     * Station being shown and played. Set by loadCurrentRadio and by the previous and next steps,
     * and taken from the first defaultList entry by buildNotification when it is still null.
     */
    RadioStation currentStation;
    ProgressBar progressBar;
    SeekBar seekBar;
    TextView statusView;
    TextView channelNameView;
    TextView bitrateView;
    TextView listenersView;
    private com.google.android.gms.analytics.Tracker analyticsTracker;
    private int notificationIcon = R.drawable.radio;
    View contentView;
    KenBurnsView blurView;
    Handler uiHandler;
    private LinearLayout stationDetailsView;
    /**
     * Starts true in onCreate and is set true again when the enter fade ends. collapseFullscreen
     * clears it, and hideRunnable hides the controls only while it is true.
     */
    private boolean fullscreenVisible;
    private int animationDuration = 600;
    private FrameLayout clipContainer;
    private MaterialRippleLayout listRipple;
    private View rootView;
    /**
     * Offset and scale that map the full-size clipImageView onto the tapped thumbnail. They are
     * computed once in the pre-draw listener of animateOnLayout, used as the start state by
     * animateEnter and as the end state by animateExit. If never computed they stay 0, and the
     * exit then shrinks the image to zero size.
     */
    int thumbLeft;
    int thumbTop;
    float thumbScaleX;
    float thumbScaleY;
    /**
     * Screen rectangle of the thumbnail that launched this screen, read from the top, left, width
     * and height extras; a missing key reads as 0.
     */
    int originLeft;
    int originTop;
    int originWidth;
    int originHeight;
    private NotificationManager notificationManager;
    private ColorDrawable placeholderDrawable;
    private BitmapFactory.Options decodeOptions;
    /**
     * Size of the chosen stationList. playNext treats channelPosition equal to stationCount - 1 as
     * the end of the list.
     */
    private int stationCount;
    /**
     * Created on the thread that builds the activity, so runnables posted here run on the main
     * thread.
     */
    private final Handler animHandler = new Handler();
    /**
     * Non-null when the activity is recreated from saved state; animateOnLayout then skips the
     * enter animation.
     */
    private Bundle savedState;
    private boolean isBusy = false;
    private final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Makes the controls visible and queues them to hide again 500 ms later through
     * scheduleFadeOut.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.setVisibility(View.VISIBLE);
            scheduleFadeOut(500);
        }
    };
    /**
     * Does nothing once collapseFullscreen has cleared fullscreenVisible, so a hide that was
     * queued before the collapse leaves contentView as it is.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

            if (fullscreenVisible) {
                contentView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Dims a pressed view to 20% opacity and restores full opacity on release or cancel. Below
     * Jelly Bean, a zero-length AlphaAnimation with fillAfter holds the same opacity instead of
     * setAlpha.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops parents such as a scrolling container from taking over the gesture
                    // until the finger lifts or the gesture is cancelled.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        view.setAlpha(0.2F);
                    } else {
                        AlphaAnimation alpha = new AlphaAnimation(1F, 0.2F);
                        alpha.setDuration(0);
                        alpha.setFillAfter(true);
                        view.startAnimation(alpha);
                    }
                    // Returning true consumes DOWN, UP and CANCEL, so the view's own onTouchEvent,
                    // and with it any click listener, does not run while this listener is
                    // attached.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        view.setAlpha(1F);
                    } else {
                        AlphaAnimation alpha = new AlphaAnimation(0.2F, 1F);
                        alpha.setDuration(0);
                        alpha.setFillAfter(true);
                        view.startAnimation(alpha);
                    }
                    return true;
            }
            // MOVE and other actions are left unhandled and passed on.
            return false;
        }
    };
    private int hideDelayCounter = 0;
    String category;
    int channelPosition;
    int playbackMode = 1;// 0 - shuffle,1 - default,2- loop, 3-loop one
    String albumName = null;
    String artistName = null;
    /**
     * List passed as the nowPlaying extra. When present it wins over every AppState list in
     * loadCurrentRadio, unless a saved session is being restored.
     */
    ArrayList nowPlayingList = null;
    /**
     * Each control handler clears every pending callback and message on this handler before
     * acting.
     */
    Handler hideHandler = new Handler();
    int lastPosition = 0;
    /**
     * Raw list of RadioStation objects indexed by channelPosition. It is replaced wholesale by
     * loadCurrentRadio and published as AppState.savedList.
     */
    ArrayList stationList = new ArrayList();
    /**
     * Set by the buffering callbacks: true while a stream is loading, false once it has started or
     * failed.
     */
    boolean isBuffering = false;

    /**
     * The framework calls this for each inflated view that has a parent, so rootView ends up
     * holding the last parent passed in, which can be null for a root view.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        rootView = parent;
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Splits milliseconds by integer division. For example, 3,725,000 ms gives 1 h, 2 min and 5 s
     * and prints 01:02:05, while 125,000 ms prints 02:05 because the hour field is dropped when it
     * is zero. Hours are not wrapped, and a value between -999 and 999 prints 00:00.
     */
    private String formatTime(long duration) {
        StringBuffer buf = new StringBuffer();
        int hours = (int) (duration / (60 * 60 * 1000));
        int minutes = (int) ((duration % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) (((duration % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
        if (hours != 0)
            buf
                    .append(String.format("%02d", hours))
                    .append(":")
                    .append(String.format("%02d", minutes)).append(":")
                    .append(String.format("%02d", seconds));
        else
            buf
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds));
        return buf.toString();
    }

    /**
     * Views are looked up before loadCurrentRadio and restoreCurrentStation run because both write
     * into them. The click handlers are attached only after the station has been chosen and
     * possibly started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for animateOnLayout, which runs the enter animation only on a fresh start.
        savedState = savedInstanceState;
        setContentView(R.layout.activity_radio_player);
        // The application object must be an AppDelegate, or this cast throws and creation fails.
        analyticsTracker = ((AppDelegate) this.getApplication()).getTracker();
        Window window = RadioPlayerActivity.this.getWindow();
        // Clearing and then adding the flag leaves the window in fullscreen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > 19) {
            window.setStatusBarColor(getResources().getColor(R.color.Teal_5));
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        fullscreenVisible = true;
        contentView = findViewById(R.id.fullscreen_content);
        blurView = (KenBurnsView) findViewById(R.id.gussian_blur);
        homeRipple = (MaterialRippleLayout) findViewById(R.id.ripple_home);
        listRipple = (MaterialRippleLayout) findViewById(R.id.ripple_list);
        playButton = (FloatingActionButton) findViewById(R.id.play_btn);
        // These buttons are never added to the layout. The listeners set further down make a click
        // on hiddenButtonTwo play the previous item and a click on hiddenButtonOne play the next.
        AppState.hiddenButtonOne = new Button(this);
        AppState.hiddenButtonTwo = new Button(this);
        clipContainer = (FrameLayout) findViewById(R.id.radio_clip_view);
        clipImageView = (ImageView) findViewById(R.id.clip_image_view);
        favRipple = (MaterialRippleLayout) findViewById(R.id.ripple_fav);
        sleepRipple = (MaterialRippleLayout) findViewById(R.id.ripple_sleep);
        rewindRipple = (MaterialRippleLayout) findViewById(R.id.ripple_radio_rew);
        forwardRipple = (MaterialRippleLayout) findViewById(R.id.ripple_radio_ff);
        statusView = (TextView) findViewById(R.id.textstatus);
        channelNameView = (TextView) findViewById(R.id.channel_name);
        // A marquee scrolls only while the view is selected and single-line, so all three settings
        // are needed for long titles to move.
        channelNameView.setSelected(true);
        channelNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        channelNameView.setSingleLine(true);
        bitrateView = (TextView) findViewById(R.id.channel_bitrate);
        listenersView = (TextView) findViewById(R.id.channel_listeners);
        bitrateView.setSingleLine(true);
        listenersView.setSingleLine(true);
        progressBar = (ProgressBar) findViewById(R.id.radio_progress);
        stationDetailsView = (LinearLayout) findViewById(R.id.station_details);
        seekBar = (SeekBar) findViewById(R.id.trackseekbar);
        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        AdView mAdView = (AdView) this.findViewById(R.id.adView);
        mAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // If AppState.playerManager is null, the exception is caught and only a toast appears. No
        // playback callbacks will reach this screen until onResume registers again.
        try {
            AppState.playerManager.registerListener(this);
        } catch (Exception e) {
            Toast.makeText(RadioPlayerActivity.this, "Sorry right now, we will not be serve you. Kindly restart the application...", Toast.LENGTH_LONG).show();
        }
        // albumArtView and clipImageView refer to the same ImageView, so station artwork loaded
        // later replaces the picture the enter animation started with.
        albumArtView = (ImageView) findViewById(R.id.clip_image_view);

        Intent intent = getIntent();

        // When the intent has no extras, getExtras() returns null and the catch leaves
        // channelPosition at 0, category null and albumName null. A missing channel_position key
        // also reads as 0.
        try {
            channelPosition = intent.getExtras().getInt("channel_position");
            category = intent.getExtras().getString("category");

            albumName = intent.getExtras().getString("album");
            try {
                artistName = intent.getExtras().getString("artist");
            } catch (Exception ex) {
                artistName = null;
            }
        } catch (Exception ex) {
            albumName = null;
        }


        try {
            // A missing extra gives null, which loadCurrentRadio reads as "no nowPlaying list".
            nowPlayingList = (ArrayList) intent.getExtras().get("nowPlaying");

        } catch (Exception ex) {

        }
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = defaultSampleSize;
        decodeOptions.inScaled = true;
        // Without extras, bundle.getInt throws, and the controls simply fade in instead of the
        // thumbnail-to-fullscreen animation.
        try {
            Bundle bundle = getIntent().getExtras();
            originTop = bundle.getInt("top");
            originLeft = bundle.getInt("left");
            originWidth = bundle.getInt("width");
            originHeight = bundle.getInt("height");
            // Temporary value; onCreate replaces it with a white drawable further down.
            placeholderDrawable = new ColorDrawable(Color.CYAN);
            // Shows the launching thumbnail's drawable so the enter animation starts from the same
            // picture.
            clipImageView.setImageResource(getIntent().getIntExtra("channel_image", -1));
            animateOnLayout();
        } catch (Exception ex) {
            fadeInFullscreen();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.player_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            // Alpha 00 in this colour makes the action bar background fully transparent over the
            // artwork.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00FFFFFF")));
        }
        // loadCurrentRadio must run first: restoreCurrentStation does nothing without a
        // currentStation and plays from the list that loadCurrentRadio chose.
        loadCurrentRadio();
        restoreCurrentStation();
        uiHandler = new Handler();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!TextUtils.isEmpty(String.valueOf(seekBar)))
                    startTimeView.setText(formatTime(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Progress is treated as a percentage of the track. With progress 25 and a
                    // duration of 240,000 ms the player seeks to 60,000 ms. Failures are only
                    // printed.
                    AppState.playerManager.seekTo((int) ((seekBar.getProgress() / 100.0) * AppState.playerManager.getDuration()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        try {
            // Requests track information for the current station and hands the JSON array to a
            // TrackInfoCallback built on this activity. Spaces in the title become %20; other
            // characters are sent as they are. An out-of-range position or any other failure skips
            // the request silently.
            RadioStation station = (RadioStation) stationList.get(channelPosition);
            com.koushikdutta.ion.Ion.with(getApplicationContext()).load("http://www.radiotracks.example/fmtrack.aspx?stationname=" + station.getStationTitle().replaceAll(" ", "%20")).asJsonArray().setCallback(new TrackInfoCallback(this));
        } catch (Exception e) {

        }
        try {
            if (mediaService == null)
                mediaService = PlayerManager.getService();

            // When a track finishes the next item starts on its own. If no service exists yet, the
            // exception is swallowed and there is no automatic advance.
            mediaService.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    playNext();
                }
            });
        } catch (Exception ex) {

        }
        // Setting a listener makes contentView clickable, so taps on it stop there instead of
        // reaching the views behind.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        placeholderDrawable = new ColorDrawable(getResources().getColor(R.color.White_100));
        favImageView = (ImageView) findViewById(R.id.ripple_fav_img);
        // Favourite state is looked up by the displayed title, so it reflects whatever
        // loadCurrentRadio wrote into channelNameView.
        if (RadioUtils.isFavorite(channelNameView.getText().toString())) {
            favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.favorite_3x));
        } else {
            favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.heart_outline_3x));
        }
        // Toggles the favourite. The check uses the title text, while the add and remove calls
        // receive the currentStation object. The icon changes immediately, before RadioUtils
        // stores the change.
        favRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideHandler != null)
                    hideHandler.removeCallbacksAndMessages(null);
                RadioUtils.resetRipple(rewindRipple);

                if (RadioUtils.isFavorite(channelNameView.getText().toString())) {
                    favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.heart_outline_3x));
                    Toast.makeText(RadioPlayerActivity.this, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                    RadioUtils.removeStationToFavorites(currentStation);
                    RadioUtils.resetRipple(rewindRipple);
                    return;
                }

                //Add to favorite list
                Toast.makeText(RadioPlayerActivity.this, "Added to Favorites", Toast.LENGTH_SHORT).show();
                favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.favorite_3x));
                RadioUtils.addStationToFavorites(currentStation);
            }
        });


        // Opens the sleep screen and passes whether the player is playing at that moment as
        // ISPLAYING.
        sleepRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideHandler != null)
                    hideHandler.removeCallbacksAndMessages(null);
                RadioUtils.resetRipple(rewindRipple);
                Intent intent = new Intent(RadioPlayerActivity.this, SleepFragmentActivity.class);
                intent.putExtra("ISPLAYING", AppState.playerManager.isPlaying());
                startActivity(intent);
            }
        });

        rewindRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPrevious();
            }
        });


        AppState.hiddenButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPrevious();
            }
        });

        AppState.hiddenButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNext();
            }
        });

        forwardRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNext();
            }
        });
        // Stops when playing; otherwise starts currentStation's stream and stores the state
        // through RadioUtils.persistState. Both restoreSaved branches play, but only the restore
        // branch switches to the stop icon at once; otherwise the icon follows
        // onBufferingFinished. buildNotification hands its work to a background executor each
        // time.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideHandler != null)
                    hideHandler.removeCallbacksAndMessages(null);
                RadioUtils.resetRipple(forwardRipple);

                if (mediaService.isPlaying()) {
                    mediaService.stop();

                    playButton.setImageResource(R.drawable.play);
                    buildNotification();

                } else {
                    if (AppState.restoreSaved == false) {

                        mediaService.playUrl(currentStation.getStreamUrl());
                        RadioUtils.persistState(RadioPlayerActivity.this);
                        buildNotification();

                    } else {
                        mediaService.playUrl(currentStation.getStreamUrl());
                        RadioUtils.persistState(RadioPlayerActivity.this);
                        buildNotification();
                        playButton.setImageResource(R.drawable.lb_ic_stop);
                    }
                }
            }
        });

        // Opens the station list with the current position and category so it can show the same
        // list.
        listRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hideHandler != null)
                    hideHandler.removeCallbacksAndMessages(null);
                RadioUtils.resetRipple(forwardRipple);
                Intent i = new Intent(RadioPlayerActivity.this, ExpandableStationListActivity.class);
                i.putExtra("channel_position", channelPosition);
                i.putExtra("category", category);
                startActivity(i);
            }
        });

        // Runs the exit animation first, then releases the shared player, clears mediaService and
        // opens MainActivity. This activity is not finished, so coming back resumes it.
        homeRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideHandler != null)
                    hideHandler.removeCallbacksAndMessages(null);
                animateExit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppState.playerManager.release();
                            mediaService = null;
                        } catch (Exception ex) {

                        }
                        Intent intent = new Intent(RadioPlayerActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * At position 0 only a toast is shown. Otherwise the method steps back one item, loads the
     * backdrop and artwork, updates the service info and labels, stores position and category and
     * starts the stream. If the list lookup throws, the first defaultList entry plays while
     * channelPosition keeps the decremented value.
     */
    final void playPrevious() {
        if (hideHandler != null)
            hideHandler.removeCallbacksAndMessages(null);

        RadioUtils.resetRipple(rewindRipple);
        if (channelPosition == 0) {
            Toast.makeText(this.getApplicationContext(), "Sorry,you have reached end of list", Toast.LENGTH_SHORT).show();
        } else {

            channelPosition -= 1;

            try {
                currentStation = (RadioStation) stationList.get(channelPosition);
            } catch (Exception ex) {
                try {
                    currentStation = (RadioStation) AppState.defaultList.get(0);
                } catch (Exception exc) {

                    Toast.makeText(RadioPlayerActivity.this, "Nothing to play...", Toast.LENGTH_SHORT).show();
                }
            }

            // The backdrop comes from the shared AppState.imageUrl, not from the station. Picasso
            // loads it asynchronously into a PreviousBackdropTarget that holds this activity.
            String imageUrl = AppState.imageUrl;
            Picasso.with(getApplicationContext()).load(imageUrl).placeholder(getResources().getDrawable(R.drawable.airlift)).into(new PreviousBackdropTarget(this));
            // Remote artwork goes through Picasso. Device songs, or a station without an image
            // URL, read the URL as a content or file URI, and the bundled airlift image is used
            // when that fails or is absent.
            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device") && currentStation.getImageUrl() != null) {
                Picasso.with(getApplicationContext()).load(currentStation.getImageUrl()).placeholder(getResources().getDrawable(R.drawable.airlift)).into(albumArtView);
            } else {
                try {
                    if (currentStation.getImageUrl() != null) {
                        try {
                            albumArtView.setImageURI(Uri.parse(currentStation.getImageUrl()));
                        } catch (Exception ex) {

                            albumArtView.setImageResource(R.drawable.airlift);
                        }
                    } else {
                        albumArtView.setImageResource(R.drawable.airlift);
                    }

                } catch (Exception ex) {
                    Toast.makeText(RadioPlayerActivity.this, "Nothing to play...", Toast.LENGTH_SHORT).show();
                }
            }

            // The service is fetched again, so the handle is current even after home released the
            // player.
            mediaService = PlayerManager.getService();
            mediaService.setStationInfo(currentStation.getStationTitle(), currentStation.getImageUrl(), channelPosition, currentStation.getCategory());
            channelNameView.setText(currentStation.getStationTitle());
            Log.e(logTag, "onClick1: " + currentStation.getStationTitle());

            // Only these two categories show the seek bar and times. For them the listeners field
            // fills bitrateView and the bitrate field fills listenersView, with no units, and null
            // shows as empty text.
            if (currentStation.getCategory().equalsIgnoreCase("Songs on Device") || currentStation.getCategory().equalsIgnoreCase("Top Hindi Songs")) {
                startTimeView.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                String primaryInfo = currentStation.getListeners();
                String secondaryInfo = currentStation.getBitrate();

                if (primaryInfo != null) {
                    bitrateView.setText(primaryInfo);
                } else {
                    bitrateView.setText("");
                }
                if (secondaryInfo != null) {
                    listenersView.setText(secondaryInfo);
                } else {
                    listenersView.setText("");
                }

            } else {
                // Live streams have no seekable length, so the seek controls are removed from
                // layout, not just hidden, and the labels get kbps and Listeners suffixes.
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                bitrateView.setText(currentStation.getBitrate() + " kbps");

                listenersView.setText(currentStation.getListeners() + " Listeners");
            }


            if (RadioUtils.isFavorite(channelNameView.getText().toString())) {
                favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.favorite_3x));
            } else {
                favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.heart_outline_3x));
            }

            // commit writes synchronously on the main thread before playback starts, so the stored
            // position matches the station about to play.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putInt("channelposition", channelPosition);
            editor.putString("category", category);
            editor.commit();
            mediaService.playUrl(currentStation.getStreamUrl());
            RadioUtils.persistState(RadioPlayerActivity.this);
            // Recorded after playUrl, so restoreCurrentStation can tell later whether the same
            // position is already playing.
            AppState.savedPosition = channelPosition;
        }
    }

    /**
     * At index stationCount - 1 only a toast is shown. For example, with 5 stations a call at
     * position 3 moves to 4, and a second call shows the toast. A station waiting in
     * AppState.queuedStation is played first and cleared, without moving channelPosition.
     * Otherwise the method mirrors playPrevious.
     */
    final void playNext() {
        if (hideHandler != null)
            hideHandler.removeCallbacksAndMessages(null);

        RadioUtils.resetRipple(forwardRipple);
        if (channelPosition == (stationCount - 1)) {
            Toast.makeText(this.getApplicationContext(), "Sorry,Don't have item", Toast.LENGTH_SHORT).show();
        } else {
            // The queued station is used only once; because channelPosition does not change, the
            // following call continues from the old position.
            if (AppState.queuedStation != null) {
                currentStation = AppState.queuedStation;
                AppState.queuedStation = null;
            } else {
                channelPosition += 1;
                try {
                    currentStation = (RadioStation) stationList.get(channelPosition);

                } catch (Exception ex) {


                    try {
                        currentStation = (RadioStation) AppState.defaultList.get(0);
                    } catch (Exception exc) {
                        Toast.makeText(RadioPlayerActivity.this, "Nothing to play...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            String imageUrl = AppState.imageUrl;

            // Same shared backdrop URL as in playPrevious, here delivered to a NextBackdropTarget
            // built on this activity.
            Picasso.with(getApplicationContext()).load(imageUrl).placeholder(getResources().getDrawable(R.drawable.airlift)).into(new NextBackdropTarget(this));

            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device")) {

                Picasso.with(getApplicationContext()).load(currentStation.getImageUrl()).placeholder(getResources().getDrawable(R.drawable.airlift)).into(albumArtView);
            } else {
                try {
                    if (currentStation.getImageUrl() != null) {

                        try {
                            albumArtView.setImageURI(Uri.parse(currentStation.getImageUrl()));
                        } catch (Exception ex) {

                            albumArtView.setImageResource(R.drawable.airlift);
                        }
                    } else {
                        albumArtView.setImageResource(R.drawable.airlift);
                    }

                } catch (Exception ex) {
                    Toast.makeText(RadioPlayerActivity.this, "Nothing to play...", Toast.LENGTH_SHORT).show();
                }
            }

            mediaService = PlayerManager.getService();
            mediaService.setStationInfo(currentStation.getStationTitle(), currentStation.getImageUrl(), channelPosition, currentStation.getCategory());
            channelNameView.setText(currentStation.getStationTitle());

            if (currentStation.getCategory().equalsIgnoreCase("Songs on Device") || currentStation.getCategory().equalsIgnoreCase("Top Hindi Songs")) {
                startTimeView.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                // Any exception while filling the labels only shows a toast; the station still
                // plays below.
                try {
                    String primaryInfo = currentStation.getListeners();
                    String secondaryInfo = currentStation.getBitrate();

                    if (primaryInfo != null) {
                        bitrateView.setText(primaryInfo);
                    } else {
                        bitrateView.setText("");
                    }
                    if (secondaryInfo != null) {
                        listenersView.setText(secondaryInfo);
                    } else {
                        listenersView.setText("");
                    }


                } catch (Exception exx) {

                    Toast.makeText(RadioPlayerActivity.this, "Something went wrong... Please try again", Toast.LENGTH_LONG).show();
                }

            } else {
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                bitrateView.setText(currentStation.getBitrate() + " kbps");

                listenersView.setText(currentStation.getListeners() + " Listeners");


            }


            if (RadioUtils.isFavorite(channelNameView.getText().toString())) {
                favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.favorite_3x));
            } else {
                favImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.heart_outline_3x));
            }


            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putInt("channelposition", channelPosition);
            editor.putString("category", category);
            editor.commit();
            // A failing playUrl is swallowed, and savedPosition is still updated below.
            try {
                mediaService.playUrl(currentStation.getStreamUrl());
                RadioUtils.persistState(RadioPlayerActivity.this);
            } catch (Exception exmex) {
            }
            AppState.savedPosition = channelPosition;
        }
    }

    /**
     * Runs only when loadCurrentRadio produced a station. It shows the stop icon first and fills a
     * missing category from AppState.categoryName; a name containing "folder", or no name at all,
     * becomes "Songs on Device". Every branch calls playCurrentStation except one: a folder list
     * at the saved position whose player is already playing. An exception, such as a null
     * categoryName outside the favourites and search paths, also starts nothing.
     */
    public void restoreCurrentStation() {
        if (currentStation != null) {
            playButton.setImageResource(R.drawable.lb_ic_stop);
            if (category == null) {
                if (AppState.categoryName != null) {
                    if (AppState.categoryName.contains("folder")) {
                        category = "Songs on Device";
                    } else {
                        category = AppState.categoryName;
                    }
                } else {
                    category = "Songs on Device";
                }
            }

            if (AppState.playingFavorites) {
                playCurrentStation();
            } else if (AppState.playingSearchResults) {
                playCurrentStation();
            } else {
                try {
                    if (AppState.categoryName.contains("folder")) {
                        if ("Songs on Device".equalsIgnoreCase(category)) {
                            if (channelPosition != AppState.savedPosition) {
                                playCurrentStation();
                            } else {
                                // With no shared player yet, one is created for this activity and
                                // prepared before the station is played.
                                if (AppState.playerManager == null) {
                                    AppState.playerManager = PlayerManager.create(RadioPlayerActivity.this);
                                    AppState.playerManager.prepare();
                                    playCurrentStation();
                                } else if (!AppState.playerManager.isPlaying()) {
                                    playCurrentStation();
                                }
                            }
                        } else {
                            playCurrentStation();
                        }
                    } else if (AppState.categoryName.equals(category)) {
                        if (channelPosition != AppState.savedPosition) {
                            playCurrentStation();
                        } else {
                            if (!AppState.playerManager.isPlaying()) {
                                playCurrentStation();
                            } else {
                                playCurrentStation();
                            }
                        }
                    } else {
                        playCurrentStation();
                    }
                } catch (Exception ex) {

                }

            }
        }
    }

    /**
     * Updates the labels, passes the stream URL to a MainActivity object, sends station info to
     * the service and stores position and category. Playback then goes through
     * AppState.playerManager rather than mediaService, and savedPosition and savedList are
     * published. Any exception shows "Nothing to play..." and skips what remains.
     */
    public void playCurrentStation() {
        try {

            channelNameView.setText(currentStation.getStationTitle());
            Log.e(logTag, "onClick5: " + currentStation.getStationTitle());
            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device") && !currentStation.getCategory().equalsIgnoreCase("Top Hindi Songs")) {
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                bitrateView.setText(currentStation.getBitrate() + " kbps");
                listenersView.setText(currentStation.getListeners() + " Listeners");
            } else {
                startTimeView.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                String primaryInfo = currentStation.getListeners();
                String secondaryInfo = currentStation.getBitrate();

                if (primaryInfo != null) {
                    bitrateView.setText(primaryInfo);
                } else {
                    bitrateView.setText("");
                }
                if (secondaryInfo != null) {
                    listenersView.setText(secondaryInfo);
                } else {
                    listenersView.setText("");
                }
            }
            MainActivity mainActivity = new MainActivity();
            mainActivity.setStreamUrl(currentStation.getStreamUrl());

            // When the station lacks a title or an image URL, the service receives the first
            // defaultList entry instead, and channelPosition and category are reset to it. The
            // stream played below is still currentStation's. With a null mediaService, the call in
            // the else branch throws and the toast in the catch is shown.
            if (mediaService != null && currentStation != null && currentStation.getStationTitle() != null && currentStation.getImageUrl() != null) {
                mediaService.setStationInfo(currentStation.getStationTitle(), currentStation.getImageUrl(), channelPosition, currentStation.getCategory());

            } else {
                RadioStation tempStation = (RadioStation) AppState.defaultList.get(0);
                channelPosition = 0;
                category = tempStation.getCategory();
                mediaService.setStationInfo(tempStation.getStationTitle(), tempStation.getImageUrl(), channelPosition, tempStation.getCategory());
            }

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putInt("channelposition", channelPosition);
            editor.putString("category", category);
            editor.commit();


            AppState.playerManager.playUrl(currentStation.getStreamUrl());
            RadioUtils.persistState(RadioPlayerActivity.this);
            AppState.savedPosition = channelPosition;
            AppState.savedList = stationList;
        } catch (Exception ex) {
            Toast.makeText(RadioPlayerActivity.this, "Nothing to play...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the station list and current station. Sources are tried in this order: a saved
     * session when AppState.restoreSaved is set, then the "nowPlaying" extra, searchResults,
     * favorites, artist, album, a category name containing "folder", and last the category
     * lookup. Every branch sets stationList, currentStation and stationCount, and every branch
     * except restore also publishes the list as AppState.savedList. Any exception, such as
     * channelPosition outside the chosen list or a null list, drops into the fallback below.
     */
    public void loadCurrentRadio() {
        // Fetched before the try so the service handle is set even when the fallback path runs.
        mediaService = PlayerManager.getService();
        try {
            Log.e(logTag, "setCurrentRadio: Done dana done");

            // Restoring reuses the saved list and index as they are. The stop icon appears right
            // away when the player is already running.
            if (AppState.restoreSaved == true) {

                stationList = AppState.savedList;
                currentStation = (RadioStation) stationList.get(AppState.savedPosition);
                stationCount = stationList.size();
                channelPosition = AppState.savedPosition;
                if (AppState.playerManager.isPlaying()) {
                    playButton.setImageResource(R.drawable.lb_ic_stop);
                }
            } else {
                if (nowPlayingList != null) {
                    stationList = nowPlayingList;
                    currentStation = (RadioStation) stationList.get(channelPosition);
                    stationCount = nowPlayingList.size();
                    AppState.savedList = nowPlayingList;
                } else if (AppState.playingSearchResults) {
                    Log.e(logTag, "setCurrentRadio: 3");
                    stationList = AppState.searchResults;
                    currentStation = (RadioStation) stationList.get(channelPosition);
                    stationCount = stationList.size();
                    AppState.savedList = stationList;
                } else if (AppState.playingFavorites) {
                    Log.e(logTag, "setCurrentRadio: 4");
                    stationList = AppState.favorites;
                    currentStation = (RadioStation) stationList.get(channelPosition);
                    stationCount = stationList.size();

                    AppState.savedList = stationList;


                } else if (artistName != null) {
                    Log.e(logTag, "setCurrentRadio: -1:" + artistName);
                    stationList = RadioUtils.getStationsByArtist(artistName);
                    Log.e(logTag, "setCurrentRadio: position:" + channelPosition);
                    currentStation = (RadioStation) stationList.get(channelPosition);
                    stationCount = stationList.size();

                    AppState.savedList = stationList;
                } else if (albumName != null) {
                    Log.e(logTag, "setCurrentRadio: 0:" + albumName);
                    stationList = RadioUtils.getStationsByAlbum(albumName);
                    Log.e(logTag, "setCurrentRadio: position:" + channelPosition);
                    currentStation = (RadioStation) stationList.get(channelPosition);
                    stationCount = stationList.size();

                    AppState.savedList = stationList;
                } else if (AppState.categoryName.contains("folder")) {
                    Log.e(logTag, "setCurrentRadio: 1");
                    stationList = AppState.folderList;

                    Log.e(logTag, "setCurrentRadio: Position : " + channelPosition);
                    Log.e(logTag, "setCurrentRadio: Size : " + stationList.size());

                    currentStation = (RadioStation) stationList.get(channelPosition);
                    stationCount = stationList.size();
                    AppState.savedList = stationList;

                } else {
                    Log.e(logTag, "setCurrentRadio: 5:" + category + ":" + channelPosition);
                    // The category list is also stored in AppState.categoryList. The log line
                    // below already reads index channelPosition, so a position past the end throws
                    // there and falls back.
                    AppState.categoryList = RadioUtils.getStationsByCategory(category);
                    Log.e(logTag, "setCurrentRadio: 5.0" + ((RadioStation) AppState.categoryList.get(channelPosition)).getStationTitle());
                    stationList = AppState.categoryList;


                    currentStation = (RadioStation) stationList.get(channelPosition);

                    Log.e(logTag, "setCurrentRadio: 5.1:" + currentStation.getStationTitle());
                    stationCount = stationList.size();
                    AppState.savedList = stationList;
                }
            }

            Log.e(logTag, "setCurrentRadio: 6");
            channelNameView.setText(currentStation.getStationTitle());
            Log.e(logTag, "onClick6: " + currentStation.getStationTitle());
            Log.e(RadioPlayerActivity.class.getSimpleName(), "setCurrentRadio: " + currentStation.getStationTitle());
            // The same label rules as in playPrevious and playNext: live streams get units and no
            // seek bar, while the two track categories get raw values and a visible seek bar.
            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device") && !currentStation.getCategory().equalsIgnoreCase("Top Hindi Songs")) {
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                bitrateView.setText(currentStation.getBitrate() + " kbps");
                listenersView.setText(currentStation.getListeners() + " Listeners");
                Log.e(logTag, "setCurrentRadio: 9");
            } else {
                Log.e(logTag, "setCurrentRadio: 7");
                startTimeView.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                String primaryInfo = currentStation.getListeners();
                String secondaryInfo = currentStation.getBitrate();

                if (primaryInfo != null) {
                    bitrateView.setText(primaryInfo);
                } else {
                    bitrateView.setText("");
                }
                if (secondaryInfo != null) {
                    listenersView.setText(secondaryInfo);
                } else {
                    listenersView.setText("");
                }
                Log.e(logTag, "setCurrentRadio: 8");
            }
            try {
                Log.e(logTag, "setCurrentRadio: 87");
                String imageUrl = AppState.imageUrl;

                // Backdrop from the shared AppState.imageUrl, delivered to a CurrentBackdropTarget
                // built on this activity. A failure only prints a stack trace.
                Picasso.with(getApplicationContext()).load(imageUrl).placeholder(getResources().getDrawable(R.drawable.airlift)).into(new CurrentBackdropTarget(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e(logTag, "setCurrentRadio: 19" + currentStation.getStationTitle());
            // Artwork follows the same rule as in playPrevious: Picasso for remote images, a URI
            // for device songs, and the airlift image when nothing else is available.
            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device") && currentStation.getImageUrl() != null) {
                Picasso.with(getApplicationContext()).load(currentStation.getImageUrl()).placeholder(getResources().getDrawable(R.drawable.airlift)).into(albumArtView);
            } else {
                Log.e(logTag, "setCurrentRadio: 10");
                if (currentStation.getImageUrl() != null) {
                    try {
                        albumArtView.setImageURI(Uri.parse(currentStation.getImageUrl()));
                    } catch (Exception exx) {

                        albumArtView.setImageResource(R.drawable.airlift);
                    }
                    Log.e(logTag, "setCurrentRadio: 12");
                } else {
                    albumArtView.setImageResource(R.drawable.airlift);
                    Log.e(logTag, "setCurrentRadio: 13");
                }
            }


        } catch (Exception e) {
            // Fallback: use the first entry of searchResults if it has any, otherwise the first entry
            // of defaultList, and reset AppState.savedPosition to 0. If defaultList is also empty,
            // a station is built from fixed values so the screen always has something to show.
            // channelPosition is left unchanged.
            e.printStackTrace();
            Log.e(RadioPlayerActivity.class.getSimpleName(), "Error : " + e.toString());

            // For example, with three search results the first one becomes current and
            // savedPosition becomes 0; with none, defaultList is tried the same way.
            if (AppState.searchResults.size() != 0) {
                stationList = AppState.searchResults;
                if (stationList.size() != 0) {
                    AppState.savedPosition = 0;
                    currentStation = (RadioStation) stationList.get(AppState.savedPosition);
                    stationCount = stationList.size();
                } else {
                    if (AppState.defaultList.size() > 0) {
                        currentStation = (RadioStation) AppState.defaultList.get(0);
                    } else {
                        currentStation = new RadioStation();
                        currentStation.setListeners("12");
                        currentStation.setBitrate("92");
                        currentStation.setCategory("Hindi");
                        currentStation.setImageUrl("http://admin.radiotracks.example/logos/radiocity.jpg");
                        currentStation.setStationTitle("Planet Radio City");
                        currentStation.setStreamUrl("http://prclive3.listenon.in:9998/");
                    }
                }

            } else {
                stationList = AppState.defaultList;
                if (stationList.size() != 0) {
                    Log.e(logTag, "setCurrentRadio: 000");
                    AppState.savedPosition = 0;
                    currentStation = (RadioStation) stationList.get(AppState.savedPosition);
                    stationCount = stationList.size();
                } else {
                    if (AppState.defaultList.size() > 0) {
                        currentStation = (RadioStation) AppState.defaultList.get(0);
                    } else {
                        currentStation = new RadioStation();
                        currentStation.setListeners("12");
                        currentStation.setBitrate("92");
                        currentStation.setCategory("Hindi");
                        currentStation.setImageUrl("http://admin.radiotracks.example/logos/radiocity.jpg");
                        currentStation.setStationTitle("Planet Radio City");
                        currentStation.setStreamUrl("http://prclive3.listenon.in:9998/");
                    }
                }
            }
            channelNameView.setText(currentStation.getStationTitle());
            Log.e(logTag, "onClick7: " + currentStation.getStationTitle());
            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device") && !currentStation.getCategory().equalsIgnoreCase("Top Hindi Songs")) {
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                bitrateView.setText(currentStation.getBitrate() + " kbps");
                listenersView.setText(currentStation.getListeners() + " Listeners");
            } else {
                startTimeView.setVisibility(View.VISIBLE);
                endTimeView.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
                Log.e(logTag, "setCurrentRadio1111: " + currentStation.getStationTitle() + " " + currentStation.getStreamUrl());
                String primaryInfo = currentStation.getListeners();
                String secondaryInfo = currentStation.getBitrate();

                if (primaryInfo != null) {
                    bitrateView.setText(primaryInfo);
                } else {
                    bitrateView.setText("");
                }
                if (secondaryInfo != null) {
                    listenersView.setText(secondaryInfo);
                } else {
                    listenersView.setText("");
                }
            }

            try {
                // Unlike the main path, the fallback backdrop uses the station's own image URL,
                // delivered to a FallbackBackdropTarget; errors are ignored.
                Picasso.with(getApplicationContext()).load(currentStation.getImageUrl()).placeholder(getResources().getDrawable(R.drawable.airlift)).into(new FallbackBackdropTarget(this));

            } catch (Exception exx) {

            }
        }
    }

    /**
     * Waits for the first pre-draw, when clipImageView has its final size and screen position. For
     * example, a thumbnail at (40, 300) sized 120×120 and an image at (0, 200) sized 600×600 give
     * translation (40, 100) and scale 0.2. Nothing is installed after a recreation, so the thumb
     * fields then stay 0.
     */
    public void animateOnLayout() {
        if (savedState == null) {


            // Enter animation
            clipImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first, so the measurement and the
                            // animation happen only once.
                            clipImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                            int[] screenLocation = new int[2];
                            clipImageView.getLocationOnScreen(screenLocation);
                            thumbLeft = originLeft - screenLocation[0];
                            thumbTop = originTop - screenLocation[1];
                            thumbScaleX = (float) originWidth / clipImageView.getWidth();
                            thumbScaleY = (float) originHeight / clipImageView.getHeight();

                            // When the current drawable is a bitmap, the layout params are set to
                            // the thumbnail size, and 100 ms later the image is replaced by a copy
                            // scaled to that size.
                            if (albumArtView != null && clipImageView.getDrawable() instanceof BitmapDrawable) {
                                Bitmap bmpOriginal = ((BitmapDrawable) clipImageView.getDrawable()).getBitmap();
                                if (bmpOriginal != null) {
                                    clipImageView.getLayoutParams().width = originWidth;
                                    clipImageView.getLayoutParams().height = originHeight;

                                    final Bitmap bmp = Bitmap.createScaledBitmap(bmpOriginal, originWidth, originHeight, true);

                                    albumArtView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            albumArtView.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                                        }
                                    }, 100);
                                }
                            }

                            animateEnter();
                            // Returning true lets this first frame draw, with the start transform
                            // already applied by animateEnter.
                            return true;
                        }
                    }
            );
        }

    }

    /**
     * Used when no thumbnail bounds came with the intent: the controls fade from transparent to
     * opaque over 200 ms.
     */
    public void fadeInFullscreen() {
        contentView.setVisibility(View.VISIBLE);
        contentView.setAlpha(0);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        fadeAnim.setDuration(200);
        fadeAnim.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }


    @Override
    public void onWindowFocusChanged(boolean isFocused) {
        super.onWindowFocusChanged(isFocused);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow navigates to the parent activity declared for this screen,
        // without any exit animation.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Hides the action bar, marks the controls as collapsed, cancels a pending show and posts
     * collapseRunnable 300 ms later.
     */
    final void collapseFullscreen() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        fullscreenVisible = false;
        animHandler.removeCallbacks(showRunnable);
        animHandler.postDelayed(collapseRunnable, 300);
    }

    /**
     * Removing the earlier hide first means only the latest delay counts when calls follow one
     * another.
     */
    private void scheduleFadeOut(int delay) {
        animHandler.removeCallbacks(hideRunnable);
        animHandler.postDelayed(hideRunnable, delay);
    }

    /**
     * The pivot at the top-left corner makes scale plus translation place the image exactly over
     * the thumbnail rectangle. It then moves to scale 1 and translation 0 over 500 ms with
     * deceleration. The image fades in over 500 ms and the controls over 800 ms, and
     * fullscreenVisible is set when the image fade ends.
     */
    public void animateEnter() {

        clipImageView.setPivotX(0);
        clipImageView.setPivotY(0);

        clipImageView.setScaleX(thumbScaleX);
        clipImageView.setScaleY(thumbScaleY);
        clipImageView.setTranslationX(thumbLeft);
        clipImageView.setTranslationY(thumbTop);
        DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
        clipImageView.animate().setDuration(500).scaleX(1).scaleY(1)
                .translationX(0).translationY(0)
                .setInterpolator(sDecelerator);
        clipImageView.setAlpha(0);


        ObjectAnimator animation = ObjectAnimator.ofFloat(clipImageView, "alpha", 0f, 1f);
        animation.setDuration(500);
        animation.start();

        contentView.setVisibility(View.VISIBLE);
        contentView.setAlpha(0);
        ObjectAnimator animationx = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        animationx.setDuration(800);
        animationx.start();

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                fullscreenVisible = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Reverses the entry: the image shrinks back to the thumb scale and offsets in 350 ms, and
     * withEndAction runs endAction once that movement ends. The image fades over 400 ms and the
     * controls over 350 ms. The top-left pivot applies only if animateEnter ran; otherwise the
     * view keeps its default centre pivot.
     */
    public void animateExit(final Runnable endAction) {

        {
            AccelerateInterpolator sAccelerator = new AccelerateInterpolator();
            clipImageView.animate().setDuration(350).scaleX(thumbScaleX).scaleY(thumbScaleY)
                    .translationX(thumbLeft).translationY(thumbTop)
                    .setInterpolator(sAccelerator)
                    .withEndAction(endAction);

            ObjectAnimator animation = ObjectAnimator.ofFloat(clipImageView, "alpha", 1f, 0f);
            animation.setDuration(400);
            animation.start();

            ObjectAnimator animationx = ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f);
            animationx.setDuration(350);
            animationx.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view named Player to the analytics tracker on every resume.
        analyticsTracker.setScreenName("Player");
        analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // Home releases the player and drops mediaService; coming back takes the running one up again.
        if (mediaService == null) {
            mediaService = PlayerManager.getService();
            AppState.playerManager.registerListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the shared player would keep calling back into a destroyed activity and
        // its views.
        AppState.playerManager.unregisterListener(this);
    }

    /**
     * For anything other than device songs, the play button gives way to the spinner. Pending work
     * on the shared AppState.bufferHandler is cleared and a new runnable is queued 30 seconds
     * ahead. Any exception, for example with no current station, is ignored.
     */
    @Override
    public void onBufferingStarted() {
        try {

            isBuffering = true;
            if (!currentStation.getCategory().equalsIgnoreCase("Songs on Device")) {
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
            }
            AppState.bufferHandler.removeCallbacksAndMessages(null);
            AppState.bufferHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 30000);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPlaybackUpdate(int currentDuration, int totalDuration) {
        // The callback's arguments are shadowed by values read again from AppState.playerManager,
        // and the seek bar and both time labels are refreshed from them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    long totalDuration = AppState.playerManager.getDuration();
                    long currentDuration = AppState.playerManager.getCurrentPosition();
                    int progress = RadioUtils.getProgressSeekBar(currentDuration, totalDuration);

                    seekBar.setProgress(progress);
                    startTimeView.setText(formatTime(currentDuration));
                    endTimeView.setText(formatTime(totalDuration));
                } catch (Exception ex) {

                }
            }
        });

    }

    @Override
    public void onBufferingFinished() {
        // Hides the spinner, shows the play button again and picks its icon from the service's
        // current state, so a stream that failed to start shows the play icon.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isBuffering = false;

                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);

                if (mediaService.isPlaying()) {
                    playButton.setImageResource(R.drawable.lb_ic_stop);
                } else {
                    playButton.setImageResource(R.drawable.play);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back plays the exit animation before finishing, so the artwork shrinks into the
        // thumbnail it came from.
        animateExit(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        });
    }

    /**
     * On the worker thread it builds a custom notification with the station title, a fixed
     * subtitle, a play or pause icon taken from the player state and the station image. It is
     * posted with id 1, so each call replaces the one before. Any exception drops the update
     * silently.
     */
    final void buildNotification() {
        Log.e(logTag, "buildNotification: called radio");
        // The station image is read from the network, which the UI thread may not do: the
        // notification is built on a worker, one build after another.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    buildNotification();
                }
            });
            return;
        }
        try {
            // setPackage keeps these action intents inside this app. Their actions are the only
            // thing that tells the pending intents apart.
            Intent playPauseIntent = new Intent("co.mobiwise.library.notification.media.INTENT_PLAYPAUSE").setPackage(getPackageName());
            Intent nextIntent = new Intent("co.mobiwise.library.notification.media.INTENT_NEXT").setPackage(getPackageName());
            Intent previousIntent = new Intent("co.mobiwise.library.notification.media.INTENT_PREV").setPackage(getPackageName());
            Intent openPlayerIntent = new Intent("co.mobiwise.library.notification.media.INTENT_OPENPLAYER").setPackage(getPackageName());
            Intent cancelIntent = new Intent("co.mobiwise.library.notification.media.INTENT_CANCEL").setPackage(getPackageName());
            Intent killIntent = new Intent("co.mobiwise.library.notification.media.KILL_EVERYONE").setPackage(getPackageName());


            // Tapping the notification opens SplashScreen with CLEAR_TOP and SINGLE_TOP, passing
            // the playing state as "yes" or "no" along with the current category name.
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String isPlaying = (AppState.playerManager.isPlaying() == true) ? "yes" : "no";
            intent.putExtra("status", isPlaying);
            intent.putExtra("showmorecategory", AppState.categoryName);
            // All six service intents share request code 0 but stay distinct PendingIntents because
            // their actions differ.
            PendingIntent playPausePendingIntent = PendingIntent.getService(this, 0, playPauseIntent, 0);
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
            PendingIntent previousPendingIntent = PendingIntent.getService(this, 0, previousIntent, 0);
            PendingIntent.getService(this, 0, openPlayerIntent, 0);
            PendingIntent cancelNotificationIntent = PendingIntent.getService(this, 0, cancelIntent, 0);
            PendingIntent deleteIntent = PendingIntent.getService(this, 0, killIntent, 0);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent, so the status
            // and category reflect this build.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            URL img_value = null;
            RemoteViews mRemoteView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            // Ensures a station exists; an empty defaultList throws here and the notification is
            // skipped.
            if (currentStation == null) {
                Log.e(logTag, "buildNotification: null for at station");
                currentStation = (RadioStation) AppState.defaultList.get(0);

            }
            try {
                if (currentStation != null) {
                    if (currentStation.getImageUrl() != null) {
                        // A local file path is not a valid URL, so the URL constructor throws, the
                        // error is ignored and img_value stays null; only the http branch below
                        // uses it.
                        img_value = new URL(currentStation.getImageUrl());
                    } else {
                        img_value = new URL("http://api.radiotracks.example/images/airlift.jpg");

                    }
                } else {
                    img_value = new URL("http://api.radiotracks.example/images/airlift.jpg");
                }

            } catch (Exception ex) {
            }

            Bitmap bmpAlbum = null;
            try {
                // Image sources in order: a URL containing "http" is downloaded, any other
                // non-empty value is decoded as a file path, and anything else uses the bundled
                // airlift image. Any failure falls back to the bundled image.
                if (currentStation.getImageUrl() != null && currentStation.getImageUrl().contains("http")) {

                    try (InputStream in = img_value.openConnection().getInputStream()) {
                        bmpAlbum = BitmapFactory.decodeStream(in);
                    }
                } else if (currentStation.getImageUrl() != null && !currentStation.getImageUrl().isEmpty()) {

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    bmpAlbum = BitmapFactory.decodeFile(currentStation.getImageUrl(), options);


                } else {
                    bmpAlbum = BitmapFactory.decodeResource(getResources(), R.drawable.airlift);
                }

            } catch (Exception ex) {

                try {
                    bmpAlbum = BitmapFactory.decodeResource(getResources(), R.drawable.airlift);
                } catch (Exception exx) {

                }
            }


            mRemoteView.setTextViewText(R.id.notification_line_one, currentStation.getStationTitle());
            mRemoteView.setTextViewText(R.id.notification_line_two, "FM Radio India");
            mRemoteView.setImageViewResource(R.id.notification_play, (AppState.playerManager.isPlaying() == true ? R.drawable.btn_playback_pause : R.drawable.btn_playback_play));
            // The collapsed view shows the bitmap only when the station has a thumbnail, while the
            // expanded view always receives it.
            if (currentStation.getThumbnail() != null && !currentStation.getThumbnail().isEmpty()) {

                mRemoteView.setImageViewBitmap(R.id.notification_image, bmpAlbum);
            }
            mRemoteView.setOnClickPendingIntent(R.id.notification_collapse, cancelNotificationIntent);
            mRemoteView.setOnClickPendingIntent(R.id.notification_play, playPausePendingIntent);
            mRemoteView.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);

            mRemoteView.setOnClickPendingIntent(R.id.btnPrev, previousPendingIntent);
            mRemoteView.setOnClickPendingIntent(R.id.btnDelete, deleteIntent);
            Notification notification = notificationBuilder.setSmallIcon(notificationIcon).setContentIntent(contentPendingIntent)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContent(mRemoteView)
                    .setUsesChronometer(true).build();
            // Assignment replaces every flag the builder set and leaves only FLAG_LOCAL_ONLY, so
            // the notification is not bridged to other devices and is not marked ongoing.
            notification.flags = Notification.FLAG_LOCAL_ONLY;
            // Expanded layouts exist from Jelly Bean on. This one shows listeners as its second
            // line, and btnDelete is wired only in the collapsed layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                RemoteViews expandedLayout = new RemoteViews(getPackageName(), R.layout.big_notification);
                expandedLayout.setTextViewText(R.id.notification_line_one, currentStation.getStationTitle());
                expandedLayout.setTextViewText(R.id.notification_line_two, currentStation.getListeners());
                expandedLayout.setImageViewResource(R.id.notification_expanded_play, (AppState.playerManager.isPlaying() ? R.drawable.lb_ic_pause : R.drawable.btn_playback_play));
                expandedLayout.setImageViewBitmap(R.id.notification_image, bmpAlbum);
                expandedLayout.setOnClickPendingIntent(R.id.notification_collapse, cancelNotificationIntent);
                expandedLayout.setOnClickPendingIntent(R.id.notification_expanded_play, playPausePendingIntent);
                expandedLayout.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);
                expandedLayout.setOnClickPendingIntent(R.id.btnPrevious, previousPendingIntent);

                notification.bigContentView = expandedLayout;
            }
            if (notificationManager != null) {
                notificationManager.notify(1, notification);
            }

        } catch (Exception ex) {

        }
    }
}
