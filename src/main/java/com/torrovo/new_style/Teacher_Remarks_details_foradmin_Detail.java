/*
 * Shows one teacher remark entirely from the launching intent's extras, with no network call.
 * Date, month, title, sender, description, student name and class/section fill text views, while
 * the optional "video" and "image" extras control two links. The video link opens Video with the
 * same extra, and the image link opens ViewDocImage with the image path. Tapping imageView opens a
 * full-screen zoomable dialog that loads that path with Glide. The user-type check runs last in
 * onCreate, so for codes "2" and "3" it hides the student and class rows even when their extras
 * are present.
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
import com.torrovo.ais_karnal.Video;
import com.torrovo.ais_karnal.ViewDocImage;
import com.torrovo.help.SessionManager;
import com.torrovo.help.TouchImageView;

public class Teacher_Remarks_details_foradmin_Detail extends AppCompatActivity {
    Bundle bundle;
    SessionManager sessionManager;
    TextView reader_pdf;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.new_teacherremark_detail_admin);
        bundle = intent.getExtras();
        // headerBar uses bundle for the toolbar title, so bundle must be set before this call.
        headerBar();
        sessionManager=SessionManager.getInstance(Teacher_Remarks_details_foradmin_Detail.this);
        ImageView imageView=(ImageView)findViewById(R.id.imageView);
        TextView date=(TextView)findViewById(R.id.date);
        TextView year_month=(TextView)findViewById(R.id.year_month);
        reader_pdf=(TextView)findViewById(R.id.reader_pdf2);
        TextView title=(TextView)findViewById(android.support.v4.R.id.title);
        TextView sender=(TextView)findViewById(R.id.sender);
        TextView description=(TextView)findViewById(R.id.description);
        TextView studentname=(TextView)findViewById(R.id.student);
        TextView classsection=(TextView)findViewById(R.id.classsection);
        TextView student_heading=(TextView) findViewById(R.id.student_heading);
        TextView sectionHeading=(TextView) findViewById(R.id.sectionHeading);
        final TextView video=(TextView)findViewById(R.id.video);
        try {
            // The link is hidden when the "video" extra is absent or empty; any exception here is
            // swallowed and leaves the view at its layout default.
            if (getIntent().getStringExtra("video")==null||getIntent().getStringExtra("video").equals("")){
                video.setVisibility(View.GONE);
            }else {
                video.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){

        }

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Teacher_Remarks_details_foradmin_Detail.this ,Video.class);
                // The extra is read again at click time, so the player gets the same value that
                // decided the link's visibility.
                intent.putExtra("video",getIntent().getStringExtra("video"));
                startActivity(intent);
            }
        });
        FrameLayout hideLayoutFrame =(FrameLayout)findViewById(R.id.hideLayoutFrame);
         date.setText(bundle.getString("date", ""));
         year_month.setText(bundle.getString("year_month", ""));
         title.setText(bundle.getString("title", ""));
         sender.setText(bundle.getString("sender", ""));
         description.setText(bundle.getString("description", ""));
         // A missing student_name hides both the value and its heading; setText below still runs
         // with the null value.
         if (bundle.getString("student_name")==null) {
             studentname.setVisibility(View.GONE);
             student_heading.setVisibility(View.GONE);
         }
         studentname.setText(bundle.getString("student_name"));
        if (bundle.getString("class_section")==null) {
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        }
        classsection.setText(bundle.getString("class_section"));
        // Defaults to empty when the extra is absent; the literal text "null" in any letter case
        // also counts as no image, e.g. "NULL" hides reader_pdf.
        final String imagePath=bundle.getString("image", "");
        if ((imagePath==null)||(imagePath.equals(""))||imagePath.equalsIgnoreCase("null")){
            reader_pdf.setVisibility(View.GONE);
            hideLayoutFrame.setVisibility(View.GONE);

        }else {
            // hideLayoutFrame is hidden in both branches; only reader_pdf depends on the image
            // path.
            hideLayoutFrame.setVisibility(View.GONE);

            reader_pdf.setVisibility(View.VISIBLE);
        }

        reader_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Teacher_Remarks_details_foradmin_Detail.this ,ViewDocImage.class);
                intent.putExtra("title", bundle.getString("title", ""));
                // imagePath is final so both listeners can capture it; its value is fixed when
                // onCreate runs.
                intent.putExtra("url",imagePath);
                startActivity(intent);

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; its close icon dismisses it, and its
                // download and share icons are hidden.
                final Dialog dialog = new Dialog(Teacher_Remarks_details_foradmin_Detail.this, R.style.CustomDialog);
                dialog.setContentView(R.layout.zoom_image);
                ImageView cross_image = (ImageView) dialog.findViewById(R.id.cross_image);
                cross_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ImageView downloadImage=(ImageView)dialog.findViewById(R.id.downloadImage);
                downloadImage.setVisibility(View.GONE);

                TouchImageView imageView = (TouchImageView) dialog.findViewById(R.id.imageView);
                ImageView shareImage=(ImageView)dialog.findViewById(R.id.shareImage);
                shareImage.setVisibility(View.GONE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
                lp.height =WindowManager.LayoutParams.MATCH_PARENT;
                // The copied window attributes, set to MATCH_PARENT in both directions, are
                // applied only after show().
                dialog.show();
                dialog.getWindow().setAttributes(lp);
                // Glide shows defaulticon while loading and again if the load fails, e.g. when
                // imagePath is empty.
                Glide.with(Teacher_Remarks_details_foradmin_Detail.this).load(imagePath).error(R.mipmap.defaulticon).placeholder(R.mipmap.defaulticon).into(imageView);


            }
        });
        // Runs after the null checks above, so for codes "3" and "2" all four rows end hidden
        // regardless of the extras.
        if (sessionManager.getUserTypeCode().equals("3") || sessionManager.getUserTypeCode().equals("2")){
            studentname.setVisibility(View.GONE);
            student_heading.setVisibility(View.GONE);
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        }
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tints the back arrow white with SRC_ATOP and uses the "title" extra, empty if absent, as
        // the toolbar title.
        Drawable upArrow = ContextCompat.getDrawable(Teacher_Remarks_details_foradmin_Detail.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(Teacher_Remarks_details_foradmin_Detail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes the screen; super is still called and its result returned for every item.
            case android.R.id.home:
                finish();
                break;


        }
        return super.onOptionsItemSelected(item);
    }


}
