/*
 * Binds a list of Station objects to RecyclerView rows and keeps the shared lists in Global up to
 * date. The star icon toggles the station in Global.favList. A row tap records the position, moves
 * the station to the front of Global.recentList and trims that list, then clicks
 * Global.playStation so that button's handler does the playing. Stations are matched by id, not by
 * object identity.
 */
package com.elvezo.worldfmradio;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.elvezo.imageloader.AppController;

import java.util.List;

public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> {
    /**
     * The longest Global.recentList may grow; with 20 entries, a new station makes 21 and the
     * oldest is dropped.
     */
    private static final int MAX_RECENT = 20;
    private List<Station> stations;
    private int rowLayout;
    private ListOfStations activity;

    public StationsAdapter(List<Station> stations, int rowLayout, ListOfStations activity) {
        this.stations = stations;
        this.rowLayout = rowLayout;
        this.activity = activity;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, currentTrack, genre;
        NetworkImageView logo;
        ImageView fav;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.row_name);
            currentTrack = (TextView) itemView.findViewById(R.id.row_current_track);
            genre = (TextView) itemView.findViewById(R.id.row_genre);
            logo = (NetworkImageView) itemView.findViewById(R.id.row_logo);
            fav = (ImageView) itemView.findViewById(R.id.row_fav);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(rowLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Station station = stations.get(position);
        holder.name.setText(station.getName());
        // A colour state list, when one is set globally, overrides the layout's text colour.
        if (Global.stateList != null) {
            holder.name.setTextColor(Global.stateList);
        }
        holder.currentTrack.setText(station.getCurrentTrack());
        holder.genre.setText(station.getGenre());
        // The default image shows while the logo loads and when loading fails.
        holder.logo.setDefaultImageResId(R.drawable.play);
        holder.logo.setImageUrl(station.getLogo(), AppController.getInstance().getImageLoader());
        // The star is set on every bind because a recycled holder still shows the previous row's
        // image.
        holder.fav.setImageResource(indexOf(Global.favList, station) >= 0 ? R.drawable.fav_on : R.drawable.fav_off);
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again at click time because favList may have changed since the row was
                // bound.
                int i = indexOf(Global.favList, station);
                if (i >= 0) {
                    Global.favList.remove(i);
                    holder.fav.setImageResource(R.drawable.fav_off);
                } else {
                    Global.favList.add(station);
                    holder.fav.setImageResource(R.drawable.fav_on);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // bound position if the list has changed.
                Global.position = holder.getAdapterPosition();
                // Removing an existing entry first keeps each station in the list once; tapping
                // the third recent station moves it to index 0 and the two before it shift down.
                int i = indexOf(Global.recentList, station);
                if (i >= 0) {
                    Global.recentList.remove(i);
                }
                Global.recentList.addFirst(station);
                while (Global.recentList.size() > MAX_RECENT) {
                    Global.recentList.removeLast();
                }
                Global.playStation.performClick();
            }
        });
    }

    /**
     * Returns the first index whose non-null id equals the station's id, or -1; list entries with
     * a null id never match.
     */
    private static int indexOf(List<Station> list, Station station) {
        for (int i = 0; i < list.size(); i++) {
            String id = list.get(i).getId();
            if (id != null && id.equals(station.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }
}
