/*
 * Builds three pages whose lists come from RadioUtils' device-song queries: the distinct folders,
 * albums and artists. A page's position is both its tab index and its index into TITLES and
 * PREFIXES. The position travels in the fragment's arguments, so a fragment the system recreates
 * still knows its tab. A tap stores a prefixed key in AppState.selectedCategory and opens
 * CityStations. A vertical finger movement between touch-down and lift is reported to the host
 * activity as a scroll direction.
 */
package com.elvezo.worldfmradio.songs_player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;

/**
 * SongsPlayer's three tabs: the device's folders, albums and artists.
 */
public class SongsPagerAdapter extends FragmentPagerAdapter {
    /**
     * TITLES and PREFIXES run parallel to sections 0 to 2, and getCount follows the length of
     * TITLES.
     */
    static final String[] TITLES = {"Folders", "Albums", "Artists"};
    /**
     * A prefix is joined to the tapped name; for example, tapping album "Blue" stores
     * "album!%Blue".
     */
    static final String[] PREFIXES = {"folder!%", "album!%", "artist!%"};

    public SongsPagerAdapter(SongsPlayer activity, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The index goes into arguments rather than a constructor, because the fragment manager
        // recreates fragments through the empty constructor.
        return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * One tab's list. A tap opens CityStations on that folder, album or artist; a drag up or down
     * is reported to the activity, which hides or shows its action bar.
     */
    public static class PageFragment extends Fragment {
        /**
         * Y of the last ACTION_DOWN, which is compared with the point where the finger lifts.
         */
        float downY;

        static PageFragment newInstance(int section) {
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putInt("section", section);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_songs_page, container, false);
            final int section = getArguments().getInt("section");
            final ArrayList<String> names;
            // Any section other than 0 or 1 shows artists.
            if (section == 0) {
                names = RadioUtils.getFolders();
            } else if (section == 1) {
                names = RadioUtils.getAlbums();
            } else {
                names = RadioUtils.getArtists();
            }
            ListView listView = (ListView) rootView.findViewById(R.id.songs_listView);
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.songs_page_row, names));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // names is the list the adapter shows, so the tapped position indexes it
                    // directly.
                    AppState.selectedCategory = PREFIXES[section] + names.get(position);
                    // Cleared so that no earlier search query goes along with this selection.
                    AppState.searchQuery = null;
                    startActivity(new Intent(getActivity(), CityStations.class));
                }
            });
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        downY = event.getY();
                    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        // The host activity must implement ObservableScrollViewCallbacks, or this
                        // cast throws ClassCastException.
                        ObservableScrollViewCallbacks callbacks = (ObservableScrollViewCallbacks) getActivity();
                        // Screen y grows downward, so lifting above the start point is an upward
                        // drag, and an equal y reports nothing.
                        if (event.getY() < downY) {
                            callbacks.onUpOrCancelMotionEvent(ScrollState.UP);
                        } else if (event.getY() > downY) {
                            callbacks.onUpOrCancelMotionEvent(ScrollState.DOWN);
                        }
                    }
                    // Returning false leaves the event to the ListView, so taps and scrolling
                    // still work.
                    return false;
                }
            });
            return rootView;
        }
    }
}
