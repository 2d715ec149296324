/*
 * Shows the two borrower categories as a plain list. A tap stores the category name and its code
 * in SessionManager, then closes so the caller can go on to pick the borrower. Backing out stores
 * nothing, because only the click listener writes to the session.
 */
package com.torrovo.temporary_selection;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torrovo.ais_karnal.R;
import com.torrovo.help.SessionManager;

/**
 * Picks the borrower's category for issuing a book; the borrower is picked next.
 */
public class CategoryForIssueBook extends AppCompatActivity {

    /** Category names and the server's user type codes. */
    static final String[] NAMES = {"Student", "Employee"};
    /**
     * Indexes must line up with NAMES, because position i stores NAMES[i] with CODES[i]; a tap on
     * Employee, position 1, stores "1".
     */
    static final String[] CODES = {"2", "1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.SelectCategory);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NAMES));
        list.setOnItemClickListener((parent, view, position, id) -> {
            SessionManager session = SessionManager.getInstance(CategoryForIssueBook.this);
            session.setSelectCategory(NAMES[position]);
            session.setSelectCategoryId(CODES[position]);
            // Both category id slots receive the same code, so either one read later gives the
            // chosen type.
            session.setSelectCategoryId2(CODES[position]);
            finish();
        });
    }
}
