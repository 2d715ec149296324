/*
 * Shows students as rows with a name and a checkbox image, and lets the user toggle each one,
 * writing the choice back into the Student objects in the supplied list. Status "1" draws the
 * checked image, and any other value draws the unchecked one.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.Student;

import java.util.ArrayList;

public class ViewTagStudentAdaptor extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity;
    private ArrayList<Student> data;

    public ViewTagStudentAdaptor(Activity a, ArrayList<Student> databaseData) {
        activity = a;
        this.data = databaseData;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null)
            vi = inflater.inflate(R.layout.item_activity_list, null);

        TextView studentName = (TextView) vi.findViewById(R.id.studentName);
        final ImageView studentStatus = (ImageView) vi.findViewById(R.id.status);


        // Final so the click listener can capture this row's Student; each bind sets a new
        // listener, which replaces the one left on a recycled row.
        final Student user = data.get(position);

        studentName.setText(user.getStudentName());

        if (user.getStudentStatus().equals("1")) {
            studentStatus.setImageResource(R.mipmap.checkbox_checked);
        } else {
            studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
        }
        // The toggle writes "0" or "1" to the Student itself, so later binds and any reader of the
        // list see the new choice.
        studentStatus.setOnClickListener((v) -> {
            if (user.getStudentStatus().equals("1")) {
                studentStatus.setImageResource(R.mipmap.checkbox_unchecked);
                user.setStudentStatus("0");
            } else {
                studentStatus.setImageResource(R.mipmap.checkbox_checked);
                user.setStudentStatus("1");
            }
        });

        return vi;
    }



}
