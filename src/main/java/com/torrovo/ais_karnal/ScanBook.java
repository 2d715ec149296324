/*
 * Lets the user type a book code and hands it back to the caller with RESULT_OK under the "result"
 * extra, then closes. The caller receives it in its activity-result callback.
 */
package com.torrovo.ais_karnal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

/**
 * Reads a book's code, typed as it stands under the barcode, and returns it as extra "result".
 */
public class ScanBook extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_book);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ScanBook);
        final EditText bookCode = (EditText) findViewById(R.id.bookCode);
        findViewById(R.id.done).setOnClickListener(v -> {
            // The code is trimmed but not checked, so an empty string can come back as a success.
            setResult(Activity.RESULT_OK, new Intent().putExtra("result", bookCode.getText().toString().trim()));
            finish();
        });
    }
}
