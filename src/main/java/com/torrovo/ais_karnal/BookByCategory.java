package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The books of one catalogue category.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class BookByCategory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
