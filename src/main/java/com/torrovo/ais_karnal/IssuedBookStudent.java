/*
 * Lists the signed-in student's issued books by reusing MyIssuedBooks.load with the session's
 * student id and "2". The static returnBook field points at the reminder text so
 * IssuedBookStudentAdaptor can show or hide it.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.help.SessionManager;
import com.torrovo.holder.IssuedBookStudentAdaptor;
import com.torrovo.modal.IssuedBookModal;

import java.util.ArrayList;

/**
 * The library books the signed-in student has out, with their due dates and fines.
 */
public class IssuedBookStudent extends AppCompatActivity {

    /** The return reminder above the list; IssuedBookStudentAdaptor shows it while a book is due. */
    public static View returnBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.IssuedBooks);
        TextView body = (TextView) findViewById(R.id.body);
        body.setText(R.string.ReturnByDueDate);
        // This is set before the adapter is created, so the adapter can reach the reminder from
        // its first use.
        returnBook = body;
        ArrayList<IssuedBookModal> books = new ArrayList<>();
        IssuedBookStudentAdaptor adapter = new IssuedBookStudentAdaptor(this, books);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // The list and the adapter created above are handed to the loader, and body is passed as
        // the fourth view.
        MyIssuedBooks.load(SessionManager.getInstance(this).getStudentId(), "2", books, adapter, body);
    }
}
