/*
 * Shows the names in StudentSelection's static student list and writes the tapped entry back to
 * its static selectedStudentString before closing. The two screens share that state, so the list
 * must be filled before this one opens.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the parent's children loaded by StudentSelection; a tap picks one.
 */
public class StudentSelectionForParent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.SelectStudent);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, StudentSelection.student));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only the displayed string is stored. Leaving with Back instead of a tap leaves
            // selectedStudentString unchanged.
            StudentSelection.selectedStudentString = StudentSelection.student.get(position);
            finish();
        });
    }
}
