/*
 * Runs the app's main screen: a tabbed station pager, a navigation drawer whose header shows the
 * current station with playback buttons, and a circular reveal panel launched from the floating
 * button. In onCreate it registers with the shared PlayerManager as a PlaybackListener. The
 * manager's preparing and ready callbacks then switch the header between spinner and play icon,
 * arm a 30-second buffer timeout, refresh the header from AppState and post a custom media
 * notification built on a background executor. Station lists, the playing position and source
 * flags all live in the static AppState, so updateNowPlaying reads whichever list the player is
 * on. Startup also loads a stored registration id, starts a registration task when none matches
 * this app version, shows the terms dialog when preferences ask for it, and loads banner and
 * interstitial ads.
 */
package com.elvezo.worldfmradio;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.blur.BlurBuilder;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlaybackListener;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.utils.AppDelegate;
import com.elvezo.worldfmradio.utils.AppPreferences;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.MenuLink;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener, PlaybackListener {

    /**
     * Cloud messaging client, fetched in registerDevice before the registration task is started.
     */
    com.google.android.gms.gcm.GoogleCloudMessaging gcm;
    private SectionsPagerAdapter pagerAdapter;
    private android.support.design.widget.AppBarLayout appBar;
    android.support.v7.app.ActionBar actionBar;
    private android.support.design.widget.TabLayout tabLayout;
    /**
     * Tab icon resources by tab index; setupTabIcons reads entries 0 and 1 only after the tabs
     * exist.
     */
    private int[] tabIcons = {
            R.drawable.list_in_tab_3x,
            R.drawable.heart_in_tab_3x,
            R.drawable.heart_in_tab_3x
    };
    private android.support.v4.view.ViewPager viewPager;
    io.codetail.widget.RevealLinearLayout originalView;
    android.support.design.widget.FloatingActionButton fab;
    /**
     * The fab's on-screen position, saved in onResume's posted runnable before the fab is moved,
     * so showFabAgain can arc it back to where it started.
     */
    float fabX;
    float fabY;
    /**
     * Center of the circular reveal, computed in onResume's posted runnable; showRevealAnimation
     * grows from this point and hideRevealAnimation shrinks back to it, so both stay at (0, 0)
     * until that runnable has run.
     */
    int revealCenterX;
    int revealCenterY;
    /**
     * Application context, set first in onCreate because registerDevice and loadRegId use it right
     * after.
     */
    android.content.Context appContext;
    io.codetail.widget.RevealFrameLayout clipView;
    View rootView;
    private KenBurnsView backgroundView;
    private TextView frequencyText;
    private TextView listenerCountText;
    private TextView channelNameText;
    /**
     * Shared by every instance, since interpolators keep no per-animation state.
     */
    static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private int notificationIcon = R.drawable.radio;
    private com.google.android.gms.analytics.Tracker analytics;
    /**
     * Fetched in onCreate and again in onPlaybackReady; buildNotification skips notify while it is
     * null.
     */
    private NotificationManager notificationManager;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    MediaPlayerService mediaPlayerService;
    /**
     * The list the drawer header currently points into. updateNowPlaying reassigns it to device
     * songs, favorites, search results, a category list or AppState.defaultList, and always
     * indexes it with AppState.savedPosition.
     */
    List stationList = new ArrayList<>();
    private int pendingIndex = 0;
    boolean playbackRequested = false;
    String selectedName;
    String streamUrl;
    /**
     * Size of stationList, recorded each time updateNowPlaying picks a list.
     */
    private int stationCount;
    /**
     * Station shown in the drawer header and the notification; buildNotification falls back to the
     * first entry of AppState.defaultList when it is still null.
     */
    RadioStation currentStation;

    ImageView playImage;
    ImageView radioImage;
    TextView channelNameView;

    /**
     * Buttons in the drawer header; their click listeners are attached near the end of onCreate.
     */
    MaterialRippleLayout rippleFast;
    MaterialRippleLayout rippleMediaPlay;
    MaterialRippleLayout rippleMediaFf;
    ProgressBar progressBar;
    NavigationView navigationView = null;

    /**
     * Coordinates of the latest touch in the activity's window, recorded in dispatchTouchEvent
     * before the event reaches any view.
     */
    int touchX;
    int touchY;

    /**
     * Saved position read from the "channelposition" preference in onCreate, 0 when missing;
     * static so other classes can read it.
     */
    public static Integer channelPosition;
    public static String apiUrl = "https://api.stationhub.example/";
    public static String slash = "/";
    /**
     * Static lists refilled in onCreate from RadioUtils for the saved category; they are cleared
     * first so a recreated activity does not append a second copy of the same entries.
     */
    public static ArrayList stationNames = new ArrayList();
    public static ArrayList stationUrls = new ArrayList();
    public static ArrayList stationDetails = new ArrayList();
    /**
     * Saved category from preferences, "Hindi" when missing. The value "0" means there is nothing
     * to play, and then the lists stay empty and the reveal is skipped.
     */
    String category;

    /**
     * Null until onCreate loads it; "" means no registration valid for this app version was found.
     */
    String regId = null;
    private com.google.gson.JsonObject jsonObject;

    /**
     * Records the parent handed in for each view the factory creates, so rootView holds the parent
     * from the most recent call; the platform passes null for top-level views.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        rootView = parent;
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // regId starts null on every new instance, so this always runs once per creation; it
        // relies on appContext, which is set just above.
        if (TextUtils.isEmpty(regId))
            regId = registerDevice();
        // Runtime permission requests exist only from API 23; earlier versions grant manifest
        // permissions at install.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissions();
        }
        // Preferences must be initialised before shouldShowTerms is read a few lines below.
        AppPreferences.getInstance().init(getApplicationContext());
        // The player manager is shared through AppState and bound here, before the layout is set;
        // this activity becomes its listener further down.
        AppState.playerManager = PlayerManager.getInstance(MainActivity.this);
        AppState.playerManager.bind();
        setContentView(R.layout.activity_main);
        // Stations are reloaded only when fewer than two are present. A failing load is swallowed,
        // and startup continues with whatever list AppState.defaultList holds.
        if (AppState.defaultList.size() < 2) try {
            RadioUtils.loadStations(AppState.stationData);
        } catch (Exception ex) {

        }
        // The accept and reject buttons of this dialog go to TermsAcceptCallback and
        // TermsRejectCallback.
        if (AppPreferences.getInstance().shouldShowTerms()) {
            showTermsDialog();
        }
        // The analytics tracker comes from the application object, which must be an AppDelegate
        // for this cast to hold.
        analytics = ((AppDelegate) getApplication()).getTracker();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pagerAdapter =
                new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = (android.support.v4.view.ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        actionBar = getSupportActionBar();
        originalView = (io.codetail.widget.RevealLinearLayout) findViewById(R.id.original_view);
        fab = (android.support.design.widget.FloatingActionButton) findViewById(R.id.fab);
        appBar = (android.support.design.widget.AppBarLayout) findViewById(R.id.appbar);
        tabLayout = (android.support.design.widget.TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page. setupTabIcons indexes tabs 0 and 1, so it has to run
        // after this call and the adapter needs at least two pages.
        tabLayout.setupWithViewPager(viewPager);
        ((LinearLayout) findViewById(R.id.facebookLike)).setOnClickListener(new FacebookLikeClickListener(MainActivity.this));
        clipView = (io.codetail.widget.RevealFrameLayout) findViewById(R.id.clip_view);
        backgroundView = (KenBurnsView) findViewById(R.id.clip_gussian_blur);
        channelNameText = (TextView) findViewById(R.id.clip_channel_name);
        listenerCountText = (TextView) findViewById(R.id.clip_listener_count);
        frequencyText = (TextView) findViewById(R.id.clip_frequency);
        // From here the manager's callbacks reach this activity; the matching unregisterListener
        // is in onDestroy.
        AppState.playerManager.registerListener(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        setupTabIcons();


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon to the
        // drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        AdView adView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Sets a bundled font on the toolbar title by reading the toolbar's private title view
        // through reflection. If the field is missing, null or the font cannot be loaded, the
        // exception is swallowed and the default font stays.
        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView toolbarTextView = (TextView) f.get(toolbar);
            Typeface type = Typeface.createFromAsset(getAssets(), "horatiobold.ttf");
            toolbarTextView.setTypeface(type);
        } catch (Exception e) {
        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Each link becomes a drawer item with only a title and the radio icon.
        // onNavigationItemSelected later finds the link again by comparing titles ignoring case,
        // so the title is the only key.
        if (AppState.menuLinks.size() > 0) {
            for (int i = 0; i < AppState.menuLinks.size(); i++)
                navigationView
                        .getMenu()
                        .add(((MenuLink) AppState.menuLinks
                                .get(i)).getTitle())
                        .setIcon(R.drawable.radio);
        }
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated at runtime, so its views must be looked up from it rather than
        // from the activity.
        android.view.View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        rippleFast = (MaterialRippleLayout) header.findViewById(R.id.ripple_fast);
        rippleMediaPlay = (MaterialRippleLayout) header.findViewById(R.id.ripple_media_play);
        rippleMediaFf = (MaterialRippleLayout) header.findViewById(R.id.ripple_media_ff);
        progressBar = (ProgressBar) header.findViewById(R.id.main_radio_progress);
        radioImage = (ImageView) header.findViewById(R.id.radio_image);
        channelNameView = (TextView) header.findViewById(R.id.channel_name);
        playImage = (ImageView) header.findViewById(R.id.play_image);

        SharedPreferences prefs = android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(appContext);
        channelPosition = prefs.getInt("channelposition", 0);
        category = prefs.getString("category", "Hindi");
        stationNames.clear();
        stationUrls.clear();
        stationDetails.clear();
        // With category "0" the three static lists stay empty after the clears above.
        if ("0".equals(category)) {
            Log.e("Dont have item to play", "Dont have item to play");
        } else {
            // Each pass asks RadioUtils for the list again and casts the entry at i to String; the
            // names, URLs and details are copied in the order RadioUtils returns them.
            for (int i = 0; i < RadioUtils.getStationNames(category).size(); i++) {
                stationNames.add((String) RadioUtils.getStationNames(category).get(i));
            }
            for (int i = 0; i < RadioUtils.getStationUrls(category).size(); i++) {
                stationUrls.add((String) RadioUtils.getStationUrls(category).get(i));
            }
            for (int i = 0; i < RadioUtils.getStationDetails(category).size(); i++) {
                stationDetails.add((String) RadioUtils.getStationDetails(category).get(i));
            }
        }
        rippleFast.setOnClickListener(new RippleFastClickListener(this));
        rippleMediaPlay.setOnClickListener(new RippleMediaPlayClickListener(this));
        rippleMediaFf.setOnClickListener(new RippleMediaFfClickListener(this));


        fab.setOnClickListener(new FabClickListener(this));

        // The interstitial is requested now so that a later back press can find it loaded.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest1 = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest1);

        // Further startup work runs on its own thread, started only after every view and listener
        // above is in place.
        Thread addThread = new StartupThread(MainActivity.this);
        addThread.start();

    }

    /**
     * Returns true only when an ad was actually shown; onBackPressed treats false as a signal to
     * move the task to the back instead.
     */
    public boolean showInterstitial() {
        // Show the ad if it's ready
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            updateNowPlaying();
    }

    /**
     * Picks the list and station the header reflects. While playing, sources are tested in order:
     * a category name containing "folder" means device songs, then favorites, then search results,
     * else the named category. Any exception is logged and the header text is left as it was; for
     * example AppState.savedPosition 5 on a three-item favorites list throws
     * IndexOutOfBoundsException before setText runs.
     */
    public void updateNowPlaying() {
        try {
            if (AppState.isPlaying) {

                // While playing, the header's play button shows the stop icon.
                playImage
                        .setImageResource(R.drawable.lb_ic_stop);

                // A category name containing "folder" selects the list RadioUtils builds for
                // "Songs on Device".
                if (AppState.categoryName.contains("folder")) {
                    stationList = RadioUtils.getStationsByCategory("Songs on Device");
                    currentStation = (RadioStation) stationList
                            .get(AppState.savedPosition);
                    stationCount = stationList.size();
                } else if (AppState.playingFavorites) {
                    stationList = AppState.favorites;
                    currentStation = (RadioStation) stationList
                            .get(AppState.savedPosition);
                    stationCount = stationList.size();
                } else if (AppState.playingSearchResults) {
                    // Search results share AppState.savedPosition with the other lists.
                    stationList = AppState.searchResults;
                    currentStation = (RadioStation) stationList
                            .get(AppState.savedPosition);
                    stationCount = stationList.size();
                } else {
                    // The category list is fetched again on every call so it follows changes to
                    // AppState.categoryName. stationList then points at that same list object.
                    AppState.categoryList = RadioUtils
                            .getStationsByCategory(AppState.categoryName);
                    stationList = AppState.categoryList;
                    currentStation = (RadioStation) stationList
                            .get(AppState.savedPosition);
                    stationCount = stationList.size();
                }
            } else {
                // When nothing plays, this resets the shared AppState.savedPosition to 0 and shows
                // the first favorite, or the first station if there are no favorites.
                if (AppState.favorites.size() != 0) {
                    stationList = AppState.favorites;
                    AppState.savedPosition = 0;
                    currentStation = (RadioStation) stationList
                            .get(AppState.savedPosition);
                    stationCount = stationList.size();
                } else {
                    stationList = AppState.defaultList;
                    AppState.savedPosition = 0;
                    currentStation = (RadioStation) stationList
                            .get(AppState.savedPosition);
                    stationCount = stationList.size();
                }
            }

            // Every branch above sets currentStation, so the title here always matches the list
            // just chosen.
            channelNameView
                    .setText(currentStation.getStationTitle());
            // Remote stations load their image through Picasso with the airlift placeholder.
            // Device songs hold a local URI string that is set directly, falling back to airlift
            // when it is null or cannot be shown. The test reads AppState.categoryName even when
            // nothing plays, so a leftover folder name still takes the local path.
            if (!AppState.categoryName.contains("folder")) {
                Picasso
                        .with(getApplicationContext())
                        .load(currentStation.getImageUrl())
                        .placeholder(getResources().getDrawable(R.drawable.airlift))
                        .into(radioImage);
            } else {
                try {
                    if (currentStation.getImageUrl() != null) {
                        try {
                            radioImage.setImageURI(Uri.parse(currentStation.getImageUrl()));
                        } catch (Exception e) {
                            radioImage.setImageResource(R.drawable.airlift);
                        }
                    } else
                        radioImage.setImageResource(R.drawable.airlift);
                } catch (Exception error) {
                }
            }
        } catch (Exception error) {
            Log.e("MainActivity", "Error1 : " + error.toString());
        }
    }

    /**
     * Returns the stored id when loadRegId finds one saved under the current app version.
     * Otherwise it starts the registration task, which runs in the background, and returns the
     * regId field as it stands when execute returns.
     */
    public String registerDevice() {
        gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(MainActivity.this);
        regId = loadRegId(appContext);
        if (TextUtils.isEmpty(regId)) {
            registerWithServer();
            Log.d("RegisterActivity",
                    "registerGCM - successfully registered with GCM server - regId: "
                            + regId);
        }
        return regId;
    }

    /**
     * Reads from a private preferences file named after this class. An empty result means
     * "register again": either no id is stored or the stored appVersion differs from the running
     * one. Example: an id saved under version code 12 while the app is now 13 returns "" so a
     * fresh id is requested. The Integer.MIN_VALUE default makes a missing version count as a
     * mismatch.
     */
    private String loadRegId(Context context) {
        final SharedPreferences prefs = getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String registrationId = prefs.getString("regId", "");
        if (registrationId.isEmpty()) {
            Log.i("AppDebug", "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            Log.i("AppDebug", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Reads versionCode from this package's own PackageInfo; a NameNotFoundException is rethrown
     * unchecked, so callers never receive a sentinel value.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("RegisterActivity",
                    "I never expected this! Going down, going down!" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the versionName used in the contact email subject; it fails the same way as
     * getAppVersionCode.
     */
    private static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("RegisterActivity",
                    "I never expected this! Going down, going down!" + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts GcmRegisterTask on AsyncTask's default executor with three null parameters; the
     * method returns before the task finishes.
     */
    private void registerWithServer() {
        new GcmRegisterTask(this)
                .execute(null, null, null);
    }

    @TargetApi(23)
    final void checkPermissions() {
        int hasReadPhonePermission = checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        int hasReadExternal = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteExternal = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<String>();

        if (hasReadPhonePermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (hasReadExternal != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (hasWriteExternal != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 0 walks the permission and result arrays side by side; any other request code is
        // passed to the superclass. When the request is interrupted the platform delivers empty
        // arrays, and the loop does nothing.
        switch (requestCode) {
            case 0: {

                // A denied phone or read-storage permission shows its explanation dialog. Write
                // storage and granted results are only logged.
                for (int index = 0; index < permissions.length; index++) {
                    if (grantResults[index] == android.content.pm.PackageManager.PERMISSION_GRANTED) {

                        Log.d("Permissions", "Permission Granted: " + permissions[index]);

                    } else if (grantResults[index] == android.content.pm.PackageManager.PERMISSION_DENIED) {

                        Log.d("Permissions", "Permission Denied: " + permissions[index]);
                        if (android.Manifest.permission.READ_PHONE_STATE.equals(permissions[index]))
                            showPermissionDialog("We need to have this permission to manage your phone calls. " +
                                    "We need this to stop the radio while you are on a call. Kindly Allow the permission.");
                        if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[index]))
                            showPermissionDialog("We need to have this permission to manage songs stored on device. Kindly Allow the permission.");
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * OK runs PermissionDialogClickListener; Cancel only dismisses the dialog.
     */
    private void showPermissionDialog(String message) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", new PermissionDialogClickListener(this))
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Sends the registration id together with the secure Android id and the phone's device id,
     * wrapped as {"user": {imei_number, android_id, registration_id}}, in a JSON POST through Ion.
     * The reply arrives later in RegistrationResponseCallback. Exceptions thrown inside the try
     * block are swallowed, and then nothing is posted.
     */
    void sendRegIdToServer(String regId) {
        Log.e("regId", regId);
        jsonObject = new com.google.gson.JsonObject();
        String android_id = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        Log.e("IDm", "unique id :" + android_id);
        Log.e("IDm", "imei id :" + telephonyManager.getDeviceId());
        try {
            jsonObject.addProperty("imei_number",
                    IMEI);
            jsonObject.addProperty("android_id",
                    android_id);
            jsonObject.addProperty("registration_id", regId);
            com.google.gson.JsonObject object = new com.google.gson.JsonObject();
            object.add("user", jsonObject);
            Log.e("ProfileActivity", object.toString());

            com.koushikdutta.ion.Ion.with(appContext).load("https://www.stationhub.example/gcm_php_files/gcm_engine.php")
                    .setJsonObjectBody(object)
                    .asJsonObject()
                    .setCallback(new RegistrationResponseCallback(this));
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the id with the current version code under the same file and keys loadRegId reads, so
     * the pair stays valid until the version code changes. commit writes synchronously; any
     * failure is swallowed and the id is simply not saved.
     */
    void saveRegId(Context context, String regId) {
        try {
            final SharedPreferences prefs = getSharedPreferences(
                    MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            int appVersion = getAppVersionCode(context);
            Log.i("AppDebug", "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("regId", regId);
            editor.putInt("appVersion", appVersion);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                if (showInterstitial()) {
                    // the interstitial takes this back press
                } else
                    moveTaskToBack(true);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Captured before dispatch, so click handlers running inside super.dispatchTouchEvent
        // already see the coordinates of the touch that triggered them.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        try {
            android.view.MenuItem item = menu.findItem(R.id.searchAction);
            android.app.SearchManager searchManager = (android.app.SearchManager) getSystemService(Context.SEARCH_SERVICE);
            android.support.v7.widget.SearchView searchView;
            searchView = (android.support.v7.widget.SearchView) menu.findItem(R.id.searchAction).getActionView();
            if (searchView != null) {
                // Gives the suggestions dropdown a popup background drawable; skipped when the
                // inner text view is not found.
                android.support.v7.widget.SearchView.SearchAutoComplete textView = (android.support.v7.widget.SearchView.SearchAutoComplete) searchView
                        .findViewById(R.id.search_src_text);
                if (textView != null)
                    textView.setDropDownBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.abc_popup_background_mtrl_mult));
                searchView.setQueryHint("Song, Radio, Language");
                searchView.setSearchableInfo(searchManager
                        .getSearchableInfo(new ComponentName(
                                getApplicationContext(), CityStations.class)));
                searchView.setSuggestionsAdapter(new SearchSuggestionsAdapter(this));
                searchView
                        .setOnSuggestionListener(new SearchSuggestionListener(this,
                                searchView, item));
                searchView
                        .setOnQueryTextListener(new SearchQueryTextListener(this, searchView,
                                item));
            } else {
                Toast.makeText(MainActivity.this,
                        "Your device does not supports search feature",
                        Toast.LENGTH_SHORT).show();
                Log.e("AppDebug", "onCreateOptionsMenu: null");
            }
        } catch (Exception error) {
            Log.e("AppDebug", "onCreateOptionsMenu: " + error.getMessage());
            Toast.makeText(MainActivity.this,
                    "Your device does not supports search feature",
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Grows the clip view as a circle from the reveal center, starting at the fab's radius and
     * ending at 1.5 times the larger side, so the circle reaches every corner. Example: a 1080 x
     * 1920 view ends at radius 2880, and the farthest corner from (540, 1536) is about 1628 away.
     * Nothing happens when category is "0".
     */
    public void showRevealAnimation() {
        if ("0".equals(category)) {
            Log.e("Dont have item to play", "Dont have item to play");
        } else {
            clipView.setVisibility(View.VISIBLE);

            float finalRadius = Math.max(clipView.getWidth(),
                    clipView.getHeight()) * 1.5f;
            io.codetail.animation.SupportAnimator anim = io.codetail.animation.ViewAnimationUtils
                    .createCircularReveal(clipView, revealCenterX,
                            revealCenterY, fab.getWidth() / 2f, finalRadius);
            anim.setDuration(600);
            anim.setInterpolator(accelerateInterpolator);
            anim.addListener(new RevealShowListener(this));
            anim.start();
        }
    }

    /**
     * Runs the reveal in reverse over 500 ms, shrinking from 1.5 times the larger side back to the
     * fab's radius at the same center; RevealHideListener handles the end.
     */
    void hideRevealAnimation() {
        float finalRadius = Math.max(clipView.getWidth(), clipView.getHeight()) * 1.5f;
        io.codetail.animation.SupportAnimator anim = io.codetail.animation.ViewAnimationUtils.createCircularReveal(clipView, revealCenterX, revealCenterY, finalRadius, fab.getWidth() / 2f);
        anim.setDuration(500);
        anim.addListener(new RevealHideListener(this));
        anim.setInterpolator(decelerateInterpolator);
        anim.start();
    }

    /**
     * Shows the fab and hides the clip view at once, then moves the fab along a 90 degree leftward
     * arc toward the saved fabX, fabY over 600 ms.
     */
    void showFabAgain() {
        fab.setVisibility(View.VISIBLE);
        clipView.setVisibility(View.INVISIBLE);
        io.codetail.animation.arcanimator.ArcAnimator.createArcAnimator(fab, fabX,
                fabY, 90f, io.codetail.animation.arcanimator.Side.LEFT)
                .setDuration(600).start();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The settings item is consumed and does nothing else; any other item goes to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // Forces the search action visible on every menu preparation.
        android.view.MenuItem searchItem = menu.findItem(R.id.searchAction);
        searchItem.setVisible(true);
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(android.view.MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_disclaimer) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(MainActivity.this)
                    .title("Disclaimer")
                    .content("FM/RADIO apps does not stream any of the channels included in its website/app , all the streaming links are from third parties available free on the internet. "
                            +
                            "If any one founds that we are violating by broadcasting any copyright protected channel email us the channel name, " +
                            "we will remove the channel from our apps based on your email request. \n\ncontact@stationhub.example\n\n" +
                            "AS NONE OF THE FM/RADIO CHANNELS ARE STREAMED BY World FM Radio. WE ARE NOT RESPONSIBLE FOR ITS CONTENTS. \n\nThanks to ShoutCast for making us there official partner and giving us access to radio stations ")
                    .positiveColorRes(R.color.black_overlay)
                    .positiveText("Ok")
                    .show();
        } else if (id == R.id.nav_terms) {
            // A failed inflate is turned into IllegalStateException. The terms page then loads in
            // a web view with JavaScript enabled and is shown inside the dialog as a custom view.
            final View view;
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
                view = layoutInflater.inflate(R.layout.layout_webview, null);
            } catch (InflateException e) {
                throw new IllegalStateException("This device does not support Web Views.");
            }
            final WebView webView = (WebView) view.findViewById(R.id.webView);
            webView.setWebViewClient(new TermsWebViewClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://www.stationhub.example/fmterms.html");
            new com.afollestad.materialdialogs.MaterialDialog.Builder(MainActivity.this)
                    .title("Terms & Conditions")
                    .customView(view, true)
                    .positiveText("Ok")
                    .positiveColor(getTitleColor()).show();
        }  else if (id == R.id.nav_share) {
            // Plain-text share intent with a fixed subject and message, sent to whatever app the
            // user picks.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "World FM Radio");
            String sAux = "I am enjoying awesome music at World FM Radio. Please download it at https://stationhub.example/download";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(sendIntent);

        } else if (id == R.id.nav_contact) {
            // A mailto URI keeps the chooser to email apps; the subject carries the app's version
            // name.
            Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "contact@stationhub.example", null));
            Email.putExtra(Intent.EXTRA_SUBJECT,
                    "Query World FM Radio V" + getAppVersionName(getApplicationContext()));
            Email.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(Email, "Send email..."));
        } else if (id == R.id.rate_us) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elvezo.worldfmradio"));
            startActivity(intent);
        } else {
            // Reached only by items added from AppState.menuLinks; an item with no matching title
            // does nothing but close the drawer.
            for (int i = 0; i < AppState.menuLinks.size(); i++) {
                if (item.getTitle().toString()
                        .equalsIgnoreCase(((MenuLink) AppState.menuLinks.get(i)).getTitle())) {
                    Intent intent = new android.content.Intent(Intent.ACTION_VIEW,
                            Uri.parse(((MenuLink) AppState.menuLinks.get(i)).getUrl()));
                    startActivity(intent);
                    break;
                }
            }
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.categories.size() < 3) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            startActivity(intent);
            finish();
        }
        // The intro reveal runs once per process. The flag is cleared once the animation is posted
        // and is not set again in this class.
        if (AppState.showIntroReveal) {
            setupClipView();
            // Posted, so it runs once the fab and the clip view are laid out.
            clipView.post(new Runnable() {
                @Override
                public void run() {


                    // The fab's position is read before the arc below moves it, so showFabAgain
                    // can return it there.
                    fabX = RadioUtils.getViewX(fab);
                    fabY = RadioUtils
                            .getViewY(fab);


                    // The reveal center is the horizontal middle, 80% of the way down the clip view.
                    // Example: right 1080, bottom 1920 gives center (540, 1536).
                    revealCenterX = clipView.getRight() / 2;
                    revealCenterY = (int) (clipView.getBottom() * 0.80f);


                    // A 1 ms arc moves the fab to the reveal center almost at once;
                    // FabRevealListener is called when that move ends.
                    io.codetail.animation.arcanimator.ArcAnimator anim = io.codetail.animation.arcanimator.ArcAnimator.createArcAnimator(
                            fab, revealCenterX, revealCenterY, 90f,
                            io.codetail.animation.arcanimator.Side.LEFT).setDuration(1);
                    anim.addListener(new FabRevealListener(MainActivity.this));
                    anim.start();
                }
            });
            AppState.showIntroReveal = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.playerManager.unregisterListener(this);
    }

    @Override
    public void onPlaybackPreparing() {
        try {
            playbackRequested = true;
            progressBar.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.INVISIBLE);
            AppState.handler.removeCallbacksAndMessages(null);
            AppState.handler.postDelayed(new BufferTimeoutRunnable(this), 30000);
        } catch (Exception m) {
        }
    }

    @Override
    public void onPlaybackReady(int pos, int stationPos) {
        progressBar.setVisibility(View.INVISIBLE);
        playImage
                .setVisibility(View.VISIBLE);
        // Fetched again here so buildNotification has a manager even if the one from onCreate was
        // lost; a failure while building is swallowed.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        updateNowPlaying();
        try {
            buildNotification();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPlaybackStopped() {
    }

    public void setSelectedName(String name) {
        selectedName = name;
    }

    public void setStreamUrl(String url) {
        streamUrl = url;
    }

    /**
     * A position change only refreshes the header, which reads the new position from AppState
     * rather than from pos.
     */
    public void onPositionChanged(int pos) {
        updateNowPlaying();
    }

    /**
     * Buffer progress is ignored by this screen.
     */
    public void onBufferUpdate(int arg0, int arg1, int arg2, int arg3, RadioStation arg4) {

    }

    /**
     * Prepares the reveal panel's background. inSampleSize 5 is rounded down by the decoder to 4,
     * so each side is about a quarter of the source before BlurBuilder blurs it with radius 15.
     * The same blurred bitmap serves as both image and background, and the three labels get fixed
     * text.
     */
    public void setupClipView() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;
        options.inScaled = true;
        Bitmap originalBitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.bg, options);
        Bitmap bitmap = BlurBuilder.blur(this,
                originalBitmap, 15);
        BitmapDrawable background = new BitmapDrawable(this.getResources(),
                bitmap);
        backgroundView.setImageBitmap(bitmap);
        backgroundView.setBackgroundDrawable(background);

        channelNameText.setText("Radio Mirchi");
        listenerCountText.setText("14 Listeners");
        frequencyText.setText("98.3 FM");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 hides the reveal whatever the result; request 6 keeps the soft keyboard hidden
        // when the window returns.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    hideRevealAnimation();
                } else {
                    hideRevealAnimation();
                }
                break;
            case 6:
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
        }
    }

    /**
     * Builds the custom media notification and posts it with id 1, so each call replaces the
     * previous one. Player buttons send action intents to this package's service; tapping the body
     * opens SplashScreen with the play status and category as extras.
     */
    private void buildNotification() {
        Log.e("AppDebug", "buildNotification: called main");
        // The station image is read from the network, which the UI thread may not do: the
        // notification is built on a worker, one build after another.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On an executor thread Looper.myLooper() is null, so the recursive call passes the
            // check and does the real build; the serial executor runs one build after another.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    buildNotification();
                }
            });
            return;
        }
        try {
            // Intents for the notification buttons
            Intent iplaypause = new Intent("co.mobiwise.library.notification.media.INTENT_PLAYPAUSE").setPackage(getPackageName());
            Intent inext = new Intent("co.mobiwise.library.notification.media.INTENT_NEXT").setPackage(getPackageName());
            Intent iprev = new Intent("co.mobiwise.library.notification.media.INTENT_PREV").setPackage(getPackageName());
            Intent iplayer = new Intent("co.mobiwise.library.notification.media.INTENT_OPENPLAYER").setPackage(getPackageName());
            Intent icancel = new Intent("co.mobiwise.library.notification.media.INTENT_CANCEL").setPackage(getPackageName());
            Intent ihkill = new Intent("co.mobiwise.library.notification.media.KILL_EVERYONE").setPackage(getPackageName());
            // CLEAR_TOP with SINGLE_TOP reuses a SplashScreen already at the top of the task
            // instead of stacking another copy.
            Intent splashIntent = new Intent(MainActivity.this,
                    SplashScreen.class);
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            splashIntent
                    .putExtra(
                            "status",
                            AppState.playerManager.isPlaying() ? "yes" : "no");
            splashIntent.putExtra("showmorecategory",
                    AppState.categoryName);

            // Pending intents
            PendingIntent piplaypause = PendingIntent.getService(this, 0, iplaypause, 0);
            // All service PendingIntents share request code 0 but differ by action, so the system
            // keeps them as separate intents.
            PendingIntent pinext = PendingIntent.getService(this, 0, inext, 0);
            PendingIntent piprev = PendingIntent.getService(this, 0, iprev, 0);
            PendingIntent piplayer = PendingIntent.getService(this, 0, iplayer, 0);
            PendingIntent picancel = PendingIntent.getService(this, 0, icancel, 0);
            PendingIntent pikill = PendingIntent.getService(this, 0, ihkill, 0);
            // FLAG_UPDATE_CURRENT replaces the extras on each rebuild, so the status and category
            // stay current.
            PendingIntent picontent = PendingIntent.getActivity(this, 0,
                    splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews views = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);

            // Notification builder
            Notification.Builder builder = new Notification.Builder(this);


            Bitmap img;

            // With an empty defaultList this get throws; the outer catch swallows it and no
            // notification is posted.
            if (currentStation == null) {
                Log.e("AppDebug", "buildNotification: null for at station");
                currentStation = (RadioStation) AppState.defaultList.get(0);
            }

            // A malformed address leaves newurl null; the download below then throws, and the
            // airlift fallback takes over.
            URL newurl = null;
            try {

                if (currentStation != null && currentStation.getImageUrl() != null) {
                    newurl = new URL(currentStation.getImageUrl());
                } else {
                    newurl = new URL("http://api.stationhub.example/images/airlift.jpg");
                }
            } catch (Exception ex) {
            }
            try {
                // An image containing "http" is downloaded. Any other non-empty value is decoded
                // as a file path, and a null or empty value uses the airlift drawable. Any failure
                // falls back to airlift, or to null if even that throws.
                if (currentStation.getImageUrl() != null && currentStation.getImageUrl().contains("http")) {
                    // try-with-resources closes the connection's stream even when decoding fails.
                    try (InputStream in = newurl.openConnection().getInputStream()) {
                        img = BitmapFactory.decodeStream(in);
                    }
                } else {
                    if (currentStation.getImageUrl() != null && !currentStation.getImageUrl().isEmpty()) {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        img = BitmapFactory.decodeFile(
                                currentStation.getImageUrl(), o);
                    } else
                        img = BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.airlift);
                }
            } catch (Exception e) {
                try {
                    img = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.airlift);
                } catch (Exception ex) {
                    img = null;
                }
            }
            // The compact layout shows the station title above a fixed app line.
            views.setTextViewText(R.id.notification_line_one,
                    currentStation.getStationTitle());
            views.setTextViewText(R.id.notification_line_two,
                    "World FM Radio");
            views.setImageViewResource(R.id.notification_play,
                    AppState.playerManager
                            .isPlaying() ? R.drawable.btn_playback_pause
                            : R.drawable.btn_playback_play);
            // The compact layout gets the image only when the station has a non-empty stream URL;
            // the expanded layout below always receives it, even when img is null.
            if (currentStation.getStreamUrl() != null && !currentStation.getStreamUrl().isEmpty())
                views.setImageViewBitmap(R.id.notification_image, img);

            // Bind intents
            views.setOnClickPendingIntent(R.id.notification_collapse, picancel);
            views.setOnClickPendingIntent(R.id.notification_play, piplaypause);
            views.setOnClickPendingIntent(R.id.btnNext, pinext);
            views.setOnClickPendingIntent(R.id.btnPrev, piprev);
            views.setOnClickPendingIntent(R.id.btnDelete, pikill);

            // Build the new notification
            Notification notification = builder.setSmallIcon(notificationIcon).setContentIntent(picontent).setPriority(Notification.PRIORITY_DEFAULT).setContent(views)
                    .setUsesChronometer(true).build();
            // Assigning replaces any flag the builder set with FLAG_LOCAL_ONLY, which keeps the
            // notification from being bridged to other devices.
            notification.flags = Notification.FLAG_LOCAL_ONLY;

            // Expanded notification on Jelly Bean and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The expanded layout shows the description as its second line and uses its own
                // play button id, bound to the same play-pause intent.
                RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.big_notification);
                expandedView.setTextViewText(R.id.notification_line_one,
                        currentStation.getStationTitle());
                expandedView.setTextViewText(R.id.notification_line_two,
                        currentStation.getDescription());
                expandedView.setImageViewResource(
                        R.id.notification_expanded_play,
                        AppState.playerManager
                                .isPlaying() ? R.drawable.lb_ic_pause
                                : R.drawable.btn_playback_play);

                expandedView.setImageViewBitmap(R.id.notification_image, img);
                expandedView.setOnClickPendingIntent(R.id.notification_collapse, picancel);
                expandedView.setOnClickPendingIntent(R.id.notification_expanded_play, piplaypause);
                expandedView.setOnClickPendingIntent(R.id.btnNext, pinext);
                expandedView.setOnClickPendingIntent(R.id.btnPrevious, piprev);

                notification.bigContentView = expandedView;
            }

            // Posting with the same id 1 updates the existing notification in place instead of
            // adding another.
            if (notificationManager != null)
                notificationManager.notify(1, notification);
        } catch (Exception e) {

        }
    }

        /**
         * Startup variant of the terms dialog, using StartupTermsWebViewClient. Accept and Reject
         * go to TermsAcceptCallback and TermsRejectCallback, which decide what happens after the
         * user answers.
         */
        public void showTermsDialog() {
        final View view;
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
            view = layoutInflater.inflate(R.layout.layout_webview, null);
        } catch (InflateException e) {
            throw new IllegalStateException("This device does not support Web Views.");
        }
        final WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new StartupTermsWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.stationhub.example/fmterms.html");
        new com.afollestad.materialdialogs.MaterialDialog.Builder(MainActivity.this)
                .title("Terms & Conditions")
                .customView(view, true)
                .positiveText("Accept")
                .negativeText("Reject")
                .positiveColor(getTitleColor())
                .negativeColor(getTitleColor())
                .onPositive(new TermsAcceptCallback(this)).onNegative(new TermsRejectCallback(this)).show();
    }

    public void openFacebookPage() {
        // getPackageInfo throws NameNotFoundException when the social app's package is absent, and
        // startActivity may throw ActivityNotFoundException. Either one is caught, and the page
        // then opens in a web view dialog instead.
        try {
            appContext.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("fb://page/stationhub"));
            startActivity(i);
        } catch (Exception e) {
            final View view;
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(MainActivity.this);
                view = layoutInflater.inflate(R.layout.layout_webview, null);
            } catch (InflateException w) {
                throw new IllegalStateException("This device does not support Web Views.");
            }
            final WebView webView = (WebView) view.findViewById(R.id.webView);
            webView.setWebViewClient(new FacebookWebViewClient(this));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("http://www.fb.com/stationhub");
            new com.afollestad.materialdialogs.MaterialDialog.Builder(MainActivity.this)
                    .title("Like us on Facebook")
                    .customView(view, true)
                    .positiveText("Ok")
                    .positiveColor(getTitleColor())
                    .show();

        }
    }
}
