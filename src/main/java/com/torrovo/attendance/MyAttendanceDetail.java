package com.torrovo.attendance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrovo.ais_karnal.R;

/**
 * An employee's attendance totals for a month or a year.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class MyAttendanceDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
