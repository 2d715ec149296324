/*
 * Shows one syllabus entry in full, fetching its details from the school web service by the id
 * passed in the launching intent. onCreate fills the header fields from the intent extras, hides
 * the main layout and starts GetViewOrNot. That task posts the id in the background. On the main
 * thread it then stores the PDF and image paths, renders the HTML description and shows only the
 * attachment buttons that have a path. The two buttons open ViewDocImage with whichever path the
 * last successful fetch stored. Every lifecycle exit calls stopAudio.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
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
import com.torrovo.ais_karnal.ViewDocImage;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MySyllabusDetail extends AppCompatActivity{
    Bundle bundle;
    /**
     * The two paths start empty and are set only by a successful fetch; the click listeners read
     * them when clicked, not when attached.
     */
    String  syllabus_ID = "",pdfPath="",imagePath = "";
    LinearLayout main_layout;
    ImageView imageView;
    TextView title,sender;
    WebView description;
    Button viewPdf,viewImage,viewVideo;
    SessionManager          sessionManager;
    ProgressDialog progressDialog;
    MediaPlayer mp;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // The layout must be set before any findViewById call and before headerBar, which looks up
        // the toolbar.
        setContentView(R.layout.new_listening_detail);
        // The launching intent must carry extras, since bundle is dereferenced right away and also
        // read later by headerBar and both click listeners.
        bundle=intent.getExtras();
        headerBar();

        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Kept hidden until the server reports success, so a failed or rejected fetch leaves only
        // the header fields visible.
        main_layout.setVisibility(View.GONE);
        sessionManager = SessionManager.getInstance(MySyllabusDetail.this);
        imageView = (ImageView) findViewById(R.id.imageView);

        TextView time = (TextView) findViewById(R.id.date);
        viewPdf = (Button) findViewById(R.id.viewPdf);
        viewImage = (Button) findViewById(R.id.viewImage);
        viewVideo = (Button) findViewById(R.id.viewVideo);


        TextView year_month = (TextView) findViewById(R.id.year_month);
        title = (TextView) findViewById(R.id.title);
        sender = (TextView) findViewById(R.id.sender);
        description = (WebView) findViewById(R.id.description);
        TextView sectionHeading = (TextView) findViewById(R.id.sectionHeading);
        TextView classsection = (TextView) findViewById(R.id.classsection);

        // This id is the only value sent to the server; the other extras are displayed as given.
        syllabus_ID=bundle.getString("id");
        time.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month", ""));
        classsection.setText(bundle.getString("class_section"));
        viewVideo.setVisibility(View.GONE);
        title.setText(bundle.getString("title",""));

        // The task finishes later on the main thread, so the listeners and visibility settings
        // below are in place before its results arrive.
        new GetViewOrNot().execute(syllabus_ID);


        // User type codes "2" and "3" hide the class/section row and its heading; every other code
        // shows them.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        }
        else {
            classsection.setVisibility(View.VISIBLE);
            sectionHeading.setVisibility(View.VISIBLE);
        }

        // Both buttons open the same viewer and differ only in which stored path is passed as
        // "url".
        viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySyllabusDetail.this, ViewDocImage.class);
                intent.putExtra("url", imagePath);
                intent.putExtra("title", bundle.getString("title", ""));

                startActivity(intent);
            }
        });
        viewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySyllabusDetail.this, ViewDocImage.class);
                intent.putExtra("url", pdfPath);
                intent.putExtra("title", bundle.getString("title", ""));
                startActivity(intent);

            }
        });

    }
    /**
     * Uses the toolbar as the action bar, tints the back arrow white with SRC_ATOP and uses the
     * "title" extra as the bar title.
     */
    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title",""));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the call still falls through to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back, pause, stop and destroy all call stopAudio, so it runs several times on the way
        // out; the guard makes repeated calls do nothing.
        stopAudio();
        super.onBackPressed();
    }
    private void stopAudio(){

        // Only a player that exists and is playing is stopped; a null or idle player is left
        // alone.
        if(mp != null && mp.isPlaying()){
            mp.stop();

        }
    }

    @Override
    protected void onDestroy() {
        stopAudio();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        stopAudio();
        super.onStop();
    }

    @Override
    protected void onPause() {
        stopAudio();
        super.onPause();
    }

    /**
     * Written by GetViewOrNot.onPostExecute from the response's "success" flag.
     */
    boolean success = false;
    private class GetViewOrNot extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute(); // Create a progressdialog
            // The dialog is created once and shown again on later runs.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(MySyllabusDetail.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }



        }



        /**
         * Posts act "SA_113" with the syllabus id as a form body. Returns null if the call or
         * reading the body fails, and onPostExecute treats that as a connection problem.
         */
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = null;

            formBody = new FormEncodingBuilder()
                    .add("act", "SA_113")
                    .add("ID", args[0])
                    .build();

            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index.php?")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String responseString = null;

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (Exception e) {

                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {

                try {


                    // A body that is not JSON, or has no "success", "data" or expected string
                    // fields, throws JSONException and ends in the "Record not found" toast.
                    JSONObject jObjectjObject = new JSONObject(result);
                    success = jObjectjObject.getBoolean("success");
                    // When the server reports false, the layout stays hidden and no message is
                    // shown.
                    if(success){
                        JSONObject dataObj = jObjectjObject.getJSONObject("data");
                        pdfPath = dataObj.getString("pdf");
                        imagePath = dataObj.getString("image");
                        // The description is HTML and is rendered in the WebView as UTF-8.
                        description.loadData(dataObj.getString("description"), "text/html; charset=utf-8", "utf-8");
                        // The inline image view is hidden in both branches; only the button that
                        // opens the viewer depends on whether an image path came back.
                        if(imagePath.equals("")){
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.GONE);
                        }
                        else {
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.VISIBLE);
                        }
                        if(pdfPath.equals("")){
                            viewPdf.setVisibility(View.GONE);
                        }
                        else {
                            viewPdf.setVisibility(View.VISIBLE);
                        }
                        main_layout.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    Toast.makeText(MySyllabusDetail.this, "Record not found", Toast.LENGTH_LONG).show();
                }

                super.onPostExecute(result);
            } else {
                Toast.makeText(MySyllabusDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
            // Runs on every path, including failures, so the progress dialog never stays up; any
            // exception from dismissing is swallowed.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

        }
    }


}
