/*
 * Feeds an adapter-backed list widget with leave records, binding each LeaveModel to a row that
 * shows its dates, applicant and a status label. The constructor keeps the caller's list as the
 * displayed list and copies it into a separate snapshot. filter rebuilds the displayed list from
 * that snapshot, and getCount, getItem and getView all read the displayed list, so they follow the
 * last filter.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.LeaveModel;

import java.util.ArrayList;
import java.util.List;

public class ViewLeaveAdaptor extends BaseAdapter {

    private LayoutInflater inflater = null;
    public List<LeaveModel> memberData = null;
    private Activity activity;
    private ArrayList<LeaveModel> list;
    /**
     * Snapshot taken once in the constructor; filter always searches this copy, so records dropped
     * by one query come back on the next.
     */
    private ArrayList<LeaveModel> arraylist;

    public ViewLeaveAdaptor(Activity a, ArrayList<LeaveModel> data) {
        activity = a;
        // list and memberData are the same object as data, so filter's clear and add calls also
        // change the caller's list.
        this.list = data;
        memberData = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<>();
        arraylist.addAll(data);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        // A recycled row is reused as it is; only a null convertView inflates a new one.
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_view_leave, null);

        final TextView toDate = (TextView) vi.findViewById(R.id.toDate);
        final TextView appliedBy = (TextView) vi.findViewById(R.id.appliedBy);
        final TextView leaveStatus = (TextView) vi.findViewById(R.id.leaveStatus);
        final TextView fromDate = (TextView) vi.findViewById(R.id.fromDate);
        final TextView AppliedDate = (TextView) vi.findViewById(R.id.AppliedDate);

        LeaveModel user = list.get(position);


        toDate.setText(user.getToDate());
        appliedBy.setText(user.getAppliedBy());
        AppliedDate.setText(user.getAppliedDate());
        fromDate.setText(user.getFromDate());
        // "1" shows requested, "2" approved and "4" cancelled, each with its own colour; any other
        // value, such as "3" or "", falls through to rejected. A null status throws
        // NullPointerException here.
        if(user.getStatus().equals("1"))
        {
            leaveStatus.setText(R.string.Requested);
            leaveStatus.setTextColor(Color.parseColor("#f58220"));
        }
        else if(user.getStatus().equals("2"))
        {
            leaveStatus.setText(R.string.Approved);
        leaveStatus.setTextColor(Color.parseColor("#098509"));
        }
        else if(user.getStatus().equals("4"))
        {
            leaveStatus.setText(R.string.Cancelled);
            leaveStatus.setTextColor(Color.parseColor("#ff0000"));
        }
        else
        {
           leaveStatus.setText(R.string.Rejected);
            leaveStatus.setTextColor(Color.parseColor("#ff0000"));
        }


        notifyDataSetChanged();
        return vi;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase();
        list.clear();
        // An empty query restores every snapshot record; otherwise a record stays when its
        // applicant or raw status code contains the lower-cased query, so "2" keeps every approved
        // record.
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (LeaveModel pic : arraylist) {
                if (pic.getAppliedBy().toLowerCase().contains(charText) || pic.getStatus().toLowerCase().contains(charText)) {
                    list.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }
}
