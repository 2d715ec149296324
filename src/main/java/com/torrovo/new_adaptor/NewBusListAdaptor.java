/*
 * Lists buses in a RecyclerView, showing each bus's name, address, ignition icon, speed and
 * last-stopped time. The row layout depends on the logged-in user type read from SessionManager.
 * Tapping a row opens CurrentBusRunningPosition for the bus named in that row. getDate turns the
 * stored UTC timestamp into local display text.
 */
package com.torrovo.new_adaptor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.help.SessionManager;
import com.torrovo.new_model.BusListModel;
import com.torrovo.new_style.CurrentBusRunningPosition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NewBusListAdaptor extends RecyclerView.Adapter<NewBusListAdaptor.MyViewHolder> {
    private List<BusListModel> busList;

    Context context;

    String token;

    RecyclerView recyclerView;
    /**
     * Fetched once in the constructor and read each time a holder is created.
     */
    SessionManager sessionManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView busName, address, speed, stopped;
        ImageView ig, ps;

        public MyViewHolder(View view) {
            super(view);
            busName = (TextView) view.findViewById(R.id.busName);
            address = (TextView) view.findViewById(R.id.address);
            ig = (ImageView) view.findViewById(R.id.ig);
            ps = (ImageView) view.findViewById(R.id.ps);
            speed = (TextView) view.findViewById(R.id.speed);
            stopped = (TextView) view.findViewById(R.id.stopped);

            // The name is read from the TextView when the click happens, so it is whatever bind
            // last set on this recycled holder.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerView.getChildLayoutPosition(v);

                    Intent intent = new Intent(context, CurrentBusRunningPosition.class);

                    // The bus's display name is what the next screen receives as the vehicle
                    // number.
                    intent.putExtra("vehicle_number", busName.getText().toString());
                    context.startActivity(intent);
                }
            });


        }



    }


    public NewBusListAdaptor(Context context, List<BusListModel> busList, RecyclerView recyclerView, String token) {
        this.busList = busList;
        this.context = context;
        this.token = token;
        this.recyclerView = recyclerView;

        sessionManager = SessionManager.getInstance(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // User type codes "2" and "3" get item_bus_parent; any other code gets item_bus. The
        // holder looks up the same ids in either layout, so both need every one of them.
        if (sessionManager.getUserTypeCode().equals("2")||sessionManager.getUserTypeCode().equals("3")){
            itemView =LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bus_parent, parent, false);
        }else{
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bus, parent, false);
        }


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        BusListModel busListModal = busList.get(position);
        holder.busName.setText(busListModal.getBusName());
        holder.address.setText(busListModal.getAddress());
        // Only "1" shows the ignition-on icon. Any other value shows it off, and a null value
        // throws.
        if (busListModal.getIg().equals("1")){
            holder.ig.setImageResource(R.mipmap.ig_on);
        }else{
            holder.ig.setImageResource(R.mipmap.ig_off);
        }
        // The speed may arrive as the text "null" in any case. When it does, the view is cleared.
        if (!busListModal.getSpeed().equalsIgnoreCase("null")) {
            holder.speed.setText(busListModal.getSpeed());
        } else {
            holder.speed.setText("");
        }
        // If getDate fails to parse, it returns null and that null is passed to setText.
        holder.stopped.setText(getDate(busListModal.getStopped()));


    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    /**
     * Converts a UTC timestamp such as "…T08:30:00.000Z" to "dd-MMM-yyyy h:mm:ss a" in the IST
     * zone, so 08:30:00 prints as 2:00:00 PM on any device. A ParseException yields null.
     */
    private String getDate(String str){
        // The input needs milliseconds and a trailing literal Z, so a value like "…T08:30:00Z"
        // fails to parse.
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String outputPattern = "dd-MMM-yyyy h:mm:ss a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        // The Z is matched as a plain letter, not read as an offset, so the UTC zone has to be set
        // here for the parse to treat the time as UTC.
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputFormat.setTimeZone(TimeZone.getTimeZone("IST"));

        Date date = null;
        String str1 = null;

        try {
            date = inputFormat.parse(str);
            str1 = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str1;
    }
}
