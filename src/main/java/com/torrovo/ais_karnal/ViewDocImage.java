/*
 * Routes a document URL by its extension. PDFs go to whatever app handles application/pdf, and
 * this activity then closes at once. Anything else is loaded by Glide into a TouchImageView under
 * a toolbar titled from the "title" extra.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.torrovo.help.TouchImageView;

/**
 * Shows the document at extra "url": a PDF goes to the system's viewer, an image is shown here,
 * zoomable.
 */
public class ViewDocImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // The check ignores case, so "Notes.PDF" also goes to the external viewer.
        if (url.toLowerCase().endsWith(".pdf")) {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"));
            finish();
            return;
        }
        setContentView(R.layout.view_doc_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        TouchImageView imageView = (TouchImageView) findViewById(R.id.imageView);
        Glide.with(this).load(url).placeholder(R.mipmap.defaulticon).error(R.mipmap.defaulticon).into(imageView);
    }
}
