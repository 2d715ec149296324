/*
 * Shows one row's intent extras as a read-only page. onCreate puts the "title" extra in the
 * toolbar and builds an HTML body from the label and key pairs that fields() returns, so
 * subclasses change only fields() to show other lines. A white-tinted back arrow closes the
 * screen.
 */
package com.torrovo.new_style;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;

/**
 * Read-only detail of a list row: the title in the toolbar, then each extra of fields() that holds
 * a value, under its label.
 */
public class NewNotificationDetail extends AppCompatActivity {

    /** Label and extra key of each line shown, in order. */
    protected String[][] fields() {
        // An empty label, as for description, makes onCreate print the value without a bold
        // heading.
        return new String[][]{{"Date", "date"}, {"Month", "year_month"}, {"To", "sender"}, {"", "description"}};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(extras.getString("title"));
        StringBuilder body = new StringBuilder();
        for (String[] field : fields()) {
            String value = extras.getString(field[1]);
            // Missing or empty extras are skipped, so a key absent from the intent leaves no
            // heading without a value.
            if (value != null && !value.equals("")) {
                // For example, {"Date","date"} with the value x appends <b>Date:</b> x<br/><br/>,
                // and the double break separates the lines once Html.fromHtml renders the body.
                body.append(field[0].equals("") ? "" : "<b>" + field[0] + ":</b> ").append(value).append("<br/><br/>");
            }
        }
        ((TextView) findViewById(R.id.body)).setText(Html.fromHtml(body.toString()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // finish() closes the screen on the up arrow, and super's result is still returned so
        // other items keep their default handling.
        return super.onOptionsItemSelected(item);
    }
}
