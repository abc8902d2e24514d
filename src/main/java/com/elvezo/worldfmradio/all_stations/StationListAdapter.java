/*
 * Adapts parallel lists of names, images, URLs, details and an optional now-playing list to list
 * rows, and also serves as the list's click handler. Each constructor chain ends in the
 * six-argument one. That constructor stores the lists, snapshots the search flag and the selected
 * category from AppState, and registers itself with activity.listView, so creating an adapter
 * replaces the list's tap handler. On a tap it sets the AppState playback flags and fills the
 * player intent from whichever source applies: the now-playing list, the search results or the
 * snapshotted category.
 */
package com.elvezo.worldfmradio.all_stations;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of CityStations (name, image, detail). A tap opens RadioPlayerActivity on the row's station
 * with what the player reads to pick the same list.
 */
public class StationListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    CityStations activity;
    ArrayList names;
    ArrayList images;
    ArrayList urls;
    ArrayList details;
    ArrayList nowPlaying;
    // The list source when the adapter was made: a search, or the category then selected.
    boolean searchResults;
    String category;

    public StationListAdapter(CityStations activity, ArrayList names, ArrayList images, ArrayList urls) {
        // Details are looked up for the category selected at construction time.
        this(activity, names, images, urls, RadioUtils.getStationDetails(AppState.selectedCategory));
    }

    public StationListAdapter(CityStations activity, ArrayList names, ArrayList images, ArrayList urls, ArrayList details) {
        // A null nowPlaying list sends onItemClick to the search branch or the category branch.
        this(activity, names, images, urls, details, null);
    }

    public StationListAdapter(CityStations activity, ArrayList names, ArrayList images, ArrayList urls, ArrayList details, ArrayList nowPlaying) {
        this.activity = activity;
        this.names = names;
        this.images = images;
        this.urls = urls;
        this.details = details;
        this.nowPlaying = nowPlaying;
        this.searchResults = AppState.searchQuery != null;
        this.category = AppState.selectedCategory;
        activity.listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        // A null names list shows no rows instead of throwing.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled; every field is set below, so no old content remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.station_list_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.station_name)).setText(String.valueOf(names.get(position)));
        TextView detailView = (TextView) convertView.findViewById(R.id.station_detail);
        // Details and images may be null or shorter than names; a missing entry hides the detail
        // text or shows the placeholder image.
        Object detail = details != null && position < details.size() ? details.get(position) : null;
        detailView.setText(detail == null ? "" : detail.toString());
        detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.station_image);
        Object image = images != null && position < images.size() ? images.get(position) : null;
        // An empty URL is handled like a missing one, so Picasso is only called with a non-empty
        // URL.
        if (image == null || image.toString().length() == 0) {
            imageView.setImageResource(R.drawable.airlift);
        } else {
            Picasso.with(activity).load(image.toString()).placeholder(R.drawable.airlift).into(imageView);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, RadioPlayerActivity.class);
        intent.putExtra("channel_position", position);
        // Cleared before the branches so flags from a previous tap do not carry over; only the
        // search branch sets one back to true.
        AppState.restoreSaved = false;
        AppState.playingFavorites = false;
        AppState.playingSearchResults = false;
        if (nowPlaying != null) {
            // The raw now-playing entries go through a Gson tree into a JsonArray, so the same
            // parser used for the directory produces the RadioStation objects.
            ArrayList<RadioStation> stations = RadioUtils.stationsFromJson(new Gson().toJsonTree(nowPlaying).getAsJsonArray());
            for (RadioStation station : stations) {
                // Stations without a category are labelled "Now Playing" to match
                // AppState.categoryName set below.
                if (station.getCategory() == null) {
                    station.setCategory("Now Playing");
                }
            }
            AppState.categoryName = "Now Playing";
            intent.putExtra("nowPlaying", stations);
        } else if (searchResults) {
            AppState.playingSearchResults = true;
            // Position indexes AppState.searchResults, which SearchResultCallback filled in row
            // order.
            intent.putExtra("category", ((RadioStation) AppState.searchResults.get(position)).getCategory());
        } else {
            // The player reads AppState.folderList for a folder, set by CityStations.
            AppState.categoryName = category;
            // The checks run in this order, so a category containing both "folder" and "album"
            // takes the folder case.
            if (category.contains("folder")) {
                intent.putExtra("category", "Songs on Device");
            } else if (category.contains("album")) {
                // The value is the second piece after splitting on "!%": "album!%Blue" gives
                // "Blue".
                intent.putExtra("album", category.split("!%")[1]);
            } else if (category.contains("artist")) {
                intent.putExtra("artist", category.split("!%")[1]);
            } else {
                intent.putExtra("category", category);
            }
        }
        activity.startActivity(intent);
    }
}
