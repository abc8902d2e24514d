/*
 * Reads the title from column 1 of the tapped cursor row and runs the same search as a submitted
 * query.
 */
package com.elvezo.worldfmradio;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

/**
 * Taking a suggestion searches for that station's title.
 */
public class SearchSuggestionListener implements SearchView.OnSuggestionListener {
    Activity activity;
    SearchView searchView;
    MenuItem searchItem;

    public SearchSuggestionListener(Activity activity, SearchView searchView, MenuItem searchItem) {
        this.activity = activity;
        this.searchView = searchView;
        this.searchItem = searchItem;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves selection to the search view's default handling.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        // Skips the row when the cursor is gone or no longer has that position.
        if (cursor != null && cursor.moveToPosition(position)) {
            SearchQueryTextListener.openResults(activity, searchView, searchItem, cursor.getString(1));
        }
        // Returning true stops the search view from filling in the suggestion itself.
        return true;
    }
}
