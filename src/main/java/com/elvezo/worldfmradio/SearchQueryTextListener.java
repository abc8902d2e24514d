/*
 * On each text change, swaps the suggestions adapter's cursor for one matching the new text. On
 * submit, it stores the query, closes the search box and opens CityStations. openResults is shared
 * with SearchSuggestionListener, so a typed query and a tapped suggestion end the same way.
 */
package com.elvezo.worldfmradio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.elvezo.worldfmradio.all_stations.CityStations;
import com.elvezo.worldfmradio.utils.RadioUtils;

/**
 * The search box: typing refreshes the suggestions, submitting opens the results.
 */
public class SearchQueryTextListener implements SearchView.OnQueryTextListener {
    Activity activity;
    SearchView searchView;
    MenuItem searchItem;

    public SearchQueryTextListener(Activity activity, SearchView searchView, MenuItem searchItem) {
        this.activity = activity;
        this.searchView = searchView;
        this.searchItem = searchItem;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        openResults(activity, searchView, searchItem, query);
        // Returning true keeps the search view's default submit action from running.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (searchView.getSuggestionsAdapter() != null) {
            // changeCursor also closes the old cursor; this is done only when an adapter is
            // attached.
            searchView.getSuggestionsAdapter().changeCursor(SearchSuggestionsAdapter.matching(newText));
        }
        return true;
    }

    /**
     * Opens CityStations on the app's search results for query and closes the search box.
     */
    static void openResults(Activity activity, SearchView searchView, MenuItem searchItem, String query) {
        // Stored before the activity starts, so CityStations can read it.
        RadioUtils.setSearchQuery(query);
        // Clearing focus hides the keyboard before the action view collapses.
        searchView.clearFocus();
        searchItem.collapseActionView();
        activity.startActivity(new Intent(activity, CityStations.class));
    }
}
