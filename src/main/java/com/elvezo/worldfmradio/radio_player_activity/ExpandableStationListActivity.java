/*
 * Lists the titles of the stations in the category passed in the intent and checks the row at the
 * passed channel position. On a tap it resets the shared AppState flags and reopens
 * RadioPlayerActivity with that category and the tapped index. Rows are built in the order of
 * RadioUtils.getStationsByCategory, so a row index is also the station's index in that list.
 */
package com.elvezo.worldfmradio.radio_player_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;

import java.util.ArrayList;

/**
 * The stations of the player's category, the playing one highlighted; a tap plays the tapped
 * station in the player.
 */
public class ExpandableStationListActivity extends AppCompatActivity {
    ListView listView;
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_station_list);

        category = getIntent().getStringExtra("category");
        // Defaults to 0, so without the extra the first station is marked.
        int channelPosition = getIntent().getIntExtra("channel_position", 0);
        setTitle(category);

        ArrayList<String> titles = new ArrayList<String>();
        // For "Songs on Device" in any letter case, the rows are device songs instead of directory
        // stations.
        for (Object station : RadioUtils.getStationsByCategory(category)) {
            titles.add(((RadioStation) station).getStationTitle());
        }
        listView = (ListView) findViewById(R.id.player_station_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, titles));
        // Positions past the end mark nothing; for example, position 5 in a list of three stations
        // leaves no row checked.
        if (channelPosition < titles.size()) {
            listView.setItemChecked(channelPosition, true);
            listView.setSelection(channelPosition);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The player picks this category's list only when no other list is in play.
                AppState.restoreSaved = false;
                AppState.playingFavorites = false;
                AppState.playingSearchResults = false;
                AppState.categoryName = category;
                Intent intent = new Intent(ExpandableStationListActivity.this, RadioPlayerActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("channel_position", position);
                // CLEAR_TOP returns to a player already in the task and closes the screens above
                // it, instead of stacking a second player.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing this screen means Back from the player does not return to the list.
                finish();
            }
        });
    }
}
