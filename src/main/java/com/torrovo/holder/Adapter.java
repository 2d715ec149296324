/*
 * Turns a list of bus stops, each a list of cell strings, into columns. getView builds a new
 * vertical layout each time, ignoring convertView, and inflates one root_back row per cell. The
 * position doubles as the item ID.
 */
package com.torrovo.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;

import java.util.ArrayList;

/**
 * One column per bus stop, its cells in the order of the route header (number, name, distance,
 * pickup time, drop time).
 */
public class Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ArrayList<String>> stops;

    public Adapter(Context context, ArrayList<ArrayList<String>> stops) {
        this.context = context;
        this.stops = stops;
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        return stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Cells run top to bottom in list order, so each stop's list must follow the header's
        // order for the columns to line up.
        for (String cell : stops.get(position)) {
            View row = LayoutInflater.from(context).inflate(R.layout.root_back, column, false);
            ((TextView) row.findViewById(R.id.mmmmmm)).setText(cell);
            column.addView(row);
        }
        return column;
    }
}
