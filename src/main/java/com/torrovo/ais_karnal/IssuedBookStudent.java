package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * A student's issued books.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class IssuedBookStudent extends AppCompatActivity {

    /** The return control of the rows; IssuedBookStudentAdaptor shows or hides it. */
    public static View returnBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
