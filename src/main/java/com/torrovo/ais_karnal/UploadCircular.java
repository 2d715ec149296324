/*
 * Reuses the notice form and its send path but hides the class and section fields and posts under
 * the circular act. On success it marks the circular list for reload and closes, without setting a
 * result.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.view.View;

import com.torrovo.new_style.NewCircular;

/**
 * Staff form that adds a circular (title, description, attachment link) for the whole school.
 */
public class UploadCircular extends UploadNotification {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId.setVisibility(View.GONE);
        sectionId.setVisibility(View.GONE);
        findViewById(R.id.send).setOnClickListener(v -> send("SA_ADD_CIRCULAR"));
    }

    @Override
    protected void sent() {
        NewCircular.isRefresh = true;
        finish();
    }
}
