/*
 * A BaseAdapter over a caller-owned list of ListItem: count and items come straight from that
 * list, item ids are positions, and getView fills three text views of the item_list_catalogue
 * layout.
 */
package com.torrovo.new_model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;

import java.util.ArrayList;

/**
 * The cells of one date group of ListAdaptor: each item's title over its sender and description.
 */
public class ListCatalogueAdaptor extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ListItem> items;

    public ListCatalogueAdaptor(Activity activity, ArrayList<ListItem> items) {
        this.activity = activity;
        // The list is kept by reference, so changes the caller makes show up after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is, so all three texts are set on every call to
        // overwrite the old item's values.
        View vi = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_list_catalogue, parent, false);
        ListItem item = items.get(position);
        ((TextView) vi.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) vi.findViewById(R.id.sender)).setText(item.getSender());
        ((TextView) vi.findViewById(R.id.description)).setText(item.getDescription());
        return vi;
    }
}
