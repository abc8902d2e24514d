/*
 * List adapter that pairs each string with the icon resource at the same index and shows them in
 * drawer_row views. Rows are recycled through convertView, so each bind overwrites both the icon
 * and the text.
 */
package com.elvezo.worldfmradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {
    private Context context;
    private String[] values;
    /**
     * Must be at least as long as values: getCount uses values only, so a shorter images array
     * throws in getView.
     */
    private int[] images;

    public CustomAdapter(Context context, String[] values, int[] images) {
        this.context = context;
        this.values = values;
        this.images = images;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string; item ids are simply the positions.
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, so the list attaches the row itself while the
            // parent's layout params still apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_row, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.drawer_icon)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.drawer_text)).setText(values[position]);
        return convertView;
    }
}
