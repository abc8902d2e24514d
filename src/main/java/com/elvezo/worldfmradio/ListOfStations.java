/*
 * Shows a list of internet radio stations fetched as XML from the SHOUTCAST directory API. The
 * user can narrow it by country, genre, language, station name or song through dialogs, the
 * options menu and a navigation drawer, and can play a chosen station through the bound
 * MusicService. Every search first sets Global.searchItem and Global.searchString, then starts a
 * loadSomeStuff task: its background step picks an endpoint from those two values, and its
 * onPostExecute refills Global.stations in place and notifies the shared StationsAdapter. Playback
 * starts with a click on the hidden Global.playStation view, which runs loadStationURL to turn the
 * station at Global.position into Global.url before the service is started. The Top 500 result is
 * kept in Global.staticStations so Home and Back can restore it, and the recent and favourite
 * lists are read from SharedPreferences in onCreate and written back in onPause.
 */
package com.elvezo.worldfmradio;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvezo.floatingactionbutton.FloatingActionButton;
import com.elvezo.imageloader.AppController;
import com.elvezo.slidingmenu.ActionBarDrawerToggle;
import com.elvezo.slidingmenu.DrawerArrowDrawable;
import com.winsontan520.wversionmanager.library.WVersionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Main screen activity. Most of its state lives in static fields of Global, so the dialogs,
 * drawer, menu and background tasks built here all read and write the same station list, search
 * keys, selected position and stream URL.
 */
public class ListOfStations extends AppCompatActivity {
    private static final String TAG = "DemoActivity";
    /**
     * Static so code outside this activity can reach the adapter. Every list switch in this class
     * clears and refills Global.stations and then calls notifyDataSetChanged on it.
     */
    public static StationsAdapter mAdapter;
    MaterialDialog alert, alert1, alert2, languageAlert;
    /**
     * Volley image loader from the AppController singleton, used by the NetworkImageView that
     * shows the playing station's logo.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    RelativeLayout playerLayout;
    private RecyclerView mRecyclerView;
    Notification n;
    NotificationManager nm;
    NotificationCompat.Builder builder;
    PendingIntent pi;
    FloatingActionButton mFab, mFabRefresh;
    TextView stationName, currentlyPlaying;
    NetworkImageView logo;
    /**
     * Stream URLs for the current station. fGetPlayableUrl writes them on the loadStationURL
     * background thread, and loadStationURL.onPostExecute reads them after that step has finished.
     */
    static LinkedList<String> urls = new LinkedList<String>();
    ImageView imageView;
    ArrayAdapter<String> arrayAdapter, arrayAdapterGenre, arrayAdapterlanguage, arrayAdapterFilter;
    int a = 0, b = 0;
    EditText editText;
    Intent intent;
    InputMethodManager imm;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    Intent music;
    AudioManager am;
    /**
     * Mirrors the "notificationCheck" preference, which defaults to true. It is read in onCreate
     * and again in onResume, and decides whether notification() is called when playback starts or
     * resumes.
     */
    boolean chk;
    MediaPlayer mediaPlayer = new MediaPlayer();
    private InterstitialAd interstitial;
    private DrawerArrowDrawable drawerArrow;

    /**
     * Resolves a playlist address into playable stream URLs through GetStreamingUrl. It stores the
     * list in the static urls field as a side effect, so the caller and
     * loadStationURL.onPostExecute see the same list. It is only called from doInBackground, which
     * keeps the network fetch off the UI thread.
     */
    private LinkedList<String> fGetPlayableUrl(String mPls) {
        GetStreamingUrl oGetStreamingUrl = new GetStreamingUrl(getApplicationContext());
        urls = oGetStreamingUrl.getStreamingUrl(mPls);
        // Both branches return the value of urls, so a null result from GetStreamingUrl reaches
        // the caller as null.
        if (urls != null)
            return urls;
        else
            return null;
    }

    /**
     * Service used by fabClicked and the phone listener to pause and resume playback. onCreate
     * first assigns a directly constructed instance, and Scon replaces it with the bound instance
     * once the connection is made.
     */
    private MusicService mServ;
    private boolean mIsBound = false;
    private PhoneStateListener phoneStateListener;

    /**
     * Binding callbacks. On connect, the binder is cast to MusicService.ServiceBinder to get the
     * running service instance. On disconnect, the reference is cleared.
     */
    private ServiceConnection Scon = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            mServ = ((MusicService.ServiceBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            mServ = null;
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. mIsBound becomes true as soon as
     * the request is made, before onServiceConnected has delivered the instance.
     */
    void doBindService() {
        bindService(new Intent(this, MusicService.class), Scon,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * The mIsBound guard keeps unbindService from being called for a connection that is not
     * registered, which would throw IllegalArgumentException. It also lets onDestroy call this
     * method without checking first.
     */
    void doUnbindService() {
        if (mIsBound) {
            unbindService(Scon);
            mIsBound = false;
        }
    }

    /**
     * Sets up the whole screen in one pass, in this order: restore saved lists, register the call
     * listener, load ads, bind the service, wire the country, genre, language and filter dialogs,
     * set up the drawer and search box, attach the adapter, and start the initial Top 500 load if
     * nothing is loaded yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_stations);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.getStreamVolume(AudioManager.STREAM_MUSIC);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        nm = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        imageView = (ImageView) findViewById(R.id.noresult);
        // The "myPrefs" file holds the "recent" and "favStations" strings that onPause writes.
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = getSharedPreferences("myPrefs", 0);
        // Get the value, or an empty string if it is not set.
        String recent = settings.getString("recent", "");
        Global.recentList.clear();
        // Each saved station is one '$'-separated token whose '^'-separated fields are, in order,
        // name, currentTrack, genre, id and logo. This matches the format built in onPause.
        StringTokenizer stk = new StringTokenizer(recent, "$");
        String currentString;
        if (stk.countTokens() > 0) {
            // Restores at most 20 stations. The loop ends early when the tokens run out. A token
            // with fewer than five fields throws ArrayIndexOutOfBoundsException, which breaks the
            // loop and drops that station and every later one.
            for (int i = 0; i < 20; i++) {
                try {
                    if (stk.hasMoreTokens()) {
                        currentString = stk.nextToken();
                        Station station = new Station();
                        // The limit of -1 keeps trailing empty fields. For example, "A^^Rock^7^"
                        // splits into ["A", "", "Rock", "7", ""], so a station with an empty logo
                        // still yields five entries.
                        String[] st = currentString.split("\\^", -1);
                        station.name = st[0];
                        station.currentTrack = st[1];
                        station.genre = st[2];
                        station.id = st[3];
                        station.logo = st[4];
                        Global.recentList.add(station);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    break;
                }

            }

        }

        // Favourites use the same '$' and '^' format and the same 20-entry cap as the recent list
        // above.
        String favStations = settings.getString("favStations", "");
        Global.favList.clear();
        stk = new StringTokenizer(favStations, "$");
        if (stk.countTokens() > 0) {
            for (int i = 0; i < 20; i++) {
                try {
                    if (stk.hasMoreTokens()) {
                        currentString = stk.nextToken();
                        Station station = new Station();
                        String[] st = currentString.split("\\^", -1);
                        station.name = st[0];
                        station.currentTrack = st[1];
                        station.genre = st[2];
                        station.id = st[3];
                        station.logo = st[4];
                        Global.favList.add(station);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    break;
                }

            }

        }

        // Pauses playback when the phone rings or a call goes off-hook. The idle state does
        // nothing, so playback is not resumed after a call ends.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    mServ.pauseMusic();
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Not in call: nothing to do
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    mServ.pauseMusic();
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };
        // The listener is removed again in onDestroy by listening with LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The interstitial is requested here at startup. displayInterstitial shows it on Back only
        // if loading has finished by then.
        interstitial = new InterstitialAd(ListOfStations.this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        interstitial.loadAd(adRequest);

        // Explicit intent for MusicService, used by startService in loadStationURL and by
        // stopService in fabRefreshClicked and onDestroy.
        music = new Intent();
        music.setClass(this, MusicService.class);
        mServ = new MusicService();
        doBindService();
        // onServiceConnected is delivered on the main thread after onCreate returns, so this check
        // uses the instance constructed just above, not the bound one.
        if (isMyServiceRunning(MusicService.class) && mServ.isMyMusicPlayerOn()) {
            if (mServ.isPlaying()) {
                mFab.setDrawable(getResources().getDrawable(R.drawable.stop));
            }
        }
        SharedPreferences getprefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Defaults to true, so notifications are shown unless the user turns them off in Prefs.
        chk = getprefs.getBoolean("notificationCheck", true);
        stationName = (TextView) findViewById(R.id.station_name);
        currentlyPlaying = (TextView) findViewById(R.id.station_current_playing);
        stationName.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/roboto.ttf"));
        currentlyPlaying.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/roboto.ttf"));

        logo = (NetworkImageView) findViewById(R.id.logo);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        playerLayout = (RelativeLayout) findViewById(R.id.playerLayout);

        // A hidden TextView used as a trigger. Calling performClick on it, as fabRefreshClicked
        // does, runs the play sequence below for the station at Global.position.
        Global.playStation = (TextView) findViewById(R.id.playHidden);

        // Shows the player bar and a "Buffering..." spinner, then starts loadStationURL to resolve
        // and start the stream.
        Global.playStation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playerLayout.setVisibility(View.VISIBLE);

                Global.progressDialog = new ProgressDialog(ListOfStations.this);
                Global.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                Global.progressDialog.setProgress(0);   // Set Current Progress
                Global.progressDialog.setMax(100);
                Global.progressDialog.setTitle("Please Wait");
                Global.progressDialog.setMessage("Buffering...");
                Global.progressDialog.show();

                // Back only dismisses the spinner. The loadStationURL task keeps running, and its
                // onPostExecute still starts the service.
                Global.progressDialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Global.progressDialog.dismiss();
                                    return true;
                                } else
                                    return false;
                            }
                        });
                // A new task is created on every click because an AsyncTask instance can only be
                // executed once.
                new loadStationURL().execute();
            }
        });

        // Builds the country picker: a filter EditText stacked above a ListView inside a
        // MaterialDialog whose only button is Cancel.
        final String[] items = this.getResources().getStringArray(R.array.countries_array);
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        final EditText editTextCountry = new EditText(this);
        final ListView listView = new ListView(this);
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding. For example, at density 2.0 this gives 8 * 2.0 +
        // 0.5 = 16.5, which truncates to 16 px.
        int dpAsPixels = (int) (8 * scale + 0.5f);
        listView.setPadding(0, dpAsPixels, 0, dpAsPixels);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        LinearLayout entireLayout = new LinearLayout(this);
        entireLayout.setOrientation(LinearLayout.VERTICAL);
        entireLayout.addView(editTextCountry);
        entireLayout.addView(listView);
        alert = new MaterialDialog(this);

        alert.setTitle("Choose Country")
                .setContentView(entireLayout);
        alert.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from the adapter's filtered list, so the position matches what the
                // user sees after typing in the filter box.
                Global.searchString = arrayAdapter.getItem(position);

                // Some country names are swapped for shorter search terms before a station-name
                // search. For example, "United States" becomes "eng", and both "Saudi Arabia" and
                // "United Arab Emirates" become "arab". No replacement value matches a later test,
                // so the order of these ifs does not matter.
                if (Global.searchString.equalsIgnoreCase("bangladesh"))
                    Global.searchString = "bangla";
                if (Global.searchString.equalsIgnoreCase("United Arab Emirates"))
                    Global.searchString = "arab";
                if (Global.searchString.equalsIgnoreCase("French Guiana"))
                    Global.searchString = "french";
                if (Global.searchString.equalsIgnoreCase("Saudi Arabia"))
                    Global.searchString = "arab";
                if (Global.searchString.equalsIgnoreCase("United States"))
                    Global.searchString = "eng";

                // A country choice runs a station-name search, not a separate country query.
                Global.searchItem = "StationName";
                Global.progressDialog = new ProgressDialog(ListOfStations.this);
                Global.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                Global.progressDialog.setProgress(0);   // Set Current Progress
                Global.progressDialog.setMax(100);
                Global.progressDialog.setTitle("Please Wait");
                Global.progressDialog.setMessage("Searching...");
                Global.progressDialog.show();

                Global.progressDialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Global.progressDialog.dismiss();
                                    return true;
                                } else
                                    return false;
                            }
                        });
                loadSomeStuff lsms = new loadSomeStuff();
                lsms.execute();

                // The dialog is dismissed only after the search task has started.
                alert.dismiss();

            }
        });


        // Each keystroke filters the country adapter, which updates the list below it.
        editTextCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ListOfStations.this.arrayAdapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        editTextCountry.setHint("Search Country");

        // The genre picker has the same layout as the country picker. A selection searches by
        // "Genre" with the chosen item as the term, without renaming it.
        final String[] itemsGenre = this.getResources().getStringArray(R.array.genre_list);
        arrayAdapterGenre = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemsGenre);
        final EditText editText1 = new EditText(this);
        final ListView listViewGenre = new ListView(this);
        editText1.setHint("Search Genre");
        listViewGenre.setPadding(0, dpAsPixels, 0, dpAsPixels);
        listViewGenre.setDividerHeight(0);
        listViewGenre.setAdapter(arrayAdapterGenre);
        LinearLayout entireLayoutGenre = new LinearLayout(this);
        entireLayoutGenre.setOrientation(LinearLayout.VERTICAL);
        entireLayoutGenre.addView(editText1);
        entireLayoutGenre.addView(listViewGenre);

        alert1 = new MaterialDialog(this);

        alert1.setTitle("Choose Genre")
                .setContentView(entireLayoutGenre);

        alert1.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert1.dismiss();
            }
        });

        listViewGenre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.searchString = arrayAdapterGenre.getItem(position);
                Global.searchItem = "Genre";
                Global.progressDialog = new ProgressDialog(ListOfStations.this);
                Global.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                Global.progressDialog.setProgress(0);   // Set Current Progress
                Global.progressDialog.setMax(100);
                Global.progressDialog.setTitle("Please Wait");
                Global.progressDialog.setMessage("Searching...");
                Global.progressDialog.show();

                Global.progressDialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Global.progressDialog.dismiss();

                                    return true;
                                } else
                                    return false;
                            }
                        });
                loadSomeStuff lsg = new loadSomeStuff();
                lsg.execute();

                alert1.dismiss();

            }
        });


        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ListOfStations.this.arrayAdapterGenre.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        // The language picker is built like the country picker, but its dialog is stored in
        // languageAlert.
        final String[] languages = this.getResources().getStringArray(R.array.languages);
        arrayAdapterlanguage = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, languages);
        final EditText editTextlanguage = new EditText(this);
        final ListView listViewlanguage = new ListView(this);
        listViewlanguage.setPadding(0, dpAsPixels, 0, dpAsPixels);
        listViewlanguage.setDividerHeight(0);
        listViewlanguage.setAdapter(arrayAdapterlanguage);
        LinearLayout entireLayoutlanguage = new LinearLayout(this);
        entireLayoutlanguage.setOrientation(LinearLayout.VERTICAL);
        entireLayoutlanguage.addView(editTextlanguage);
        entireLayoutlanguage.addView(listViewlanguage);


        languageAlert = new MaterialDialog(this);

        languageAlert.setTitle("Choose Language")
                .setContentView(entireLayoutlanguage);

        languageAlert.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageAlert.dismiss();
            }
        });

        listViewlanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only "Bengali" is renamed, to "Bangla". Every language is then searched as a
                // station name.
                Global.searchString = arrayAdapterlanguage.getItem(position);
                if (Global.searchString.equalsIgnoreCase("Bengali"))
                    Global.searchString = "Bangla";

                Global.searchItem = "StationName";

                Global.progressDialog = new ProgressDialog(ListOfStations.this);
                Global.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
                Global.progressDialog.setProgress(0);   // Set Current Progress
                Global.progressDialog.setMax(100);  // Progress Dialog Max Value
                Global.progressDialog.setTitle("Please Wait"); // Setting Title
                Global.progressDialog.setMessage("Searching..."); // Setting Message
                Global.progressDialog.show();

                Global.progressDialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Global.progressDialog.dismiss();
                                    return true;
                                } else
                                    return false;
                            }
                        });
                loadSomeStuff lsms = new loadSomeStuff();
                lsms.execute();
                languageAlert.dismiss();
            }
        });


        editTextlanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                ListOfStations.this.arrayAdapterlanguage.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        editTextlanguage.setHint("Search Language");


        imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        getSupportActionBar().setTitle("Top 500 Stations");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // Initializing
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navdrawer);

        // isLayoutRtl is overridden to return false, so the drawer arrow is drawn for
        // left-to-right layout on every device.
        drawerArrow = new DrawerArrowDrawable(this) {
            @Override
            public boolean isLayoutRtl() {
                return false;
            }
        };

        // Opening or closing the drawer calls invalidateOptionsMenu, so the action bar menu is
        // rebuilt for the new state.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                drawerArrow,                  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        String[] filterArray = this.getResources().getStringArray(R.array.filterCategory);
        // With the toggle as the drawer listener, the arrow animates as the drawer slides.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        arrayAdapterFilter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filterArray);
        final ListView listViewFilter = new ListView(this);
        final float scaleFilter = getResources().getDisplayMetrics().density;
        int dpAsPixelsFilter = (int) (8 * scaleFilter + 0.5f);
        listViewFilter.setPadding(0, dpAsPixelsFilter, 0, dpAsPixelsFilter);
        listViewFilter.setDividerHeight(0);
        listViewFilter.setAdapter(arrayAdapterFilter);
        LinearLayout entireLayoutfilter = new LinearLayout(this);
        entireLayoutfilter.setOrientation(LinearLayout.VERTICAL);
        entireLayoutfilter.addView(listViewFilter);

        alert2 = new MaterialDialog(this);

        alert2.setTitle("Choose Stations by")
                .setContentView(entireLayoutfilter);

        alert2.setPositiveButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert2.dismiss();
            }
        });
        // The positions follow the order of R.array.filterCategory: 0 Top 500, 1 country, 2
        // station name, 3 song, 4 language, 5 genre. Reordering that array changes what each row
        // does.
        listViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Global.searchItem = "top500";
                    Global.searchString = "Top 500 Stations";
                    loadStationsDynamically();
                }
                if (position == 1) {
                    alert.show();
                }
                // Positions 2 and 3 only show the search box and set Global.searchItem. The search
                // itself runs when Enter is pressed in editText.
                if (position == 2) {
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    Global.searchItem = "StationName";
                }
                if (position == 3) {
                    editText.setVisibility(View.VISIBLE);
                    editText.requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    Global.searchItem = "SongName";
                }
                if (position == 4) {
                    languageAlert.show();
                }
                if (position == 5) {
                    Global.searchItem = "Genre";
                    alert1.show();
                }
                alert2.dismiss();
            }
        });
        // Drawer labels. values and prgmImages are parallel arrays, and each index also matches a
        // case of the drawer click switch below, so all three must keep the same order.
        String[] values = new String[]{
                "Home",
                "Filter Stations",
                "Favorites",
                "Recently Played",
                "FM Radio India",
                "Settings",
                "Like us on Facebook",
                "Contact Us",
                "Rate Us"
        };
        final int[] prgmImages = {
                R.drawable.home,
                R.drawable.filter,
                R.drawable.favdrawer,
                R.drawable.recent,
                R.drawable.fmindia,
                R.drawable.settings,
                R.drawable.fb,
                R.drawable.contact,
                R.drawable.rate


        };
        CustomAdapter adapter = new CustomAdapter(this, values, prgmImages);

        mDrawerList.setAdapter(adapter);

        // Handles drawer rows by position, in the order of the values array.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:

                        // Home restores the Top 500 snapshot from Global.staticStations without a
                        // network request.
                        Global.favOrNot = false;
                        Global.stations.clear();
                        for (int i = 0; i < Global.staticStations.size(); i++) {
                            Global.stations.add(Global.staticStations.get(i));
                        }
                        getSupportActionBar().setTitle("Top 500 Stations");
                        mAdapter.notifyDataSetChanged();
                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {

                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosearch));
                        imageView.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {

                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                        alert2.show();
                        break;
                    case 2:
                        // Favourites are copied into Global.stations, so the adapter shows them.
                        // Editing the displayed list later does not change Global.favList.
                        Global.stations.clear();

                        for (int i = 0; i < Global.favList.size(); i++) {
                            Global.stations.add(Global.favList.get(i));
                        }


                        Global.favOrNot = true;

                        mAdapter.notifyDataSetChanged();

                        if (Global.stations.isEmpty()) {

                            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosearch_fav));
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosearch));
                        }

                        // Any exception from the scroll is caught and ignored, so the drawer still
                        // closes and the title is still set.
                        try {
                            mRecyclerView.scrollToPosition(0);
                        } catch (Exception e) {
                        }


                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {

                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                        getSupportActionBar().setTitle("Favorites");
                        break;
                    case 3: {


                        // Recently Played shows Global.recentList and uses the plain no-result
                        // image, not the favourites one.
                        Global.favOrNot = false;

                        Global.stations.clear();

                        for (int i = 0; i < Global.recentList.size(); i++) {
                            Global.stations.add(Global.recentList.get(i));
                        }
                        mAdapter.notifyDataSetChanged();


                        try {
                            mRecyclerView.scrollToPosition(0);
                        } catch (Exception e) {
                        }


                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {

                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                        getSupportActionBar().setTitle("Recently Played");

                        if (Global.stations.isEmpty()) {

                            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosearch));
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                    }


                    // Cases 4, 6 and 8 open external pages through ACTION_VIEW intents. Case 5
                    // opens the Prefs settings screen.
                    case 4:
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elvezo.radiomirchi"));
                        startActivity(browserIntent);
                        break;
                    case 5: {

                        Intent p = new Intent(getApplicationContext(),
                                Prefs.class);

                        startActivity(p);

                        break;
                    }
                    case 6: {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fb.com/examplepage"));
                        startActivity(intent);
                        break;
                    }
                    case 7: {
                        // The contact mail's subject carries the app's versionName, read from
                        // PackageManager for this package.
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().
                                    getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        String version = pInfo.versionName;
                        Intent mailToIntent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("mailto:support@vendor.example");
                        mailToIntent.setData(data);
                        mailToIntent.putExtra(Intent.EXTRA_SUBJECT, "World FM App " + version);
                        startActivity(mailToIntent);
                        break;
                    }
                    case 8: {
                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(rateIntent);

                        break;
                    }
                }
            }
        });

        // The search box. It is hidden at startup and shown by the menu or filter entries that
        // search by station name or song.
        editText = (EditText) findViewById(R.id.textView1);
        editText.bringToFront();
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // if the event is a key down event on the enter button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on Enter key press
                    Global.searchString = editText.getText().toString();
                    // An empty or too-short term consumes Enter without searching. For example,
                    // "ab" is ignored and "abc" starts a search using whatever Global.searchItem
                    // was last set to.
                    if (Global.searchString.equalsIgnoreCase("")) {
                        return true;
                    } else if (Global.searchString.length() < 3) {
                        return true;
                    } else {
                        loadStationsDynamically();
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    // Returns false after starting the search, so the Enter key still reaches the
                    // view's default handling.
                    return false;
                }
                return false;
            }

        });
        editText.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        ListOfStations.this.registerForContextMenu(mRecyclerView);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2196F3")));
        // Set layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Global.stateList = getResources().getColorStateList(R.color.rippelColor);

        // Set StationsAdapter as the adapter for RecyclerView.
        //Animation
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given Global.stations and the row_station layout. Every later list change
        // mutates Global.stations in place and then notifies this adapter.
        mAdapter = new StationsAdapter(Global.stations, R.layout.row_station,
                ListOfStations.this);
        mRecyclerView.setAdapter(mAdapter);

        mFab = (com.elvezo.floatingactionbutton.FloatingActionButton) findViewById(R.id.fabbutton);
        mFabRefresh = (com.elvezo.floatingactionbutton.FloatingActionButton) findViewById(R.id.fabbuttonrefresh);
        // Force the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
        // A re-created screen keeps the list that Home brings back.
        if (Global.staticStations.isEmpty()) {
            for (int i = 0; i < Global.stations.size(); i++) {
                Global.staticStations.add(Global.stations.get(i));
            }
        }

        // Checks the app version against a text file on the server through WVersionManager.
        WVersionManager versionManager = new WVersionManager(this);
        versionManager.setVersionContentUrl("http://vendor.example/version_worldradio.txt");
        versionManager.checkVersion();
        // On a first start nothing is loaded yet, so the Top 500 list is fetched. Its result also
        // fills the Global.staticStations snapshot.
        if (Global.stations.isEmpty()) {
            Global.searchItem = "top500";
            Global.searchString = "Top 500 Stations";
            loadStationsDynamically();
        }
    }

    /**
     * Posts an ongoing notification titled with the station name and showing the current track.
     * Tapping it opens SplashScreen. It reuses id 12421, so each call replaces the previous one,
     * and onDestroy cancels it.
     */
    private void notification() {
        intent = new Intent(this, SplashScreen.class);
        // Request code 0 and flags 0 mean repeated calls get back a matching PendingIntent for the
        // same SplashScreen intent.
        pi = PendingIntent.getActivity(this, 0, intent, 0);
        String body = currentlyPlaying.getText().toString();
        String title = stationName.getText().toString();
        builder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher)

                        .setContentTitle(title)

                        .setContentText(body)
                        .setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setOnlyAlertOnce(false);

        builder.setContentIntent(pi);
        builder.setOngoing(true);
        nm.notify(12421, builder.build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_of_stations, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        editText.setVisibility(EditText.GONE);
        super.onBackPressed();
    }

    /**
     * When the action bar menu opens, it calls the hidden setOptionalIconsVisible(true) on the
     * platform's MenuBuilder through reflection, so overflow items show their icons. A missing
     * method is logged, and any other reflection failure is rethrown as RuntimeException.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("", "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Shows a "Searching..." spinner, resets the no-result image, and starts loadSomeStuff.
     * Callers must set Global.searchItem and Global.searchString first, because the task's
     * background step reads both.
     */
    private void loadStationsDynamically() {
        Global.progressDialog = new ProgressDialog(ListOfStations.this);
        Global.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
        Global.progressDialog.setProgress(0);   // Set Current Progress
        Global.progressDialog.setMax(100);
        Global.progressDialog.setTitle("Please Wait");
        Global.progressDialog.setMessage("Searching...");
        Global.progressDialog.show();

        Global.progressDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            Global.progressDialog.dismiss();

                            return true;
                        } else
                            return false;
                    }
                });
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nosearch));
        loadSomeStuff lsms = new loadSomeStuff();
        lsms.execute();
    }


    /**
     * The first three ids are tested on their own, and then an if/else-if chain follows. Country,
     * song and genre return true. Top 500, language, station search and the Home button reach the
     * final else and return the result of super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.top500) {
            Global.searchItem = "top500";
            Global.searchString = "Top 500 Stations";
            loadStationsDynamically();
        }
        if (id == R.id.language_search) {
            languageAlert.show();
        }
        if (id == R.id.station_search) {
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            Global.searchItem = "StationName";
        }
        // From here on, only one branch runs. Any id not matched in this chain, including the ones
        // handled above, goes to the else branch.
        if (id == R.id.country_search) {
            alert.show();
        } else if (id == R.id.song_search) {
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            Global.searchItem = "SongName";
        } else if (id == R.id.genre_search) {
            Global.searchItem = "Genre";
            alert1.show();
        } else {
            // The Home button toggles the drawer: it closes the drawer if it is open and opens it
            // otherwise.
            if (item.getItemId() == android.R.id.home) {

                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {

                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {

                    mDrawerLayout.openDrawer(mDrawerList);
                }
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * hideFab and showFab toggle the play button's visibility. onKeyDown uses that visibility to
     * decide whether it handles Back.
     */
    public void hideFab(View view) {
        mFab.hide(true);
    }

    public void showFab(View view) {
        mFab.hide(false);
    }

    /**
     * A Global.position of -1 means no station has been picked. Otherwise the service is stopped
     * and the hidden playStation click resolves the stream URL again and restarts it.
     */
    public void fabRefreshClicked(View view) {
        if (Global.position != -1) {
            stopService(music);

            Global.playStation.performClick();

        } else {
            Toast.makeText(getApplicationContext(), "Select Station", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Because the first test requires a non-empty Global.url, the OR clause is then always true.
     * The branch therefore runs whenever a stream URL has been set.
     */
    public void fabClicked(View view) {
        if (Global.url.length() != 0 && ((Global.url.equalsIgnoreCase("")) == false || !mServ.isMyMusicPlayerOn())) {

            // Toggles playback. While playing, the button shows the stop icon; after a pause it
            // shows the play icon and every notification is cancelled.
            if (mServ.isPlaying()) {
                nm.cancelAll();
                mServ.pauseMusic();
                mFab.setDrawable(getResources().getDrawable(R.drawable.play_icon));

            } else {
                if (chk) {
                    try {
                        notification();
                    } catch (Exception e) {
                    }
                }
                mServ.resumeMusic();
                mFab.setDrawable(getResources().getDrawable(R.drawable.stop));
            }
        } else {
            Toast.makeText(getApplicationContext(), "Select Station", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Scans running services, with Integer.MAX_VALUE as the limit so none are cut off, and
     * compares class names with the given service class.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back is handled here only while the play button is visible. Otherwise this returns false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // The action bar title serves as the marker of which list is showing. For example, after
        // opening Favorites the title is "Favorites", so Back restores the Top 500 snapshot
        // instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Show ads
            if (mFab.getVisibility() == View.VISIBLE) {
                displayInterstitial();
                editText.setVisibility(EditText.GONE);
                // A non-Top-500 view restores the snapshot and returns false. On the Top 500 list,
                // Back sends the task to the background instead of finishing the activity, so the
                // service binding and playback stay in place.
                if (!getSupportActionBar().getTitle().toString().equalsIgnoreCase("Top 500 Stations")) {
                    Global.stations.clear();
                    for (int i = 0; i < Global.staticStations.size(); i++) {
                        Global.stations.add(Global.staticStations.get(i));
                    }
                    getSupportActionBar().setTitle("Top 500 Stations");
                    mAdapter.notifyDataSetChanged();
                    imageView.setVisibility(View.GONE);
                    return false;

                } else {
                    moveTaskToBack(true);
                }
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the preference again so a change made in Prefs takes effect when the user returns.
        chk = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("notificationCheck", true);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Saves the recent and favourite lists as strings. Fields are joined by '^' and each station
     * ends with '$'. For example, name "Jazz FM", track "Unknown", genre "Jazz", id "99" and logo
     * "L" become "Jazz FM^Unknown^Jazz^99^L$".
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences settings = getSharedPreferences("myPrefs", 0);
        SharedPreferences.Editor prefEditor = settings.edit();
        // Stations are stored as fields joined by '^', one station per '$'
        String recentStations = "";
        // String concatenation writes a null field as the text "null". A name containing '^' or
        // '$' adds fields or tokens when onCreate reads the string back.
        for (int i = 0; i < Global.recentList.size(); i++) {
            recentStations = recentStations + Global.recentList.get(i).getName() + "^";
            recentStations = recentStations + Global.recentList.get(i).getCurrentTrack() + "^";
            recentStations = recentStations + Global.recentList.get(i).getGenre() + "^";
            recentStations = recentStations + Global.recentList.get(i).getId() + "^";
            recentStations = recentStations + Global.recentList.get(i).getLogo();
            recentStations = recentStations + "$";
        }
        String favStations = "";
        for (int i = 0; i < Global.favList.size(); i++) {
            favStations = favStations + Global.favList.get(i).getName() + "^";
            favStations = favStations + Global.favList.get(i).getCurrentTrack() + "^";
            favStations = favStations + Global.favList.get(i).getGenre() + "^";
            favStations = favStations + Global.favList.get(i).getId() + "^";
            favStations = favStations + Global.favList.get(i).getLogo();
            favStations = favStations + "$";
        }

        // Each commit writes synchronously. The recent list is stored before the favourites are
        // added to the same editor.
        prefEditor.putString("recent", recentStations);
        prefEditor.commit();
        prefEditor.putString("favStations", favStations);
        prefEditor.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Tears down in this order: unbind, remove the call listener, stop MusicService so playback
     * ends with the activity, end tracking, and cancel notifications, including the player
     * notification with id 12421.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        doUnbindService();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        stopService(music);
        EasyTracker.getInstance(this).activityStop(this);
        nm.cancelAll();
        nm.cancel(12421);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);

    }

    /**
     * A ScaleAnimation that also animates the view's bottom margin. The view's layout params must
     * be ActionBar.LayoutParams, or the constructor throws ClassCastException. The height is read
     * when the object is built, so the view must already be laid out.
     */
    public class MyScaler extends ScaleAnimation {
        private View mView;

        private android.support.v7.app.ActionBar.LayoutParams mLayoutParams;

        private int mMarginBottomFromY, mMarginBottomToY;

        private boolean mVanishAfter = false;

        public MyScaler(float fromX, float toX, float fromY, float toY, int duration, View view, boolean vanishAfter) {
            super(fromX, toX, fromY, toY);
            setDuration(duration);
            mView = view;
            mVanishAfter = vanishAfter;
            mLayoutParams = (android.support.v7.app.ActionBar.LayoutParams) view.getLayoutParams();
            int height = mView.getHeight();
            // Start and end margins come from the view's height and current bottom margin. For
            // example, height 100, fromY 1, toY 0 and bottomMargin 10 give from = 100 + 10 - 100 =
            // 10 and to = -(0 + 10) - 100 = -110.
            mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height;
            mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin)) - height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the end, the margin is interpolated linearly. With the example above at time
            // 0.5 it is 10 + (int)(-120 * 0.5) = -50. At time 1.0 the margin is left as it is, and
            // the view is hidden if vanishAfter is set.
            if (interpolatedTime < 1.0f) {
                int newMarginY = mMarginBottomFromY + (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
                mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, newMarginY);
                mView.getParent().requestLayout();
            } else if (mVanishAfter) {
                mView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    // Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Looks up the current track of the station shown in stationName and puts it into
     * currentlyPlaying. doInBackground gathers the response into the result field and returns "",
     * so onPostExecute reads the field instead of its parameter.
     */
    public class loadNowPlaying extends AsyncTask<Void, Void, String> {

        String result = "";

        @Override
        protected void onPostExecute(String s) {
            int length = result.length();
            try {

                // Responses shorter than four characters leave the text unchanged. If a response
                // begins with 'N', its first four characters are removed before the XML is parsed.
                if (length >= 4) {
                    if (result.charAt(0) == 'N') {
                        result = result.substring(4);
                    }
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbFactory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(result));
                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("station");

                    // Only the first station element is read. If the response has none,
                    // nodes.item(0) is null, and the exception handler shows "Playing : UnknownE".
                    for (int j = 0; j < nodes.item(0).getAttributes().getLength(); j++) {
                        if (String.valueOf(nodes.item(0).getAttributes().item(j).getNodeName()).equalsIgnoreCase("ct")) {

                            String s1 = String.valueOf(nodes.item(0).getAttributes().item(j).getTextContent());
                            currentlyPlaying.setText(s1);
                            // An empty ct value, or the exact loading text, is replaced with
                            // "Playing : Unknown".
                            if (currentlyPlaying.getText().length() == 0 || currentlyPlaying.getText().toString().equalsIgnoreCase("Playing : Loading........")) {
                                currentlyPlaying.setText("Playing : Unknown");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                currentlyPlaying.setText("Playing : UnknownE");
            }


        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                DefaultHttpClient client = new DefaultHttpClient();
                // limit=1 asks for a single match for the displayed station name, using the key
                // from Global.getApiKey.
                HttpGet httpGet = new HttpGet(
                        "http://api.shoutcast.com/legacy/stationsearch?k=" + Global.getApiKey() + "&search=" + Uri.encode(stationName.getText().toString()) + "&limit=1");
                HttpResponse execute = client.execute(httpGet);
                InputStream content = execute.getEntity().getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(
                        content));
                String s = "";
                while ((s = buffer.readLine()) != null) {
                    result += s;
                }
            } catch (Exception e) {
            }
            // Network errors are swallowed. result then holds any lines read before the failure,
            // possibly none.
            return "";
        }
    }

    /**
     * Background step: resolves the selected station's tune-in playlist, by its id, into stream
     * URLs. Foreground step: sets Global.url to the first URL or a fallback address, starts
     * MusicService, and fills the player bar.
     */
    public class loadStationURL extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String s) {
            // With no URLs, a toast is shown and the fallback address is used, so the service is
            // still started.
            if (urls == null || urls.size() == 0) {
                Toast.makeText(getApplicationContext(), "Server is down but you can still enjoy the music",
                        Toast.LENGTH_LONG).show();
                Global.url = "http://203.0.113.10/";

            } else {

                try {
                    Global.url = urls.get(0);
                } catch (Exception e) {
                    Global.url = "http://203.0.113.10/";
                }
            }

            // Global.url is set before startService, and the player bar reads the station at
            // Global.position, which must be a valid index into Global.stations.
            startService(music);
            mFab.setDrawable(getResources().getDrawable(R.drawable.stop));
            stationName.setText(Global.stations.get(Global.position).name);
            currentlyPlaying.setText("Playing : " + Global.stations.get(Global.position).getCurrentTrack());
            if (chk) {
                try {
                    notification();
                } catch (Exception e) {
                }
            }
            // A missing logo, an empty logo, or the server's default-icon address shows the local
            // play drawable. The empty URL clears any image already loaded in the
            // NetworkImageView.
            if (Global.stations.get(Global.position).getLogo() == null || Global.stations.get(Global.position).getLogo().equalsIgnoreCase("http://vendor.example/defaulticon.png") || Global.stations.get(Global.position).getLogo().length() == 0) {
                logo.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
                logo.setImageUrl("", imageLoader);
            } else {
                logo.setImageUrl(Global.stations.get(Global.position).getLogo(), imageLoader);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Exceptions are ignored. If the call throws before assigning, the static urls
                // keeps the list from the previous lookup.
                urls = fGetPlayableUrl("http://yp.shoutcast.com/sbin/tunein-station.pls?id=" + Global.stations.get(Global.position).id);

            } catch (Exception e) {
            }
            return "";
        }
    }

    /**
     * The main search task. Its background step fetches XML for the current Global.searchItem and
     * Global.searchString. Its foreground step turns every station element into a Station,
     * replaces Global.stations, updates the title, hides the search box, and dismisses the
     * spinner.
     */
    public class loadSomeStuff extends AsyncTask<Void, Void, String> {
        String res = "aa", s1 = "";
        String result = "";

        @Override
        protected void onPostExecute(String s) {
            // An empty response, for example after a network failure, leaves the current list
            // unchanged and only closes the spinner.
            if (!result.equalsIgnoreCase("")) {
                try {
                    Global.favOrNot = true;
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbFactory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(result));

                    Document doc = db.parse(is);

                    NodeList nodes = doc.getElementsByTagName("station");
                    Global.count = nodes.getLength();
                    Global.stations.clear();

                    for (int i = 0; i < Global.count; i++) {
                        Station station = new Station();
                        // Attribute names are matched without regard to case, and unknown
                        // attributes are skipped. A station without a given attribute keeps that
                        // field's default value.
                        for (int j = 0; j < nodes.item(i).getAttributes().getLength(); j++) {
                            if (String.valueOf(nodes.item(i).getAttributes().item(j).getNodeName()).equalsIgnoreCase("name")) {
                                station.name = String.valueOf(nodes.item(i).getAttributes().item(j).getTextContent());
                            } else if (String.valueOf(nodes.item(i).getAttributes().item(j).getNodeName()).equalsIgnoreCase("id")) {
                                station.id = String.valueOf(nodes.item(i).getAttributes().item(j).getTextContent());
                            } else if (String.valueOf(nodes.item(i).getAttributes().item(j).getNodeName()).equalsIgnoreCase("genre")) {
                                station.genre = String.valueOf(nodes.item(i).getAttributes().item(j).getTextContent());
                            } else if (String.valueOf(nodes.item(i).getAttributes().item(j).getNodeName()).equalsIgnoreCase("ct")) {

                                station.currentTrack = String.valueOf(nodes.item(i).getAttributes().item(j).getTextContent());
                                // An empty current-track value is stored as "Unknown", so the list
                                // and the saved lists always have text there.
                                if (station.currentTrack.length() == 0 || station.currentTrack.equalsIgnoreCase("")) {
                                    station.currentTrack = "Unknown";
                                }
                            } else if (String.valueOf(nodes.item(i).getAttributes().item(j).getNodeName()).equalsIgnoreCase("logo")) {
                                station.logo = String.valueOf(nodes.item(i).getAttributes().item(j).getTextContent());
                                // An empty logo attribute is replaced with a fixed icon address,
                                // so every parsed station with a logo attribute ends up with a
                                // non-empty logo.
                                if (station.logo.length() == 0) {
                                    station.logo = "http://cdn.flaticon.com/png/256/27112.png";
                                }
                            }


                        }
                        Global.stations.add(station);

                    }
                    // Only Top 500 results refresh the snapshot that Home and Back restore. Other
                    // searches leave it alone.
                    if (Global.searchItem.equalsIgnoreCase("top500")) {
                        Global.staticStations.clear();
                        Global.staticStations.addAll(Global.stations);
                    }
                    mAdapter.notifyDataSetChanged();
                    try {
                        mRecyclerView.scrollToPosition(0);
                    } catch (Exception e) {
                    }
                    // The search term becomes the title, with its first letter uppercased. For
                    // example, "jazz" becomes "Jazz". An empty term throws here, and the exception
                    // handler only dismisses the spinner.
                    getSupportActionBar().setTitle((Character.toUpperCase(Global.searchString.charAt(0)))
                            + Global.searchString.substring(1));
                    editText.clearFocus();
                    editText.setText("");
                    editText.setVisibility(EditText.GONE);
                } catch (Exception e) {
                    Global.progressDialog.dismiss();
                    Global.progressDialog.cancel();
                }

            } else {

                Global.progressDialog.dismiss();
                Global.progressDialog.cancel();
            }
            // The spinner is dismissed again after both branches, so it closes whether or not
            // parsing worked.
            Global.progressDialog.dismiss();
            Global.progressDialog.cancel();
            // The no-result image is shown exactly when the list ended up empty.
            if (Global.stations.isEmpty()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpGet httpGet;
            DefaultHttpClient client = new DefaultHttpClient();
            // The endpoint is chosen by comparing Global.searchItem without regard to case:
            // "songname" searches by current track, "StationName" by station name, "Genre" by
            // genre, and any other value, such as "top500", loads the Top 500 list. Every query
            // asks only for audio/mpeg streams.
            if (Global.searchItem.equalsIgnoreCase("songname"))
                httpGet = new HttpGet(
                        "http://api.shoutcast.com/station/nowplaying?k=YOUR_SHOUTCAST_API_KEY&ct="
                                + Uri.encode(Global.searchString) + "&f=xml&mt=audio/mpeg");
            else if (Global.searchItem.equalsIgnoreCase("StationName"))
                httpGet = new HttpGet(
                        "http://api.shoutcast.com/legacy/stationsearch?k=YOUR_SHOUTCAST_API_KEY&search="
                                + Uri.encode(Global.searchString) + "&mt=audio/mpeg");
            else if (Global.searchItem.equalsIgnoreCase("Genre"))
                httpGet = new HttpGet(
                        "http://api.shoutcast.com/legacy/genresearch?k=YOUR_SHOUTCAST_API_KEY&genre="
                                + Uri.encode(Global.searchString) + "&mt=audio/mpeg");
            else
                httpGet = new HttpGet(
                        "http://api.shoutcast.com/legacy/Top500?k=YOUR_SHOUTCAST_API_KEY&mt=audio/mpeg");
            try {
                HttpResponse execute = client.execute(httpGet);
                InputStream content = execute.getEntity().getContent();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(
                        content));
                String s = "";
                while ((s = buffer.readLine()) != null) {
                    result += s;
                }
            } catch (Exception e) {
                // Lines are joined without separators, which is fine for XML. A failure partway
                // through leaves partial XML in result, which then fails to parse in
                // onPostExecute.
                e.printStackTrace();
            }
            return result;
        }
    }

}
