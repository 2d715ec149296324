package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stops of a bus route with their times.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class BusRoots extends AppCompatActivity {

    /** The route's stops, filled by BusesRoutes before it opens this screen. */
    public static ArrayList<HashMap<String, String>> routList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
