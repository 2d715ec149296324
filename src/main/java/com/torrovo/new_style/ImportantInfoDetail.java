/*
 * Shows one important-information record in detail: its title, its description and buttons for any
 * attached image, PDF or video. onCreate fills the toolbar and header fields from the launching
 * intent's extras. GetViewOrNot then posts the record id and, on success, stores the three
 * attachment paths in fields and reveals the main layout. The click listeners read those fields
 * when tapped, so they open whatever paths the last successful response set. Until that response
 * arrives, the whole content layout stays hidden.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.Video;
import com.torrovo.ais_karnal.ViewDocImage;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportantInfoDetail extends AppCompatActivity {

    /**
     * Read from the "id" extra and sent as the id form field of the request.
     */
    String impinfo_ID = "";
    /**
     * The three paths start empty and are overwritten only by a successful response; an empty path
     * keeps its button hidden.
     */
    String pdfPath = "";
    String imagePath = "";
    String videoPath = "";
    boolean success = false;

    /**
     * Activity-level field, so a second run of GetViewOrNot reuses the existing dialog instead of
     * creating another.
     */
    ProgressDialog progressDialog;
    SessionManager sessionManager;

    ImageView imageView;
    Button viewImage, viewPdf;
    Button viewVideo;
    TextView title, sender, description;
    Bundle bundle;
    LinearLayout main_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        setContentView(R.layout.new_homework_detail);
        // Must be assigned before headerBar, which reads the title extra from it.
        bundle = intent.getExtras();
        headerBar();


        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Hidden until GetViewOrNot succeeds, so the attachment buttons cannot be tapped before
        // their paths are set.
        main_layout.setVisibility(View.GONE);
        sessionManager = SessionManager.getInstance(this);
        imageView = (ImageView) findViewById(R.id.imageView);
        TextView date = (TextView) findViewById(R.id.date);
        viewPdf = (Button) findViewById(R.id.viewPdf);
        viewImage = (Button) findViewById(R.id.viewImage);
        viewVideo = (Button) findViewById(R.id.viewVideo);
        TextView year_month = (TextView) findViewById(R.id.year_month);
        title = (TextView) findViewById(R.id.title);
        sender = (TextView) findViewById(R.id.sender);
        description = (TextView) findViewById(R.id.description);
        TextView sectionHeading = (TextView) findViewById(R.id.sectionHeading);
        TextView classsection = (TextView) findViewById(R.id.classsection);
        impinfo_ID = bundle.getString("id");

        // Date and year_month fall back to an empty string when their extras are absent;
        // class_section is passed through as given.
        date.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month", ""));
        classsection.setText(bundle.getString("class_section"));
        new GetViewOrNot().execute(impinfo_ID);


        // User type codes "2" and "3" hide the class/section heading and value; every other code
        // shows them.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        } else {
            classsection.setVisibility(View.VISIBLE);
            sectionHeading.setVisibility(View.VISIBLE);
        }

        viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and PDF buttons both open ViewDocImage with the same extras, differing
                // only in which path is sent as url.
                Intent intent = new Intent(ImportantInfoDetail.this, ViewDocImage.class);
                intent.putExtra("url", imagePath);
                intent.putExtra("title", bundle.getString("title", ""));
                startActivity(intent);
            }
        });

        viewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImportantInfoDetail.this, ViewDocImage.class);
                intent.putExtra("url", pdfPath);
                intent.putExtra("title", bundle.getString("title", ""));
                startActivity(intent);

            }
        });

        viewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video viewer takes its path under the "video" key rather than "url", and no
                // title is passed.
                Intent intent = new Intent(ImportantInfoDetail.this, Video.class);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });
    }

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The stock back arrow is tinted white with SRC_ATOP before being set as the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title comes from the launching extras, not the server response, so it shows before
        // any network call finishes.
        this.getSupportActionBar().setTitle(bundle.getString("title", ""));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen; the call still falls through to the
            // superclass.
            case android.R.id.home: {
                this.finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    private class GetViewOrNot extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ImportantInfoDetail.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            String jsonData = null;
            OkHttpClient client = new OkHttpClient();
            // Here the action code travels in the POST body as the act field, and the URL carries
            // an empty query string.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("act", "SA_1110")
                    .add("id", param[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/school/webservices/index.php?")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    // Any exception while reading the body leaves jsonData null, which
                    // onPostExecute reports as a connection problem.
                    jsonData = response.body().string();
                } catch (Exception e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String res) {
            if (res != null) {
                try {
                    JSONObject object = new JSONObject(res);
                    success = object.getBoolean("success");

                    // When success is false, no field is filled and no message is shown; the
                    // layout stays hidden and only the dialog is dismissed.
                    if (success) {
                        JSONObject jsonobject = object.getJSONObject("data");
                        pdfPath = jsonobject.getString("pdf");
                        // LINK_UPLOAD is the image path; getString throws JSONException if any of
                        // these keys is missing, which leads to the Record not found toast.
                        imagePath = jsonobject.getString("LINK_UPLOAD");
                        videoPath = jsonobject.getString("video");

                        title.setText(jsonobject.getString("LINK_TITLE"));
                        description.setText(jsonobject.getString("LINK_DESCRIPTION"));

                        if (!imagePath.equals("")) {
                            // The inline image view is hidden in both branches; an image is only
                            // reachable through the viewImage button.
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.GONE);
                        }

                        if (!pdfPath.equals("")) {
                            viewPdf.setVisibility(View.VISIBLE);
                        } else {
                            viewPdf.setVisibility(View.GONE);
                        }

                        if (!videoPath.equals("")) {
                            viewVideo.setVisibility(View.VISIBLE);
                        } else {
                            viewVideo.setVisibility(View.GONE);
                        }
                        // Revealed last, after every button's visibility has been decided.
                        main_layout.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    Toast.makeText(ImportantInfoDetail.this, "Record not found", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(res);
            } else {
                Toast.makeText(ImportantInfoDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
            // Runs for every outcome, inside a try so that a failing dismiss cannot throw out of
            // onPostExecute.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
