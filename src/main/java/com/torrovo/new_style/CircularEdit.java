/*
 * Opens an existing circular in the inherited upload screen, filling title and description from
 * Intent extras and hiding the attachment field. Users of type "2" or "3" get a read-only view;
 * others can send an edit or a delete, both carrying the circular's id through form.
 */
package com.torrovo.new_style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.UploadCircular;
import com.torrovo.ais_karnal.ViewDocImage;

/**
 * A circular with its attachment. Staff may change its title and description, or delete it.
 */
public class CircularEdit extends UploadCircular {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        getSupportActionBar().setTitle(extras.getString("date") + " " + extras.getString("year_month"));
        title.setText(extras.getString("title"));
        description.setText(extras.getString("description"));
        attachment.setVisibility(View.GONE);
        // An empty image extra means no attachment, so the view button stays hidden; a non-empty
        // one opens it in ViewDocImage.
        if (!extras.getString("image").equals("")) {
            findViewById(R.id.viewAttachment).setVisibility(View.VISIBLE);
            findViewById(R.id.viewAttachment).setOnClickListener(v -> startActivity(new Intent(this, ViewDocImage.class)
                    .putExtra("url", extras.getString("image")).putExtra("title", extras.getString("title"))));
        }
        String type = session.getUserTypeCode();
        // The same codes DatedList.student treats as students.
        if (type.equals("2") || type.equals("3")) {
            title.setEnabled(false);
            description.setEnabled(false);
            findViewById(R.id.send).setVisibility(View.GONE);
        } else {
            findViewById(R.id.send).setOnClickListener(v -> send("SA_EDIT_CIRCULAR"));
            findViewById(R.id.delete).setVisibility(View.VISIBLE);
            findViewById(R.id.delete).setOnClickListener(v -> send("SA_DELETE_CIRCULAR"));
        }
    }

    @Override
    protected FormEncodingBuilder form() {
        // Both SA_EDIT_CIRCULAR and SA_DELETE_CIRCULAR use this form, so the id extra decides
        // which circular changes.
        return super.form().add("id", getIntent().getStringExtra("id"));
    }
}
