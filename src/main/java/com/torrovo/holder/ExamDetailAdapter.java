/*
 * Shows CircularModal entries as rows with a title, a description, a month and a day, and narrows
 * them with filter. data is the caller's list and is cleared and refilled in place. arraylist is a
 * copy taken in the constructor, and filter reads from it.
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
import com.torrovo.modal.CircularModal;

import java.util.ArrayList;
import java.util.Locale;

public class ExamDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Items added to the caller's list after construction are not in arraylist, so they disappear
     * once filter runs.
     */
    private ArrayList<CircularModal> data, arraylist;

    public ExamDetailAdapter(Activity a, ArrayList<CircularModal> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<CircularModal>();
        arraylist.addAll(data);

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
            vi = inflater.inflate(R.layout.exam_detail_layout, null);
        TextView title = (TextView) vi.findViewById(R.id.tvCircularHeader);
        TextView dics = (TextView) vi.findViewById(R.id.tvCircularDeatil);
        TextView month = (TextView) vi.findViewById(R.id.year_month);
        TextView day = (TextView) vi.findViewById(R.id.date);

        CircularModal circularModal = new CircularModal();
        CircularModal song = data.get(position);
        title.setText(song.getTitle());
        dics.setText(song.getDics());
        month.setText(song.getMonth());
        day.setText(song.getDay());

        return vi;

    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing data first means the caller's list holds only matches after this call. An empty
        // query refills it with the whole snapshot.
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);
        } else {
            for (CircularModal pic : arraylist) {
                // A case-insensitive match on title or description text, so "exam" keeps the title
                // "Final Exams". getTitle and getDics must be non-null.
                if (pic.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || pic.getDics().toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(pic);
                }
            }
        }
        notifyDataSetChanged();
    }

}
