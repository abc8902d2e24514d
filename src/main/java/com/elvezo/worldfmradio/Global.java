/*
 * Static fields shared across screens: station lists, favourites, recent stations, the stream
 * address MusicService plays, and the progress dialog it dismisses.
 */
package com.elvezo.worldfmradio;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class Global {
    public static ArrayList<Station> stations = new ArrayList<Station>();
    public static ArrayList<Station> staticStations = new ArrayList<Station>();
    public static ArrayList<Station> favList = new ArrayList<Station>();
    public static LinkedList<Station> recentList = new LinkedList<Station>();
    public static TextView playStation;
    public static ProgressDialog progressDialog;
    public static String searchString;
    public static String searchItem;
    /**
     * Read by MusicService on each start command, so it must be set before the service is started.
     */
    public static String url = "";
    /**
     * Starts at -1, before any index is assigned.
     */
    public static int position = -1;
    public static int count;
    public static boolean favOrNot;
    public static ColorStateList stateList;

    public static String getApiKey() {
        return "YOUR_SHOUTCAST_API_KEY";
    }
}
