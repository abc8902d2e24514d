/*
 * Holds only static fields, which screens and the player read and write directly with no guard.
 * Each value lasts until the process ends or some code overwrites it.
 */
package com.elvezo.worldfmradio.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * State shared by the screens and the player service for the life of the process.
 */
public class AppState {
    public static PlayerManager playerManager;
    /**
     * Both handlers post to the main looper, whatever thread first loads this class.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Handler bufferHandler = new Handler(Looper.getMainLooper());

    /**
     * Raw lists: RadioUtils puts category names in categories, RadioStation objects in defaultList
     * and favorites, and MenuLink objects in menuLinks. loadStations swaps in new list objects, so
     * a reference taken earlier keeps the old contents.
     */
    public static ArrayList categories = new ArrayList();
    public static ArrayList defaultList = new ArrayList();
    public static ArrayList favorites = new ArrayList();
    public static ArrayList searchResults = new ArrayList();
    public static ArrayList categoryList = new ArrayList();
    public static ArrayList folderList = new ArrayList();
    public static ArrayList savedList = new ArrayList();
    public static ArrayList menuLinks = new ArrayList();

    public static boolean isPlaying = false;
    public static boolean playingFavorites = false;
    public static boolean playingSearchResults = false;
    /**
     * Before playing a category, ExpandableStationListActivity clears restoreSaved,
     * playingFavorites and playingSearchResults together.
     */
    public static boolean restoreSaved = false;
    public static boolean showIntroReveal = true;
    public static boolean showingNowPlaying = false;

    public static int savedPosition = 0;
    public static String categoryName;
    public static String selectedCategory;
    public static String searchQuery;
    public static String imageUrl;

    public static RadioStation queuedStation;
    public static Button hiddenButtonOne;
    public static Button hiddenButtonTwo;
    public static JsonObject stationData;
}
