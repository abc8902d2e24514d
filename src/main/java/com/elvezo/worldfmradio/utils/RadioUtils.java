/*
 * Turns the directory JSON into AppState lists of RadioStation and answers lookups over them.
 * Every device-song lookup queries the media store afresh, and the folder, album and artist views
 * filter those songs on the fields where songs keep them. The getters for categories, folders,
 * albums and artists each run a filter and then titles, urls or details on the result. Because the
 * filters return items in the same order, lists for the same key line up by index. Favorites are
 * stored as Gson JSON in the default shared preferences, written on each change and read when the
 * application starts.
 */
package com.elvezo.worldfmradio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.elvezo.worldfmradio.MainActivity;
import com.elvezo.worldfmradio.radioManager.MediaPlayerService;
import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Lookups over the station directory and the songs on the device, favorites and saved state.
 */
public class RadioUtils {
    /**
     * This category name routes lookups to device songs; getStationsByCategory compares it
     * ignoring case, but details compares it exactly.
     */
    private static final String SONGS_ON_DEVICE = "Songs on Device";

    /**
     * Copied from MainActivity.apiUrl when this class is initialised; a later change there is not
     * seen here.
     */
    public static String apiBaseUrl = MainActivity.apiUrl;
    public static String searchPath = "search?q=";
    public static boolean stationListOpen = false;

    /**
     * Stores the raw query in AppState and the URL-encoded form in searchPath; for example, "rock
     * & roll" gives "search?q=rock+%26+roll". If encoding throws, as URLEncoder does with a
     * NullPointerException on null, the raw text is used.
     */
    public static void setSearchQuery(String query) {
        AppState.searchQuery = query;
        try {
            searchPath = "search?q=" + URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            searchPath = "search?q=" + query;
        }
    }

    /**
     * Fills AppState.categories, defaultList and menuLinks from the directory JSON.
     */
    public static void loadStations(JsonObject directory) {
        // Each category adds its name, or null if it has none. A directory without a "categories"
        // or "stations" array makes the loop throw before AppState is touched.
        ArrayList categories = new ArrayList();
        for (JsonElement category : directory.getAsJsonArray("categories")) {
            categories.add(string(category.getAsJsonObject(), "name"));
        }
        ArrayList stations = stationsFromJson(directory.getAsJsonArray("stations"));
        ArrayList links = new ArrayList();
        // menuLinks is optional, and without it AppState.menuLinks becomes an empty list.
        if (directory.has("menuLinks")) {
            for (JsonElement link : directory.getAsJsonArray("menuLinks")) {
                JsonObject o = link.getAsJsonObject();
                links.add(new MenuLink(string(o, "title"), string(o, "url")));
            }
        }
        // These are assigned only after all parsing succeeds, so a failure part way leaves the
        // previous lists in place.
        AppState.categories = categories;
        AppState.defaultList = stations;
        AppState.menuLinks = links;
    }

    /**
     * Maps stationName, stationURL, imageURL (into both image and thumbnail), category, listeners,
     * bitrate and description. Every element must be a JSON object, or getAsJsonObject throws
     * IllegalStateException.
     */
    public static ArrayList<RadioStation> stationsFromJson(JsonArray array) {
        ArrayList<RadioStation> stations = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject o = element.getAsJsonObject();
            RadioStation station = new RadioStation();
            station.setStationTitle(string(o, "stationName"));
            station.setStreamUrl(string(o, "stationURL"));
            station.setImageUrl(string(o, "imageURL"));
            station.setThumbnail(string(o, "imageURL"));
            station.setCategory(string(o, "category"));
            station.setListeners(string(o, "listeners"));
            station.setBitrate(string(o, "bitrate"));
            station.setDescription(string(o, "description"));
            stations.add(station);
        }
        return stations;
    }

    /**
     * A missing key and an explicit JSON null both give null.
     */
    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static ArrayList getStationsByCategory(String category) {
        // For example, "songs on device" also matches, and the media store is read instead of the
        // directory.
        if (SONGS_ON_DEVICE.equalsIgnoreCase(category)) {
            return getDeviceSongs();
        }
        ArrayList list = new ArrayList();
        for (Object o : AppState.defaultList) {
            RadioStation station = (RadioStation) o;
            // Stations with no category never match.
            if (station.getCategory() != null && station.getCategory().equalsIgnoreCase(category)) {
                list.add(station);
            }
        }
        return list;
    }

    public static ArrayList getStationNames(String category) {
        return titles(getStationsByCategory(category));
    }

    public static ArrayList getStationUrls(String category) {
        return urls(getStationsByCategory(category));
    }

    /**
     * Follows the same order as getStationNames and getStationUrls for the category, so index i in
     * each list describes the same station.
     */
    public static ArrayList getStationImages(String category) {
        ArrayList images = new ArrayList();
        for (Object o : getStationsByCategory(category)) {
            images.add(((RadioStation) o).getImageUrl());
        }
        return images;
    }

    public static ArrayList getStationDetails(String category) {
        return details(getStationsByCategory(category));
    }

    /**
     * The value under key of each object, objects being Maps or JsonObjects.
     */
    public static ArrayList<String> getValues(ArrayList objects, String key) {
        ArrayList<String> values = new ArrayList<>();
        // Elements that are neither JsonObject nor Map are skipped, so the result can be shorter
        // than the input.
        for (Object o : objects) {
            if (o instanceof JsonObject) {
                values.add(string((JsonObject) o, key));
            } else if (o instanceof Map) {
                Object value = ((Map) o).get(key);
                values.add(value == null ? null : value.toString());
            }
        }
        return values;
    }

    private static ArrayList titles(ArrayList stations) {
        ArrayList list = new ArrayList();
        for (Object o : stations) {
            list.add(((RadioStation) o).getStationTitle());
        }
        return list;
    }

    private static ArrayList urls(ArrayList stations) {
        ArrayList list = new ArrayList();
        for (Object o : stations) {
            list.add(((RadioStation) o).getStreamUrl());
        }
        return list;
    }

    // A song's detail line is its artist, a station's its description.
    private static ArrayList details(ArrayList stations) {
        ArrayList list = new ArrayList();
        for (Object o : stations) {
            RadioStation station = (RadioStation) o;
            list.add(SONGS_ON_DEVICE.equals(station.getCategory()) ? station.getListeners() : station.getDescription());
        }
        return list;
    }

    /**
     * The songs of the device's media store: title, file path as stream URL, artist as listeners,
     * album as bitrate and the file's folder as description.
     */
    static ArrayList getDeviceSongs() {
        ArrayList songs = new ArrayList();
        Cursor cursor = null;
        // Any exception, such as a SecurityException without storage permission, ends the read and
        // returns the songs gathered so far, and the cursor is still closed in finally.
        try {
            String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
            cursor = AppDelegate.getInstance().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            // A null cursor gives an empty list. No sort order is given, so rows come in the
            // provider's default order.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // getParentFile is null for a path with no parent, in which case the folder name
                // is left empty.
                File folder = new File(path).getParentFile();
                RadioStation song = new RadioStation();
                song.setCategory(SONGS_ON_DEVICE);
                song.setStationTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                song.setStreamUrl(path);
                song.setImageUrl("");
                song.setListeners(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                song.setBitrate(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                song.setDescription(folder == null ? "" : folder.getName());
                songs.add(song);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * Matches on description, which holds only the folder's last name segment, so two folders
     * named "Music" in different places merge into one.
     */
    public static ArrayList getFolderContents(String folder) {
        ArrayList list = new ArrayList();
        for (Object o : getDeviceSongs()) {
            if (folder.equals(((RadioStation) o).getDescription())) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * This and the artist and folder filters each reread the whole media store.
     */
    public static ArrayList getStationsByAlbum(String album) {
        ArrayList list = new ArrayList();
        for (Object o : getDeviceSongs()) {
            if (album.equals(((RadioStation) o).getBitrate())) {
                list.add(o);
            }
        }
        return list;
    }

    public static ArrayList getStationsByArtist(String artist) {
        ArrayList list = new ArrayList();
        for (Object o : getDeviceSongs()) {
            if (artist.equals(((RadioStation) o).getListeners())) {
                list.add(o);
            }
        }
        return list;
    }

    public static ArrayList getFolderNames(String folder) {
        return titles(getFolderContents(folder));
    }

    public static ArrayList getFolderUrls(String folder) {
        return urls(getFolderContents(folder));
    }

    public static ArrayList getFolderDetails(String folder) {
        return details(getFolderContents(folder));
    }

    public static ArrayList getAlbumNames(String album) {
        return titles(getStationsByAlbum(album));
    }

    public static ArrayList getAlbumUrls(String album) {
        return urls(getStationsByAlbum(album));
    }

    public static ArrayList getAlbumDetails(String album) {
        return details(getStationsByAlbum(album));
    }

    public static ArrayList getArtistNames(String artist) {
        return titles(getStationsByArtist(artist));
    }

    public static ArrayList getArtistUrls(String artist) {
        return urls(getStationsByArtist(artist));
    }

    public static ArrayList getArtistDetails(String artist) {
        return details(getStationsByArtist(artist));
    }

    /**
     * LinkedHashSet drops repeats but keeps first-seen order; for example, folders A, B, A give A,
     * B.
     */
    public static ArrayList<String> getFolders() {
        ArrayList<String> list = new ArrayList<>();
        for (Object o : getDeviceSongs()) {
            list.add(((RadioStation) o).getDescription());
        }
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    public static ArrayList<String> getAlbums() {
        ArrayList<String> list = new ArrayList<>();
        for (Object o : getDeviceSongs()) {
            list.add(((RadioStation) o).getBitrate());
        }
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    public static ArrayList<String> getArtists() {
        ArrayList<String> list = new ArrayList<>();
        for (Object o : getDeviceSongs()) {
            list.add(((RadioStation) o).getListeners());
        }
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * A song of the device with that title, else a station of the directory, else null.
     */
    public static RadioStation getSongByName(String title) {
        // Device songs are checked first, so a song wins over a directory station with the same
        // title.
        for (Object o : getDeviceSongs()) {
            if (((RadioStation) o).getStationTitle().equals(title)) {
                return (RadioStation) o;
            }
        }
        for (Object o : AppState.defaultList) {
            if (title.equals(((RadioStation) o).getStationTitle())) {
                return (RadioStation) o;
            }
        }
        return null;
    }

    /**
     * Matches by title only, so stations sharing a title count as one favorite, and a null title
     * is never a favorite.
     */
    public static boolean isFavorite(String title) {
        for (Object o : AppState.favorites) {
            if (title != null && title.equals(((RadioStation) o).getStationTitle())) {
                return true;
            }
        }
        return false;
    }

    public static void addStationToFavorites(RadioStation station) {
        // A null station or a title already present is ignored, and in that case nothing is
        // written.
        if (station != null && !isFavorite(station.getStationTitle())) {
            AppState.favorites.add(station);
            saveFavorites();
        }
    }

    public static void removeStationToFavorites(RadioStation station) {
        // Walks backwards so removing index i does not shift entries still to be checked. Every
        // favorite with that title is removed, and the list is saved even when nothing was
        // removed.
        for (int i = AppState.favorites.size() - 1; i >= 0; i--) {
            if (((RadioStation) AppState.favorites.get(i)).getStationTitle().equals(station.getStationTitle())) {
                AppState.favorites.remove(i);
            }
        }
        saveFavorites();
    }

    private static void saveFavorites() {
        // Serializes the whole list on every change; commit writes synchronously on the calling
        // thread.
        PreferenceManager.getDefaultSharedPreferences(AppDelegate.getInstance()).edit()
                .putString("favorites", new Gson().toJson(AppState.favorites)).commit();
    }

    /**
     * Runs from AppDelegate.onCreate. With no saved JSON, favorites stay as they are. Otherwise
     * the list is cleared and refilled, so AppState.favorites keeps the same list object.
     */
    static void loadFavorites(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("favorites", null);
        if (json != null) {
            ArrayList<RadioStation> saved = new Gson().fromJson(json, new TypeToken<ArrayList<RadioStation>>() {
            }.getType());
            AppState.favorites.clear();
            AppState.favorites.addAll(saved);
        }
    }

    /**
     * Saves the position and category of what the service plays, the keys MainActivity reads at
     * start.
     */
    public static void persistState(Context context) {
        // Falls back to the AppState values when no service runs or the service has no category.
        int position = AppState.savedPosition;
        String category = AppState.categoryName;
        MediaPlayerService service = PlayerManager.getService();
        if (service != null && service.getCategory() != null) {
            position = service.getPosition();
            category = service.getCategory();
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("channelposition", position);
        // A null category leaves the stored one in place, while the position is still written.
        if (category != null) {
            editor.putString("category", category);
        }
        editor.commit();
    }

    /**
     * Clears the pressed state and redraws, ending a ripple that is still showing; null is
     * ignored.
     */
    public static void resetRipple(View view) {
        if (view != null) {
            view.setPressed(false);
            view.invalidate();
        }
    }

    public static float getViewX(View view) {
        // The view's horizontal centre in parent coordinates, including any translation; for
        // example, x 100 and width 50 give 125.
        return view.getX() + view.getWidth() / 2f;
    }

    public static float getViewY(View view) {
        return view.getY() + view.getHeight() / 2f;
    }

    /**
     * An integer percentage that is 0 for a non-positive total. For example, 30000 of 120000 gives
     * 25, and 999 of 1000 truncates to 99. A current value beyond total gives more than 100.
     */
    public static int getProgressSeekBar(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (current * 100 / total);
    }
}
