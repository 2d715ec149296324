/*
 * Shows the no-network text followed by a retry prompt, and closes when the body is tapped,
 * returning to whichever screen started it.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Offline notice; Retry closes it so the user can try again.
 */
public class NoNetwork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView body = (TextView) findViewById(R.id.body);
        body.setText(R.string.NoNetwork);
        // The retry text is appended to the same view, so a tap anywhere on the message closes the
        // screen.
        body.append("\n\n" + getString(R.string.Retry));
        body.setOnClickListener(v -> finish());
    }
}
