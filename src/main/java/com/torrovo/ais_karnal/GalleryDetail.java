package com.torrovo.ais_karnal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torrovo.modal.GalleryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one gallery album.
 * Not built yet: it opens an empty screen until its area is done.
 */
public class GalleryDetail extends AppCompatActivity {

    /** The album's images, paged by GalleryDetailAdaptor. */
    public static List<GalleryModel> galleryModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
    }
}
