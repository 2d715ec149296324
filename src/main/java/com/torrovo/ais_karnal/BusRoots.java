/*
 * Renders a bus route's stops from the static routList, which must be filled before this activity
 * starts. The list is read once in onCreate and nothing is fetched here; the title comes from the
 * "busnameString" extra.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stops of a bus route in order, each with its pickup and drop times and distance from school.
 */
public class BusRoots extends AppCompatActivity {

    /** The route's stops, filled by BusesRoutes before it opens this screen. */
    public static ArrayList<HashMap<String, String>> routList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("busnameString"));
        ArrayList<String> stops = new ArrayList<>();
        for (HashMap<String, String> stop : routList) {
            // The number is one more than the lines already built. For a second stop with route
            // "Gate", arrival "7:10", drop "2:40" and distance "3" the line is "2. Gate\nPickup
            // 7:10, drop 2:40, 3 KM"; a missing key prints as "null".
            stops.add((stops.size() + 1) + ". " + stop.get("route") + "\nPickup " + stop.get("arrival_time")
                    + ", drop " + stop.get("drop_time") + ", " + stop.get("distance_from_school") + " KM");
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stops));
    }
}
