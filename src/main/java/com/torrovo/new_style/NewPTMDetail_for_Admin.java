/*
 * Displays one record passed in the launching Intent's extras: date, year_month, name, sender,
 * description, class_section and an optional image URL, with the "title" extra shown on the
 * toolbar. headerBar runs after bundle is assigned, because it reads the title from it. When
 * "image" is empty the image frame is hidden; otherwise Glide loads it cropped, and tapping it
 * opens a full-screen dialog with a zoomable copy and the download and share buttons hidden. The
 * toolbar's up arrow finishes the activity.
 */
package com.torrovo.new_style;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.TouchImageView;

public class NewPTMDetail_for_Admin extends AppCompatActivity {

    Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.new_ptm_detail_admin);
        // The extras Bundle must be present; every read below uses an empty-string default, so a
        // missing key just shows blank text.
        bundle = intent.getExtras();
        headerBar();
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        TextView date = (TextView) findViewById(R.id.date);
        TextView year_month = (TextView) findViewById(R.id.year_month);


        // This id comes from the support library's R class, not the app's, so the layout must
        // declare its title view with that id.
        TextView title = (TextView) findViewById(android.support.v4.R.id.title);

        TextView sender = (TextView) findViewById(R.id.sender);

        TextView description = (TextView) findViewById(R.id.description);

        final FrameLayout hideLayoutFrame = (FrameLayout) findViewById(R.id.hideLayoutFrame);
        TextView class_section = (TextView) findViewById(R.id.classsection);
        TextView classsectionhead = (TextView) findViewById(R.id.sectionHeading);
        date.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month", ""));
        title.setText(bundle.getString("name", ""));
        sender.setText(bundle.getString("sender", ""));
        description.setText(bundle.getString("description", ""));
        // This text is replaced further down by the class_section extra.
        class_section.setText(bundle.getString("", ""));

        final String imagePath = bundle.getString("image", "");

        String classsection = bundle.getString("class_section", "");
        System.out.println("valuue 2"+classsection);


        class_section.setText(classsection);


        // With no class or section value the heading is hidden, although the empty text view
        // stays.
        if(classsection.equals("")) {
            classsectionhead.setVisibility(View.GONE);
        }else{
            classsectionhead.setVisibility(View.VISIBLE);
        }


        // An empty URL hides the whole image frame, so no load is started.
        if (imagePath.equals("")) {
            hideLayoutFrame.setVisibility(View.GONE);
        } else {
            hideLayoutFrame.setVisibility(View.VISIBLE);
            // The same default icon is used as placeholder while loading and as the image on
            // failure.
            Glide.with(this)
                    .load(imagePath)
                    .centerCrop()
                    .crossFade()
                    .error(R.mipmap.defaulticon)
                    .placeholder(R.mipmap.defaulticon)
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog, closed by tapping its cross image.
                final Dialog dialog = new Dialog(NewPTMDetail_for_Admin.this, R.style.CustomDialog);
                dialog.setContentView(R.layout.zoom_image);
                final ImageView textView = (ImageView) dialog.findViewById(R.id.cross_image);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                ImageView downloadImage = (ImageView) dialog.findViewById(R.id.downloadImage);
                downloadImage.setVisibility(View.GONE);
                final TouchImageView imageView = (TouchImageView) dialog.findViewById(R.id.imageView);
                ImageView shareImage = (ImageView) dialog.findViewById(R.id.shareImage);
                shareImage.setVisibility(View.GONE);
                // Copies the dialog window's current attributes so only width and height change,
                // making the dialog fill the screen once they are applied after show.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.FILL_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                // Loads the same URL again without centerCrop, so the zoom view gets the image
                // uncropped.
                Glide.with(NewPTMDetail_for_Admin.this)
                        .load(imagePath)
                        .error(R.mipmap.defaulticon)
                        .placeholder(R.mipmap.defaulticon)
                        .crossFade()
                        .into(imageView);
            }
        });
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The standard back arrow is tinted white before it is set as the up indicator.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity; every item is also passed to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
