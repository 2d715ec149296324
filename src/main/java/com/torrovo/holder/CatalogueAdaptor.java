/*
 * Shows a filterable list of BookCatalogueModel names, one text row each. The caller's list is
 * shared as both the displayed list and memberData. A copy taken in the constructor is the source
 * that filter rebuilds the displayed list from on each query.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.BookCatalogueModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogueAdaptor extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * arraylist is fixed at construction, so items added to the caller's list afterwards are lost
     * on the next filter.
     */
    private ArrayList<BookCatalogueModel> list,arraylist;
    public List<BookCatalogueModel> memberData;

    public CatalogueAdaptor(Activity a, ArrayList<BookCatalogueModel>
            song) {
        activity = a;
        list = song;
        memberData = song;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist=new ArrayList<BookCatalogueModel>();
        arraylist.addAll(song);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates a row only when no recycled view is given.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_catalogue_item, null);


        TextView name = (TextView) vi.findViewById(R.id.name);


        BookCatalogueModel song = list.get(position);

        name.setText(song.getBookCatalogueName());

        notifyDataSetChanged();
        return vi;

    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place. An empty query then restores every snapshot item;
        // otherwise only names containing the lowercased query are kept, so "sci" matches
        // "Science".
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        }
        else
        {
            for (BookCatalogueModel pic : arraylist)
            {
                if (pic.getBookCatalogueName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    list.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }

}
