/*
 * Shows one listening-module record. It reads the id, dates and class text from the launching
 * intent's extras and keeps the main layout hidden while a background POST fetches the record's
 * description and attachment paths. When the response reports success, the title and a WebView are
 * filled, and the image, PDF, video and audio buttons are shown only for non-empty paths. The
 * click listeners read those same path fields, so until a fetch succeeds they hold empty strings.
 * Audio plays through one shared MediaPlayer field, which is stopped on pause, stop and back, and
 * released on destroy.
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
import com.torrovo.ais_karnal.Video;
import com.torrovo.ais_karnal.ViewDocImage;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ListeningModuleDetail extends AppCompatActivity {
    Button viewPdf, viewImage, viewVideo, audio;
    ImageView imageView;
    TextView title, sender;
    WebView description;
    Bundle bundle;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    /**
     * Filled from the response's "data" object. An empty string means the record has no such
     * attachment, and that decides whether each button is shown.
     */
    String impinfo_ID = "", pdfPath = "", imagePath = "", videoPath = "", audioPath = "";
    boolean success = false;
    LinearLayout main_layout;
    /**
     * One player, replaced on every audio tap and released in onDestroy.
     */
    MediaPlayer mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent myintent = getIntent();
        setContentView(R.layout.new_listening_detail);
        // Kept as a field because headerBar and the image and PDF listeners read "title" from it
        // later, so it must be assigned before headerBar runs.
        bundle = myintent.getExtras();
        headerBar();
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Stays hidden unless the fetch reports success; on failure only a toast appears over an
        // empty screen.
        main_layout.setVisibility(View.GONE);
        sessionManager = SessionManager.getInstance(ListeningModuleDetail.this);
        imageView = (ImageView) findViewById(R.id.imageView);
        TextView date = (TextView) findViewById(R.id.date);
        viewPdf = (Button) findViewById(R.id.viewPdf);
        viewImage = (Button) findViewById(R.id.viewImage);
        viewVideo = (Button) findViewById(R.id.viewVideo);
        audio = (Button) findViewById(R.id.audio);
        TextView year_month = (TextView) findViewById(R.id.year_month);
        title = (TextView) findViewById(R.id.title);
        sender = (TextView) findViewById(R.id.sender);
        description = (WebView) findViewById(R.id.description);
        TextView sectionHeading = (TextView) findViewById(R.id.sectionHeading);
        TextView classsection = (TextView) findViewById(R.id.classsection);



        // Sent as the request's "id" form field and not used anywhere else.
        impinfo_ID = bundle.getString("id");
        date.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month", ""));
        classsection.setText(bundle.getString("class_section"));

        // onPostExecute is delivered on the main thread only after onCreate returns, so every view
        // assigned here is ready when the result arrives.
        new GetViewOrNot().execute(impinfo_ID);
        // User type codes "2" and "3" hide the class/section row and its heading; any other code
        // shows both.
        if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        }else{
            classsection.setVisibility(View.VISIBLE);
            sectionHeading.setVisibility(View.VISIBLE);
        }


        viewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent imageIntent = new Intent(ListeningModuleDetail.this, ViewDocImage.class);
                imageIntent.putExtra("url", imagePath);
                imageIntent.putExtra("title", bundle.getString("title", ""));
                startActivity(imageIntent);
            }

        });
        viewPdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The PDF also opens in ViewDocImage, passed under the same "url" key as the
                // image.
                Intent imageIntent = new Intent(ListeningModuleDetail.this, ViewDocImage.class);
                imageIntent.putExtra("url", pdfPath);

                imageIntent.putExtra("title", bundle.getString("title", ""));
                startActivity(imageIntent);
            }

        });
        viewVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Video takes the path under the key "video" rather than "url".
                Intent imageIntent = new Intent(ListeningModuleDetail.this, Video.class);
                imageIntent.putExtra("video", videoPath);
                startActivity(imageIntent);
            }

        });
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap releases the previous player and builds a new one, so playback starts
                // from the beginning and no older player stays alive.
                if (mp != null) {
                    mp.release();
                }
                mp = new MediaPlayer();

                try {
                    mp.setDataSource(audioPath);
                    // The listener is registered before prepareAsync so it is in place when
                    // preparation finishes; playback starts only in that callback.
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

    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

// Set Back Arrow color
        Drawable upArrow = ContextCompat.getDrawable(ListeningModuleDetail.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        upArrow.setColorFilter(ContextCompat.getColor(ListeningModuleDetail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the up arrow still stops audio, because onPause and onStop both
                // call stopAudio.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Stops playback before the activity is torn down, ahead of the pause and stop callbacks.
        stopAudio();

        super.onBackPressed();
    }

    /**
     * Fetches one record by the id in args[0] and returns the raw response body, or null when the
     * call or the body read fails.
     */
    private class GetViewOrNot extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built once and reused if the task runs again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(ListeningModuleDetail.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... args) {
            String responseString = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("act", "SA_1210")
                    .add("id", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index.php?")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                // Network errors are swallowed and leave response null, which onPostExecute
                // reports as a connection problem.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            if (response != null) {
                try {
                    // A body that cannot be read also yields null. Bodies from non-success HTTP
                    // statuses are still returned and parsed as JSON.
                    responseString = response.body().string();
                } catch (Exception e) {

                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            if (responseString != null) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // A missing or non-boolean "success" throws JSONException and ends in the
                    // "Record not found" toast.
                    success = object.getBoolean("success");
                    if (success) {
                        JSONObject jsonobject = object.getJSONObject("data");
                        // getString throws when a key is absent, so all four keys must be present
                        // even when the record has no attachment of that kind.
                        pdfPath = jsonobject.getString("pdf");
                        imagePath = jsonobject.getString("image");
                        videoPath = jsonobject.getString("video_file");
                        audioPath = jsonobject.getString("audio_file");

                        title.setText(bundle.getString("title", ""));
                        // The description is HTML, rendered in the WebView as UTF-8.
                        description.loadData(jsonobject.getString("description"), "text/html; charset=utf-8", "utf-8");

                        if (imagePath.equals("")) {
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.VISIBLE);
                        }

                        if (pdfPath.equals("")) {
                            viewPdf.setVisibility(View.GONE);
                        } else {
                            viewPdf.setVisibility(View.VISIBLE);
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

                        // Reached only on success. A response with success false leaves the layout
                        // hidden and shows no message.
                        main_layout.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    Toast.makeText(ListeningModuleDetail.this, "Record not found", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(responseString);
            } else {
                Toast.makeText(ListeningModuleDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
            // Any exception thrown while dismissing is ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    private void stopAudio() {
        // Stops only a player that is playing and keeps it so onDestroy can release it.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    @Override
    protected void onDestroy() {
        stopAudio();
        // Releasing frees the player's native resources; mp keeps pointing at the released object.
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
        stopAudio();
        super.onPause();
    }
}
