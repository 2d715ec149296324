/*
 * Shows the images of one album in a two-column grid by handing Gallery.load the "ImageId" extra
 * and this screen's body view for messages. The static galleryModels is pointed at a fresh list
 * before loading, so the adapter and every reader of that field see the list the load fills.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.torrovo.holder.GalleryDetailAdaptor;
import com.torrovo.modal.GalleryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one album (extras "ImageId", "ImageName"); a tap pages through them, zoomable.
 */
public class GalleryDetail extends AppCompatActivity {

    /** The album's images, paged by GalleryDetailAdaptor. */
    public static List<GalleryModel> galleryModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("ImageName"));
        RecyclerView grid = (RecyclerView) findViewById(R.id.recyclerView);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        ArrayList<GalleryModel> images = new ArrayList<>();
        // Each time the activity is created it replaces the previous album's list with a new empty
        // one.
        galleryModels = images;
        grid.setAdapter(new GalleryDetailAdaptor(this, galleryModels, grid));
        // Server messages and connection errors appear in body.
        Gallery.load("SA_ALBUM_IMAGES", getIntent().getStringExtra("ImageId"), images, grid, (TextView) findViewById(R.id.body));
    }
}
