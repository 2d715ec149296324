/*
 * Reuses BookByCategory's list in two levels. onCreate loads the SA_78 categories with an empty
 * book_cat_id, a tapped category reloads with its own book_cat_id, and a tapped book stores its id
 * and title in SessionManager and closes. Rows holding category_name count as categories and all
 * others as books.
 */
package com.torrovo.select_book;

import android.os.Bundle;

import com.torrovo.ais_karnal.BookByCategory;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.SessionManager;

import org.json.JSONObject;

/**
 * Picks the book to issue: the catalogue's categories, then a category's books; the picked book
 * is left in the session for the issue screen.
 */
public class BookCatalogue extends BookByCategory {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.IssueBook);
        load("SA_78", "book_cat_id", "");
    }

    @Override
    protected String label(JSONObject row) {
        // Book rows fall back to BookByCategory's own label.
        return row.has("category_name") ? row.optString("category_name") : super.label(row);
    }

    @Override
    protected void onRow(JSONObject row) {
        if (row.has("category_name")) {
            load("SA_BOOKS_BY_CATEGORY", "book_cat_id", row.optString("book_cat_id"));
        } else {
            SessionManager session = SessionManager.getInstance(this);
            // Stored before finish(), so the screen underneath reads them once this one closes.
            session.setBOOK_ID(row.optString("book_id"));
            session.setBOOK_Name(row.optString("title"));
            finish();
        }
    }
}
