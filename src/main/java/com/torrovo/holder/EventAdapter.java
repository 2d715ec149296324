/*
 * Fills rows of a caller-given layout from EventModal entries, setting the holiday, year, day and
 * date range text views. getView inflates a fresh row on every call and attaches a Holder, holding
 * the model and its views, as the row's tag. setUp then copies the model's fields into those views
 * as strings.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.modal.EventModal;

import java.util.List;

public class EventAdapter extends ArrayAdapter<EventModal> {
    /**
     * The context the adapter was created with. It must be an Activity, because getView casts it.
     */
    private Context c;
    /**
     * The same list passed to the ArrayAdapter constructor, so getView reads the items
     * ArrayAdapter manages.
     */
    private List<EventModal> objects;
    private int layout;

    public EventAdapter(Context context, int textViewResourceId, List<EventModal> objects) {

        super(context, textViewResourceId, objects);

        this.layout = textViewResourceId;
        this.c = context;
        this.objects = objects;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = ((Activity) c).getLayoutInflater();
        // convertView is replaced by a new inflation on each call, so recycled rows are not
        // reused.
        convertView = inflater.inflate(layout, parent, false);
        Holder holder = new Holder();
        holder.demo = objects.get(position);
        holder.holiday = (TextView) convertView.findViewById(R.id.holiday);
        holder.date_year = (TextView) convertView.findViewById(R.id.date_year);
        holder.date_day = (TextView) convertView.findViewById(R.id.date_day);
        holder.date_to = (TextView) convertView.findViewById(R.id.date_range);
        convertView.setTag(holder);
        setUp(holder);
        return convertView;

    }

    private static void setUp(Holder holder) {
        // Concatenating with "" turns each field into text; a null field shows as "null" instead
        // of throwing.
        holder.holiday.setText("" + holder.demo.holiday);
        holder.date_year.setText("" + holder.demo.date_year);
        holder.date_day.setText("" + holder.demo.date_day);
        holder.date_to.setText("" + holder.demo.date_to);
    }

    public static class Holder {
        TextView date_day;
        TextView date_year;
        TextView holiday;
        EventModal demo;
        TextView date_to;
    }

}
