/*
 * Supplies MainActivity's pager with two fragments, each a list built from shared AppState lists.
 * Both fragments rebuild their rows in onResume, so entries added or removed in other screens
 * appear when the tab is shown again. A tap reads the same AppState list by row position, sets the
 * AppState flags the next screen reads to decide what to show, and then starts that screen.
 */
package com.elvezo.worldfmradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;
import com.elvezo.worldfmradio.songs_player.SongsPlayer;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;

import java.util.ArrayList;

/**
 * MainActivity's two tabs: the directory's categories and the favourites.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the categories tab; every other position, here only 1, gets the favourites
        // tab.
        return position == 0 ? new CategoriesFragment() : new FavoritesFragment();
    }

    @Override
    public int getCount() {
        // Must match the two cases handled by getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Stations" : "Favourites";
    }

    /**
     * The categories; a tap opens CityStations on that category, "Songs on Device" opens SongsPlayer.
     */
    public static class CategoriesFragment extends Fragment {
        ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inflated layout root is itself the ListView; its adapter is set later in
            // onResume, not here.
            listView = (ListView) inflater.inflate(R.layout.main_tab_list, container, false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes AppState.categories directly, which holds because
                    // onResume built the rows from that list in the same order.
                    String category = (String) AppState.categories.get(position);
                    AppState.selectedCategory = category;
                    // Clearing the query marks the next list as a category rather than a search;
                    // StationListAdapter reads this when it is built.
                    AppState.searchQuery = null;
                    // The comparison ignores case, so "songs on device" also opens the device
                    // player.
                    if ("Songs on Device".equalsIgnoreCase(category)) {
                        startActivity(new Intent(getActivity(), SongsPlayer.class));
                    } else {
                        startActivity(new Intent(getActivity(), CityStations.class));
                    }
                }
            });
            return listView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilt on every resume from a fresh copy, so the rows show the categories as they
            // are at that moment.
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.main_tab_row,
                    new ArrayList<String>(AppState.categories)));
        }
    }

    /**
     * The favourites; a tap plays that favourite in the player.
     */
    public static class FavoritesFragment extends Fragment {
        ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            listView = (ListView) inflater.inflate(R.layout.main_tab_list, container, false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes AppState.favorites, the same list onResume built the titles
                    // from.
                    RadioStation station = (RadioStation) AppState.favorites.get(position);
                    // These flags tell the player to step through the favourites rather than
                    // search results or a saved session.
                    AppState.playingFavorites = true;
                    AppState.playingSearchResults = false;
                    AppState.restoreSaved = false;
                    AppState.categoryName = station.getCategory();
                    Intent intent = new Intent(getActivity(), RadioPlayerActivity.class);
                    intent.putExtra("category", station.getCategory());
                    // The player gets the index within the favourites, not within the station's
                    // category.
                    intent.putExtra("channel_position", position);
                    startActivity(intent);
                }
            });
            return listView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Titles are taken in favourites order, so row i matches AppState.favorites.get(i).
            ArrayList<String> titles = new ArrayList<String>();
            for (Object o : AppState.favorites) {
                titles.add(((RadioStation) o).getStationTitle());
            }
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.main_tab_row, titles));
        }
    }
}
