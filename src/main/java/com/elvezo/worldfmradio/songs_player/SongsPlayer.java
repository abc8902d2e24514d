/*
 * Shows song pages in a swipeable pager with matching tabs, a floating button, a banner ad and a
 * search action in the toolbar, and makes sure one shared player manager exists. The static city
 * names, images, stream URLs and channel position are shared state: other code fills them, and
 * openRadioPlayer packs them into the intent that starts RadioPlayerActivity. The scroll callbacks
 * toggle the action bar, and the toolbar's up arrow acts as back.
 */
package com.elvezo.worldfmradio.songs_player;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.ads.AdView;
import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.SearchQueryTextListener;
import com.elvezo.worldfmradio.SearchSuggestionListener;
import com.elvezo.worldfmradio.SearchSuggestionsAdapter;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;

import java.util.ArrayList;

public class SongsPlayer extends AppCompatActivity implements ObservableScrollViewCallbacks {
    /**
     * Boxed so it can be passed to putExtra as a serializable value; the player receives whatever
     * it holds when openRadioPlayer runs, including null.
     */
    public static Integer channelPosition;
    public static ArrayList cityNames = new ArrayList();
    public static ArrayList cityImages = new ArrayList();
    public static ArrayList streamUrls = new ArrayList();
    FloatingActionButton fab;
    private SongsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    // Hides the action bar when scrolling up and shows it again when scrolling down.
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Only UP and DOWN change anything; other states, such as STOP, leave the bar as it is.
        Log.e("SongsPlayer", "onUpOrCancelMotionEvent: " + scrollState.name());
        if (scrollState == ScrollState.UP) {
            Log.e("SongsPlayer", "onUpOrCancelMotionEvent: UP");
            if (getSupportActionBar().isShowing()) {
                getSupportActionBar().hide();
            }
        } else if (scrollState == ScrollState.DOWN) {
            Log.e("SongsPlayer", "onUpOrCancelMotionEvent: DOWN");
            if (!getSupportActionBar().isShowing()) {
                getSupportActionBar().show();
            }
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks; scroll offsets are ignored, so only the end of a
     * gesture affects the bar.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter must be attached before setCurrentItem and setupWithViewPager, which read
        // its page count and titles.
        this.pagerAdapter = new SongsPagerAdapter(this, getSupportFragmentManager());
        this.viewPager = (ViewPager) findViewById(R.id.container);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setBackgroundResource(R.drawable.splash);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when "pos" is absent, which is also the default page; for example,
            // pos 2 selects the third tab, while 0 or a negative value leaves the first.
            int value = extras.getInt("pos");
            if (value > 0) {
                this.viewPager.setCurrentItem(value);
            }
        }
        this.fab = (FloatingActionButton) findViewById(R.id.fabSongs);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(this.viewPager);
        // The listener gets this activity so a tap can call back into it, for example
        // openRadioPlayer.
        this.fab.setOnClickListener(new FabClickListener(this));
        ((AdView) findViewById(R.id.adView3)).loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // The manager lives in AppState and is created and initialized only when none exists yet,
        // so returning to this screen reuses the running player.
        if (AppState.playerManager == null) {
            AppState.playerManager = PlayerManager.create(this);
            AppState.playerManager.initialize();
        }
    }

    public void openRadioPlayer() {
        Intent radintent = new Intent(this, RadioPlayerActivity.class);
        // Set before launch so the player screen knows to restore its saved state rather than
        // start fresh.
        AppState.restoreSaved = true;
        radintent.putExtra("channel_image_city", cityImages);
        radintent.putExtra("channel_name_city", cityNames);
        radintent.putExtra("channel_url", streamUrls);
        radintent.putExtra("channel_position", channelPosition);
        // Request code 1 lets a result coming back from the player be matched; this class does not
        // override onActivityResult.
        startActivityForResult(radintent, 1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        try {
            final MenuItem searchBtn = menu.findItem(R.id.searchAction);
            final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            // getActionView can return null, and any exception thrown during setup shows the same
            // toast rather than crashing the menu.
            final SearchView searchView = (SearchView) menu.findItem(R.id.searchAction).getActionView();
            if (searchView != null) {
                SearchView.SearchAutoComplete txtQuery = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
                if (txtQuery != null) {
                    txtQuery.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
                }
                searchView.setQueryHint("Hindi, Telugu, Tamil");
                // Search configuration is taken from the CityStations component, so searches use
                // that activity's searchable settings.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getApplicationContext(), CityStations.class)));
                searchView.setSuggestionsAdapter(new SearchSuggestionsAdapter(this));
                // The suggestion and query listeners both receive the same view and menu item.
                searchView.setOnSuggestionListener(new SearchSuggestionListener(this, searchView, searchBtn));
                searchView.setOnQueryTextListener(new SearchQueryTextListener(this, searchView, searchBtn));
            } else {
                Toast.makeText(this, "Your device does not supports search feature", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Your device does not supports search feature", Toast.LENGTH_SHORT).show();
        }
        // Returns true even when search setup failed, so the rest of the menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate; it behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
