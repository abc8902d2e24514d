/*
 * Shows a list of radio stations chosen from shared AppState and launch extras, and lets the user
 * queue one to play next. onCreate takes exactly one source. A pending search query loads results
 * from the API asynchronously, and a "type" extra shows the now-playing entries. Otherwise the
 * selected category's text picks folder, album, artist or plain station lookups in RadioUtils. A
 * floating button leads to search, with circular reveal and arc animations around it, and request
 * code 5 reverses the reveal.
 */
package com.elvezo.worldfmradio.all_stations;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdView;
import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.blur.BlurBuilder;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.elvezo.worldfmradio.utils.UrlHelper;

import io.codetail.widget.RevealFrameLayout;
import io.codetail.widget.RevealLinearLayout;

import java.util.ArrayList;

public class CityStations extends AppCompatActivity {
    StationListAdapter adapter;
    ListView listView;
    String title = "";

    /**
     * Whichever onCreate branch runs replaces these lists. The context menu reads stationNames by
     * row position, and only folder, album and artist views fill stationDetails.
     */
    ArrayList stationNames = new ArrayList();
    ArrayList stationUrls = new ArrayList();
    ArrayList stationDetails = new ArrayList();


    String subtitle = "";

    /**
     * Uppercases only the first character, so "mumbai" becomes "Mumbai", and null or empty input
     * is returned unchanged.
     */
    public String capitalize(String string) {

        if (string == null || string.length() == 0) {
            return string;
        } else {
            return string.substring(0, 1).toUpperCase() + string.substring(1);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_stations);

        listView = (ListView) findViewById(R.id.station_listView);

        Bundle extras = getIntent().getExtras();

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        try {

            // A search query takes priority over the selected category, and this path builds no
            // adapter here.
            if (AppState.searchQuery != null) {

                actionBar.setTitle(capitalize(AppState.searchQuery));
                actionBar.setDisplayHomeAsUpEnabled(true);
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Hold on tight.. We are searching");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
                // Ion fetches the URL built from the API base and search path as a JSON array off
                // the UI thread, and the callback is handed this activity and the open spinner
                // dialog.
                com.koushikdutta.ion.Ion.with(getApplicationContext())
                        .load(UrlHelper.buildUrl(RadioUtils.apiBaseUrl, RadioUtils.searchPath))
                        .asJsonArray().setCallback(new SearchResultCallback(this, progressDialog));


            } else {
                try {
                    actionBar.setTitle(capitalize(AppState.selectedCategory));
                } catch (Exception e) {

                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                ArrayList splitted = null;
                // A missing bundle or a value that is not an ArrayList ends in the catch and
                // leaves splitted null.
                try {
                    splitted = (ArrayList) extras.get("type");
                } catch (Exception e) {

                }
                if (splitted != null) {
                    // The stationName, stationURL and imageURL fields of each entry become
                    // parallel lists, and the raw entries are passed to the adapter too.
                    stationNames = RadioUtils.getValues(splitted, "stationName");
                    stationUrls = RadioUtils.getValues(splitted, "stationURL");
                    AppState.showingNowPlaying = true;
                    adapter = new StationListAdapter(CityStations.this, stationNames, RadioUtils.getValues(splitted, "imageURL"), stationUrls, null, splitted);
                    actionBar.setTitle("Now Playing");
                    subtitle="Now Playing";

                } else {
                    // The checks use contains, so order decides ties: a category holding both
                    // "folder" and "album" takes the folder branch.
                    if (AppState.selectedCategory.contains("folder")) {

                        // The name is the piece after the first "!%" marker, so "folder!%Rock"
                        // gives "Rock". Without a marker, index 1 is out of bounds and the outer
                        // catch skips the whole list setup.
                        String name = AppState.selectedCategory.split("!%")[1];
                        try {
                            actionBar.setTitle(capitalize(name));
                        } catch (Exception e) {

                        }
                        // The three folder lookups feed the adapter with no image list, and the
                        // album and artist branches below follow the same shape.
                        stationNames = RadioUtils.getFolderNames(name);
                        stationUrls = RadioUtils.getFolderUrls(name);
                        stationDetails = RadioUtils.getFolderDetails(name);
                        // Only the folder branch refreshes AppState.folderList.
                        AppState.folderList = RadioUtils.getFolderContents(name);
                        adapter = new StationListAdapter(CityStations.this, stationNames, null, stationUrls, stationDetails);
                    } else if (AppState.selectedCategory.contains("album")) {
                        String name = AppState.selectedCategory.split("!%")[1];
                        try {
                            actionBar.setTitle(capitalize(name));
                        } catch (Exception e) {

                        }

                        stationNames = RadioUtils.getAlbumNames(name);
                        stationUrls = RadioUtils.getAlbumUrls(name);
                        stationDetails = RadioUtils.getAlbumDetails(name);
                        adapter = new StationListAdapter(CityStations.this, stationNames, null, stationUrls, stationDetails);
                    } else if (AppState.selectedCategory.contains("artist")) {
                        String name = AppState.selectedCategory.split("!%")[1];
                        try {
                            actionBar.setTitle(capitalize(name));
                        } catch (Exception e) {

                        }
                        stationNames = RadioUtils.getArtistNames(name);
                        stationUrls = RadioUtils.getArtistUrls(name);
                        stationDetails = RadioUtils.getArtistDetails(name);
                        adapter = new StationListAdapter(CityStations.this, stationNames, null, stationUrls, stationDetails);


                    } else {
                        // A plain category uses the whole selectedCategory as the key and is the
                        // only category path that supplies station images.
                        stationNames = RadioUtils.getStationNames(AppState.selectedCategory);
                        stationUrls = RadioUtils.getStationUrls(AppState.selectedCategory);
                        adapter = new StationListAdapter(CityStations.this, stationNames, RadioUtils.getStationImages(AppState.selectedCategory), stationUrls);
                    }
                }

                // Every non-search path reaches this line, and registering the list makes a long
                // press open the Play Next menu.
                listView.setAdapter(adapter);
                registerForContextMenu(listView);
            }

        } catch (Exception ex)

        {


        }

        // The ad, divider and background setup run after the catch, so they happen even if
        // building the list failed.
        final AdView mAdView = (AdView) findViewById(R.id.adView3);

        mAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        listView.setDivider(null);
        listView.setDividerHeight(0);


        clipView = (RevealFrameLayout) findViewById(R.id.city_clip_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        originalView = (RevealLinearLayout) findViewById(R.id.city_original_view);

        backgroundView = (KenBurnsView) findViewById(R.id.gussian_blur_tab);
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        // The bundled image is passed through BlurBuilder.blur with 25, and the result serves as
        // both the Ken Burns image and the view background.
        Bitmap bkImg = BlurBuilder.blur(this,BitmapFactory.decodeResource(getResources(),R.drawable.mirchi_fm),25);
        BitmapDrawable bkImgDrawable = new BitmapDrawable(getResources(),bkImg);
        backgroundView.setImageBitmap(bkImg);

        backgroundView.setBackgroundDrawable(bkImgDrawable);

        fab.setOnClickListener(new SearchFabClickListener(this));




    }

    /**
     * These fields are shared by the animations: revealX and revealY centre the circle in
     * clipView, and fabCenterX and fabCenterY are the target for showFab.
     */
    RevealFrameLayout clipView;
    RevealLinearLayout originalView;
    FloatingActionButton fab;
    private AppBarLayout appBar;
    private KenBurnsView backgroundView;
    static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    int revealX,revealY;
    float fabCenterX, fabCenterY;
@Override
public boolean onContextItemSelected(MenuItem item) {
        // The item is matched by title, which must equal the text added in onCreateContextMenu,
        // and every item returns true.
        if (item.getTitle().equals("Play Next")){

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The row position indexes stationNames, so that list must follow the adapter's order,
            // and the name is then looked up for the song queued in AppState.
            int index = info.position;
            AppState.queuedStation = RadioUtils.getSongByName(stationNames.get(index).toString());
            Toast.makeText(this,stationNames.get(index).toString()+" is saved as next song in your playlist",Toast.LENGTH_SHORT).show();

        }
        return true;
        }

@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add("Play Next");
        }

public void showRevealAnimation() {
        clipView.setVisibility(View.VISIBLE);
        // The circle grows from half the button width to 1.5 times the larger side. For a 1080 by
        // 1920 view that is 2880 pixels, which exceeds the 2203-pixel diagonal, so the whole view
        // is covered.
        float finalRadius= (float) (Math.max(clipView.getWidth(), clipView.getHeight()) * 1.5);
        io.codetail.animation.SupportAnimator reveal= io.codetail.animation.ViewAnimationUtils.createCircularReveal(clipView, revealX, revealY, fab.getWidth()/2.0F, finalRadius);
        reveal.setDuration(700);
        reveal.setInterpolator(accelerateInterpolator);
        reveal.addListener(new RevealShowListener(CityStations.this));
        reveal.start();


        }

        /**
         * Runs the reveal in reverse, shrinking from 1.5 times the larger side to half the button
         * width over 700 ms, and RevealHideListener receives its events.
         */
        void hideRevealAnimation(){

        float initialRadius= (float) (Math.max(clipView.getWidth(), clipView.getHeight()) * 1.5);
        io.codetail.animation.SupportAnimator anim=io.codetail.animation.ViewAnimationUtils.createCircularReveal(clipView, revealX, revealY, initialRadius,  fab.getWidth()/2.0F);
        anim.setDuration(700);
        anim.addListener(new RevealHideListener(CityStations.this));
            anim.setInterpolator(decelerateInterpolator);
            anim.start();


        }
        /**
         * Shows the button and hides the overlay, then animates the button toward fabCenterX and
         * fabCenterY with 90 and Side.LEFT over 700 ms.
         */
        void showFab(){
        fab.setVisibility(View.VISIBLE);
        clipView.setVisibility(View.INVISIBLE);
        io.codetail.animation.arcanimator.ArcAnimator.createArcAnimator(fab,fabCenterX,fabCenterY,90,io.codetail.animation.arcanimator.Side.LEFT).setDuration(700).start();

        }



@Override
public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            // The up arrow enabled in onCreate finishes directly, without the flag reset and
            // result that onBackPressed sets.
            case android.R.id.home:
                 CityStations.this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;

        }

@Override
public void onBackPressed() {
    Log.e("KAVEN", "onBackPressed: ye lo syapaaa");


       RadioUtils.stationListOpen=false;
        setResult(RESULT_OK,new Intent());
        // Passing null removes every pending callback and message, so nothing queued runs after
        // finish.
        if (handler!=null)
            handler.removeCallbacksAndMessages(null);
        finish();


        }
        Handler handler;
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // returning from the search screen
            case 5:{

                // Both outcomes run the same hide animation, so a cancelled search closes the
                // overlay just as a completed one does.
                if(resultCode == RESULT_OK){
                    hideRevealAnimation();

                }
                else{
                    hideRevealAnimation();

                }
                break;
            }

        }
        }
}
