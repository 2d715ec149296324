/*
 * Shows EventModel entries as event rows with a title, from and to dates, a fee and a status
 * label. The status comes from getClass_section: "1" is Accepted in green, "2" is Rejected in red,
 * and any other value is Pending in orange. The status row appears only for SessionManager user
 * type codes "2" and "3". filter matches on title or remarks and rebuilds the caller's list from a
 * copy made in the constructor.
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

public class EventAdaptor extends BaseAdapter {
    private LayoutInflater inflater = null;
    public List<EventModel> memberData;
    private Activity activity;
    /**
     * list is the caller's list and is read by getCount, getItem and getView. arraylist is the
     * copy taken in the constructor and serves as filter's source.
     */
    private ArrayList<EventModel> list, arraylist;
    /**
     * Fetched once in the constructor and consulted for every row.
     */
    SessionManager sessionManager;

    public EventAdaptor(Activity a, ArrayList<EventModel>
            song) {
        activity = a;
        list = song;
        memberData = song;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<EventModel>();
        arraylist.addAll(song);
        sessionManager = SessionManager.getInstance(a);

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
            vi = inflater.inflate(R.layout.item_events, null);
        LinearLayout layoutStatusc = (LinearLayout) vi.findViewById(R.id.layoutStatus);
        TextView toDate = (TextView) vi.findViewById(R.id.toDate);
        TextView fee = (TextView) vi.findViewById(R.id.fee);
        TextView title = (TextView) vi.findViewById(android.support.v4.R.id.title);
        TextView fromDate = (TextView) vi.findViewById(R.id.fromDate);

        TextView status = (TextView) vi.findViewById(R.id.status);

        // Remarks are not displayed in the row, but filter still matches on them.
        EventModel leaveModel = list.get(position);
        toDate.setText(leaveModel.getDate_to());
        title.setText(leaveModel.getTitle());
        fromDate.setText(leaveModel.getDate_from());
        fee.setText(leaveModel.getFee());

        // Evaluated per row; any code other than "2" or "3" hides the status row.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {

            layoutStatusc.setVisibility(View.VISIBLE);
        } else {
            layoutStatusc.setVisibility(View.GONE);
        }


        // A null class section throws NullPointerException here; an empty one shows Pending.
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

        notifyDataSetChanged();
        return vi;

    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (EventModel pic : arraylist) {
                // Either field can match, so "fair" keeps an event whose remarks mention "Science
                // Fair" even if its title does not.
                if (pic.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || pic.getRemarks().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(pic);
                }
            }
        }

        notifyDataSetChanged();
    }

}
