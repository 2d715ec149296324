/*
 * Lists HomeworkClass entries as student rows with a name, an id and a status label. There is no
 * filter, and rows are read straight from the caller's list. getStudentStatus maps "1" to Accepted
 * in green, "2" to Rejected in red, and any other value to No action in orange.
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
import com.torrovo.modal.HomeworkClass;

import java.util.ArrayList;

public class EventDetailListAdaptor extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<HomeworkClass> data;

    public EventDetailListAdaptor(Activity a, ArrayList<HomeworkClass> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.item_list_event, null);
        // The shown name comes from getClassName and the id from getClassId.
        TextView name=(TextView)vi.findViewById(R.id.studentName);
        TextView studentId=(TextView)vi.findViewById(R.id.studentId);
        TextView studentStatus=(TextView)vi.findViewById(R.id.studentStatus);

        HomeworkClass song = data.get(position);
        studentId.setText(song.getClassId());
        // Resets the text colour and background before the branch, so a recycled row does not keep
        // the previous row's styling.
        studentStatus.setTextColor(Color.BLACK);
        // The raw status code is set first and is then always replaced by one of the three labels
        // below.
        studentStatus.setText(song.getStudentStatus());
        name.setText(song.getClassName());
        studentStatus.setBackgroundColor(Color.TRANSPARENT);
        if (song.getStudentStatus().equals("1")) {
            studentStatus.setText("Accepted");

            studentStatus.setTextColor(Color.parseColor("#098509"));
        } else if (song.getStudentStatus().equals("2")) {
            studentStatus.setText("Rejected");

            studentStatus.setTextColor(Color.RED);
        } else {
            studentStatus.setTextColor(Color.parseColor("#f58220"));
            studentStatus.setText("No action");
        }

        return vi;

    }
}
