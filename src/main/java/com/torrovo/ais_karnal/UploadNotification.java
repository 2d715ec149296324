package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Staff form that adds an item to the list that started it.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class UploadNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
