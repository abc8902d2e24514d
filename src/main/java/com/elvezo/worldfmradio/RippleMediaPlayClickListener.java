package com.elvezo.worldfmradio;

import android.view.View;

import com.elvezo.worldfmradio.radioManager.PlayerManager;
import com.elvezo.worldfmradio.utils.AppState;
import com.elvezo.worldfmradio.utils.RadioStation;
import com.elvezo.worldfmradio.utils.RadioUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The drawer header's play button: plays the station the header shows, or stops what plays.
 */
public class RippleMediaPlayClickListener implements View.OnClickListener {
    MainActivity activity;

    public RippleMediaPlayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppState.playerManager.isPlaying()) {
            PlayerManager.getService().stop();
            activity.playImage.setImageResource(R.drawable.btn_playback_play);
        } else if (AppState.savedPosition < activity.stationList.size()) {
            playStation(activity, AppState.savedPosition);
        }
    }

    /**
     * Plays the header's list at position and makes it the playing list, so that the player and
     * updateNowPlaying find the same station. A list of all stations goes on as the station's
     * category. The header shows the station at once; updateNowPlaying would show the first
     * favourite until the stream is ready.
     */
    static void playStation(MainActivity activity, int position) {
        ArrayList list = (ArrayList) activity.stationList;
        RadioStation station = (RadioStation) list.get(position);
        AppState.playingFavorites = list == AppState.favorites;
        AppState.playingSearchResults = list == AppState.searchResults;
        AppState.categoryName = station.getCategory();
        if (!AppState.playingFavorites && !AppState.playingSearchResults) {
            AppState.categoryList = RadioUtils.getStationsByCategory(station.getCategory());
            list = AppState.categoryList;
            for (int i = 0; i < list.size(); i++) {
                if (((RadioStation) list.get(i)).getStationTitle().equals(station.getStationTitle())) {
                    position = i;
                }
            }
        }
        activity.stationList = list;
        AppState.savedList = list;
        AppState.savedPosition = position;
        activity.currentStation = station;
        activity.mediaPlayerService = PlayerManager.getService();
        activity.mediaPlayerService.setStationInfo(station.getStationTitle(), station.getImageUrl(), position, station.getCategory());
        AppState.playerManager.playUrl(station.getStreamUrl());
        RadioUtils.persistState(activity);
        activity.playImage.setImageResource(R.drawable.lb_ic_stop);
        activity.channelNameView.setText(station.getStationTitle());
        Picasso.with(activity.getApplicationContext())
                .load(station.getImageUrl())
                .placeholder(activity.getResources().getDrawable(R.drawable.airlift))
                .into(activity.radioImage);
    }
}
