/*
 * Binds EventModel entries to consent rows showing a title, remarks, a date and a status label.
 * The status text comes from getClass_section: "1" is Accepted in green, "2" is Rejected in red,
 * and anything else is Pending in orange. The status row is visible only when the SessionManager
 * user type code is "2" or "3". filter rebuilds the shared displayed list from a copy made in the
 * constructor, matching on title or remarks.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.help.EventModel;
import com.torrovo.help.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsentFormAdaptor extends BaseAdapter {
    private LayoutInflater inflater = null;
    public List<EventModel> memberData;
    private Activity activity;
    private ArrayList<EventModel> list, arraylist;
    /**
     * A singleton fetched once in the constructor; its user type code is read on every getView.
     */
    SessionManager sessionManager;

    public ConsentFormAdaptor(Activity a, ArrayList<EventModel>
            song) {
        activity = a;
        list = song;
        memberData = song;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<EventModel>();
        arraylist.addAll(song);
        sessionManager=SessionManager.getInstance(a);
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
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_consent, null);

        LinearLayout layoutStatusc=(LinearLayout)vi.findViewById(R.id.layoutStatus);
        TextView description = (TextView) vi.findViewById(R.id.description);

        TextView date = (TextView) vi.findViewById(R.id.date);
        TextView title = (TextView) vi.findViewById(android.support.v4.R.id.title);
        TextView status = (TextView) vi.findViewById(R.id.status);

        EventModel leaveModel = list.get(position);
        description.setText(leaveModel.getRemarks());
        title.setText(leaveModel.getTitle());
        date.setText(leaveModel.getCurrentDate());
        // Any value other than "1" or "2", including an empty string, falls through to Pending. A
        // null value throws NullPointerException here.
        if (leaveModel.getClass_section().equals("1")) {
            status.setText("Accepted");
            status.setTextColor(Color.parseColor("#098509"));
        } else if (leaveModel.getClass_section().equals("2")) {
            status.setText("Rejected");
            status.setTextColor(Color.parseColor("#ff0000"));
        } else {
            status.setTextColor(Color.parseColor("#f58220"));
            status.setText("Pending");
        }



        // Checked for every row rather than once, and only codes "2" and "3" show the status row.
        if (sessionManager.getUserTypeCode().equals("2")||sessionManager.getUserTypeCode().equals("3")) {

            layoutStatusc.setVisibility(View.VISIBLE);
        } else {
            layoutStatusc.setVisibility(View.GONE);

        }

        notifyDataSetChanged();
        return vi;

    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the caller's list in place, so the activity that holds it sees the filtered
        // contents as well.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (EventModel pic : arraylist) {
                // Matches case-insensitively on title or remarks, so "trip" keeps a row titled
                // "School Trip". Both getters must return non-null.
                if (pic.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || pic.getRemarks().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(pic);
                }
            }
        }

        notifyDataSetChanged();
    }

}
