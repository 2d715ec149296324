/*
 * Shows one rhymes entry: the activity reads the id, title, date and class fields from its launch
 * Intent extras, hides the main layout and starts GetViewOrNot to post the id to the web service.
 * When the reply's success flag is true, onPostExecute stores the pdf, image, audio and video
 * paths in fields, fills the text views, shows a button only for each path that is present, then
 * reveals the layout. The buttons read those fields when clicked. The image and pdf open in
 * ViewDocImage and the video in Video, while audio plays in place through the single MediaPlayer
 * held in mp. The lifecycle callbacks stop that player and onDestroy releases it.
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

public class RhymesDetail extends AppCompatActivity {
    TextView title,sender,description;
    ImageView imageView;
    ProgressDialog progressDialog;
    TextView date;
    MediaPlayer mp;
    Button viewPdf,viewImage,viewVideo,audio;
    LinearLayout main_layout;
    String rhymes_ID="";
    SessionManager sessionManager;
    Bundle bundle;
    /**
     * The media paths start empty and change only after a successful reply, so every click handler
     * sees whatever the last reply left here.
     */
    String pdfPath="";
    String imagePath="";
    String videoPath="";
    String audioPath="";
    boolean success=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent=getIntent();
        setContentView(R.layout.new_homework_detail);
        bundle=intent.getExtras();
        // headerBar reads the title from bundle, so it must run after bundle is assigned above.
        headerBar();
        main_layout=(LinearLayout)findViewById(R.id.main_layout);
        // The layout stays hidden until a reply with success true arrives; on any other outcome it
        // is never shown.
        main_layout.setVisibility(View.GONE);
        sessionManager=SessionManager.getInstance(this);
        imageView=(ImageView)findViewById(R.id.imageView);
        date= (TextView) findViewById(R.id.date);
        viewPdf=(Button)findViewById(R.id.viewPdf);
        viewImage=(Button)findViewById(R.id.viewImage);
        viewVideo=(Button) findViewById(R.id.viewVideo);
        audio=(Button) findViewById(R.id.audio);
        TextView year_month=(TextView)findViewById(R.id.year_month);
        title=(TextView)findViewById(android.support.v4.R.id.title);
        sender=(TextView)findViewById(R.id.sender);
        description=(TextView)findViewById(R.id.description);
        TextView sectionHeading=(TextView)findViewById(R.id.sectionHeading);
        TextView classsection=(TextView)findViewById(R.id.classsection);
        rhymes_ID=bundle.getString("id");

        date.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month",""));
        classsection.setText(bundle.getString("class_section"));
        // The request runs off the UI thread, and onPostExecute writes into the views found above,
        // so they must be assigned before this call.
        new GetViewOrNot().execute(rhymes_ID);

        // Only user type codes "2" and "3" hide the class/section row and its heading; every other
        // code shows both.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        } else {
            classsection.setVisibility(View.VISIBLE);
            sectionHeading.setVisibility(View.VISIBLE);
        }

        // imagePath is read when the button is tapped, not when the listener is created, so it
        // picks up the value set by onPostExecute.
        viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewDoc=new Intent(RhymesDetail.this, ViewDocImage.class);
                viewDoc.putExtra("url", imagePath);
                viewDoc.putExtra("title", bundle.getString("title", ""));
                startActivity(viewDoc);
            }
        });
        viewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewDoc=new Intent(RhymesDetail.this, ViewDocImage.class);
                viewDoc.putExtra("url", pdfPath);
                viewDoc.putExtra("title",bundle.getString("title",""));
                startActivity(viewDoc);
            }
        });


        viewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent video=new Intent(RhymesDetail.this, Video.class);
                video.putExtra("video",videoPath);
                startActivity(video);
            }
        });

        // Each tap releases any earlier player and builds a fresh one, so repeated taps restart
        // the audio from the start instead of playing two streams at once.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.release();
                }
                mp = new MediaPlayer();
                try {
                    mp.setDataSource(audioPath);
                    // prepareAsync returns at once, and playback begins only in this callback once
                    // the source is ready, which keeps the UI thread free while the file loads.
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                        }
                    });
                    mp.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void headerBar(){
        Toolbar toolbar;
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final Drawable upArrow=ContextCompat.getDrawable(RhymesDetail.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints only the arrow's opaque pixels white, keeping its shape on the toolbar.
        upArrow.setColorFilter(ContextCompat.getColor(RhymesDetail.this,R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title",""));

    }
    /**
     * toolbar menu option
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends the activity; the item is still passed to super, and its result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Stops playback before the default back handling ends the activity.
        stopAudio();
        super.onBackPressed();
    }

    /**
     * Stops only a player that is playing and never releases it; the next audio tap or onDestroy
     * does the release.
     */
    private void stopAudio(){
        if((mp!=null) && (mp.isPlaying())) {
            mp.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Release follows stop so the player's resources are freed when the activity ends.
        stopAudio();
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        stopAudio();
        super.onStop();
    }
    @Override
    protected void onPause() {
        // onPause and then onStop both call stopAudio; the second call does nothing because
        // isPlaying is already false.
        stopAudio();
        super.onPause();
    }

    /**
     * Fetches the entry for the id given as the first parameter and fills the screen with the
     * reply.
     */
    private class GetViewOrNot extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and reused if the task runs again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(RhymesDetail.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            OkHttpClient client = new OkHttpClient();
            String responseBody = null;
            // The form body carries the action code SA_1010 and the entry id.
            RequestBody body = new FormEncodingBuilder()
                    .add("act", "SA_1010")
                    .add("id",param[0])
                    .build();
            Request request = new Request.Builder().url("https://api.example/school/webservices/index.php?").post(body).build();
            Response response = null;
            // A network failure leaves response null, which makes the task return null and show
            // the connection toast.
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }

            try {
                // A failure while reading the body also leaves responseBody null.
                if (response != null) responseBody = response.body().string();
            } catch (Exception e) {

            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    // A malformed reply, a missing key or a non-boolean success makes this block
                    // throw, and the catch below ignores it, leaving the layout hidden with no
                    // message.
                    JSONObject object = new JSONObject(data);
                    success = object.getBoolean("success");
                    // A false success flag is passed over silently in the same way.
                    if (success) {
                        JSONObject jsonobject=object.getJSONObject("data");
                        pdfPath = jsonobject.getString("mediafile");
                        imagePath = jsonobject.getString("image");
                        audioPath = jsonobject.getString("audio_file");
                        videoPath = jsonobject.getString("video_file");
                        title.setText(jsonobject.getString("description"));
                        description.setText(jsonobject.getString("description"));

                        // Only the button depends on imagePath; imageView is hidden in both
                        // branches.
                        if (imagePath.equals("")) {
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.VISIBLE);
                        }

                        // Unlike the other three paths, the pdf path also counts as absent when
                        // null or equal to the text "null" in any letter case.
                        if ((pdfPath != null)&&(!pdfPath.equals(""))
                                &&(!pdfPath.equalsIgnoreCase("null"))) {
                            viewPdf.setVisibility(View.VISIBLE);
                        } else {
                            viewPdf.setVisibility(View.GONE);
                        }
                        if (videoPath.equals("")) {

                            viewVideo.setVisibility(View.GONE);
                        } else {

                            viewVideo.setVisibility(View.VISIBLE);
                        }
                        if (audioPath.equals("")) {
                            audio.setVisibility(View.GONE);
                        } else {
                            audio.setVisibility(View.VISIBLE);
                        }
                        main_layout.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException jsonException) {
                }
            } else {
                Toast.makeText(RhymesDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
            // Dismissal runs on every outcome, and any exception it raises is swallowed.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            super.onPostExecute(data);
        }
    }

}
