/*
 * Shows a visitor's intent extras as NewNotificationDetail's labelled lines and, when an image
 * extra is present, loads that photo into the layout's photo view. fields() lists fifteen keys,
 * and the parent skips any that are missing or empty.
 */
package com.torrovo.new_style;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_karnal.R;

/**
 * Read-only detail of a visitor, with the visitor's photo.
 */
public class VisitorsDetail extends NewNotificationDetail {

    @Override
    protected String[][] fields() {
        return new String[][]{{"Name", "name"}, {"Gender", "gender"}, {"Purpose", "visit_purpose"},
                {"To meet", "visit_person_name"}, {"Visit date", "visit_date"}, {"Visit time", "visit_time"},
                {"Date needed", "Date_needed"}, {"Mobile", "mobile"}, {"Phone", "phone"}, {"Email", "email"},
                {"Address", "address1"}, {"City", "city"}, {"State", "state"}, {"Country", "country"},
                {"Pin code", "pin_code"}};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because the parent sets the layout and fills the body, and the photo
        // view can only be found after that.
        super.onCreate(savedInstanceState);
        String image = getIntent().getStringExtra("image");
        // Without an image the photo view keeps its layout visibility; with one, Glide shows
        // defaulticon while loading and again if loading fails.
        if (image != null && !image.equals("")) {
            ImageView photo = (ImageView) findViewById(R.id.photo);
            photo.setVisibility(View.VISIBLE);
            Glide.with(this).load(image).placeholder(R.mipmap.defaulticon).error(R.mipmap.defaulticon).into(photo);
        }
    }
}
