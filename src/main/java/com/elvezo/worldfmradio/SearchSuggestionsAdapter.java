/*
 * Cursor adapter whose rows come from an in-memory MatrixCursor built by matching. matching runs a
 * case-insensitive substring search over the titles in AppState.defaultList. The constructor
 * starts with an empty cursor, and matching is called by both background filtering and
 * SearchQueryTextListener.
 */
package com.elvezo.worldfmradio;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;

import java.util.Locale;

/**
 * The search box's suggestions: the titles of the stations that contain the typed text.
 */
public class SearchSuggestionsAdapter extends CursorAdapter {

    public SearchSuggestionsAdapter(Activity activity) {
        super(activity, matching(""), 0);
    }

    static Cursor matching(CharSequence text) {
        // CursorAdapter requires the _id column. The title sits in column 1, which bindView,
        // convertToString and SearchSuggestionListener all read.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
        String needle = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
        // Blank or null text gives no rows rather than every station.
        if (needle.length() == 0) {
            return cursor;
        }
        // For example, typing " Jazz" matches "Smooth Jazz" at index 3 as row (3, "Smooth Jazz").
        // Ids are list indexes, so duplicate titles still get distinct ids, and null titles are
        // skipped.
        for (int i = 0; i < AppState.defaultList.size(); i++) {
            String title = ((RadioStation) AppState.defaultList.get(i)).getStationTitle();
            if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle)) {
                cursor.addRow(new Object[]{i, title});
            }
        }
        return cursor;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return matching(constraint);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Text the filtering machinery puts in the search box for a chosen row.
        return cursor.getString(1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The root of main_tab_row must be a TextView, because bindView casts the row view to one.
        return LayoutInflater.from(context).inflate(R.layout.main_tab_row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(1));
    }
}
