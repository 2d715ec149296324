package com.torrovo.select_book;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrovo.ais_karnal.R;

/**
 * Picks a book to issue from the catalogue.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class BookCatalogue extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
