package com.torrovo.new_style;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrovo.ais_karnal.R;

/**
 * A bus's position, speed and time from the tracker.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class CurrentBusRunningPosition extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
