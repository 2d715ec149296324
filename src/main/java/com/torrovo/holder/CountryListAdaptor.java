/*
 * Lists CountryListModel names as single text rows and narrows them with filter. data is the
 * caller's list and is cleared and refilled in place. arraylist is a copy made in the constructor,
 * and each filter call draws from it.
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
import com.torrovo.modal.CountryListModel;

import java.util.ArrayList;
import java.util.Locale;

public class CountryListAdaptor extends BaseAdapter {
    private LayoutInflater inflater=null;
    private Activity activity;
    private ArrayList<CountryListModel> data,arraylist;


    public CountryListAdaptor(Activity a, ArrayList<CountryListModel> d) {
       activity = a;
       data = d;
        inflater = (LayoutInflater)activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       arraylist = new ArrayList<CountryListModel>();
       arraylist.addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, so only the name text changes between rows.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_visitors, null);
        TextView name=(TextView)vi.findViewById(R.id.name);

        CountryListModel countryListModel = data.get(position);
        name.setText(countryListModel.getCountryName());
        return vi;

    }
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // An empty query refills data with every snapshot item. Otherwise a country name must
        // contain the lowercased query, so "ind" keeps both "India" and "Indonesia".
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);
        } else {
            for (CountryListModel pic : arraylist) {
                if (pic.getCountryName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }

}
