/*
 * Shows one schedule calendar entry. The date, month and class/section come from the launching
 * intent's extras, while the title, description and attachment paths are fetched from a web
 * service using the "id" extra. onCreate hides the main layout, starts GetViewOrNot and wires
 * three buttons. GetViewOrNot posts the id, parses the JSON reply into the shared pdfPath,
 * imagePath and videoPath fields, shows or hides each button by whether its path is empty, and
 * reveals the layout only when the reply reports success. The buttons read those fields when
 * pressed, so they open whatever the last successful reply stored.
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

public class ScheduleCalenderDetail extends AppCompatActivity {
    Bundle bundle;
    TextView title,sender,description;
    ImageView imageView;
    SessionManager sessionManager;
    LinearLayout main_layout;
    ProgressDialog progressDialog;
    Button viewPdf,viewImage,viewVideo;
    /**
     * Set from the "id" extra in onCreate and sent as the request's id form parameter.
     */
    String impinfo_ID="";
    boolean success = false;
    /**
     * The three attachment paths start empty and are replaced only by a successful reply; the
     * click handlers read them at click time, not when registered.
     */
    String pdfPath="";
    String imagePath="";
    String videoPath="";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.new_homework_detail);
        bundle = intent.getExtras();
        // headerBar reads the toolbar title from bundle, so bundle must be assigned before this
        // call; swapping the two lines would use a null bundle.
        headerBar();

        main_layout=(LinearLayout)findViewById(R.id.main_layout);
        // Stays hidden until onPostExecute gets a reply with success true; a failed or unparsable
        // reply leaves it hidden.
        main_layout.setVisibility(View.GONE);
        sessionManager=SessionManager.getInstance(this);
        imageView=(ImageView)findViewById(R.id.imageView);
        TextView date=(TextView)findViewById(R.id.date);
        viewPdf=(Button) findViewById(R.id.viewPdf);
        viewImage=(Button) findViewById(R.id.viewImage);
        viewVideo=(Button) findViewById(R.id.viewVideo);
        TextView year_month=(TextView)findViewById(R.id.year_month);
        title=(TextView)findViewById(android.support.v4.R.id.title);
        sender=(TextView)findViewById(R.id.sender);
        description=(TextView)findViewById(R.id.description);
        TextView sectionHeading=(TextView) findViewById(R.id.sectionHeading);
        TextView classsection=(TextView) findViewById(R.id.classsection);
        impinfo_ID = bundle.getString("id");
        date.setText(bundle.getString("date", ""));
        year_month.setText(bundle.getString("year_month", ""));
        classsection.setText(bundle.getString("class_section"));

        // The task runs off the main thread, so onCreate goes on to wire the buttons before any
        // reply arrives.
        new GetViewOrNot().execute(impinfo_ID);
        // For user type codes "2" and "3" the class/section value and its heading are hidden; any
        // other code shows both.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
            classsection.setVisibility(View.GONE);
            sectionHeading.setVisibility(View.GONE);
        } else {
            classsection.setVisibility(View.VISIBLE);
            sectionHeading.setVisibility(View.VISIBLE);

        }

        viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and PDF buttons both open ViewDocImage, differing only in which stored
                // path is passed as "url"; the entry title from the extras goes along.
                Intent intent = new Intent(ScheduleCalenderDetail.this ,ViewDocImage.class);
                intent.putExtra("url",imagePath);
                intent.putExtra("title", bundle.getString("title", ""));
                startActivity(intent);
            }
        });
        viewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleCalenderDetail.this ,ViewDocImage.class);
                intent.putExtra("url",pdfPath);
                intent.putExtra("title", bundle.getString("title", ""));
                startActivity(intent);
            }
        });
        viewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Video receives only the path under the "video" key, with no title.
                Intent intent = new Intent(ScheduleCalenderDetail.this ,Video.class);
                intent.putExtra("video",videoPath);
                startActivity(intent);
            }
        });

    }

    // Loads the schedule entry details for the given id and fills the views.
    private class GetViewOrNot extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and kept in progressDialog, so a repeated run reshows the
            // same dialog instead of making another.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(
                        ScheduleCalenderDetail.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();

            // Posts the form fields act and id; params[0] is the id handed to execute in onCreate.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("act", "SA_1310")
                    .add("id",params[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index.php?")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                // An IOException leaves response null, which makes this method return null and
                // onPostExecute show the connection toast.
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            String responseText =null;
            if (response != null) {
                try {
                    // A failure reading the body also yields null, so an unreachable server and an
                    // unreadable body are reported the same way.
                    responseText = response.body().string();
                } catch (Exception e) {
                }
            }
            return responseText;

        }

        @Override
        protected void onPostExecute(String s) {
          // A null result skips parsing and is reported as a connection problem.
          if(s!=null){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws when success is missing or not a boolean; the empty catch
                    // below then drops the reply with no message and the layout stays hidden.
                    success = jsonObject.getBoolean("success");
                    if(success) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // Each getString throws if its key is missing, so a partial data object
                        // can leave earlier paths set while the layout stays hidden; an empty
                        // string means no attachment of that kind, e.g. pdf "" hides viewPdf while
                        // a non-empty video shows viewVideo.
                        pdfPath = jsonObject1.getString("pdf");
                        imagePath = jsonObject1.getString("LINK_UPLOAD");
                        videoPath = jsonObject1.getString("video");
                        title.setText(jsonObject1.getString("LINK_TITLE"));
                        description.setText(jsonObject1.getString("LINK_DESCRIPTION"));
                        if (imagePath.equals("")){
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.GONE);
                        }else{
                            // imageView is hidden in both branches; only the viewImage button
                            // depends on whether an image path came back.
                            imageView.setVisibility(View.GONE);
                            viewImage.setVisibility(View.VISIBLE);

                        }
                        if (pdfPath.equals("")){
                            viewPdf.setVisibility(View.GONE);
                        }else{
                            viewPdf.setVisibility(View.VISIBLE);

                        }
                        if (videoPath.equals("")){
                            viewVideo.setVisibility(View.GONE);
                        }else{
                            viewVideo.setVisibility(View.VISIBLE);

                        }
                        // Reached only after all five data fields parsed, so the layout is never
                        // revealed with a half-filled entry.
                        main_layout.setVisibility(View.VISIBLE);

                    }
                }catch(JSONException e){
                }

            } else {
                Toast.makeText(ScheduleCalenderDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
            try {
                // Any exception from dismiss is swallowed so the callback still completes.
                progressDialog.dismiss();
            }
            catch (Exception e){
            }

            super.onPostExecute(s);
        }
    }




    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow drawable is tinted white with SRC_ATOP before becoming the up indicator;
        // the toolbar title is the "title" extra, empty if absent.
        Drawable upArrow = ContextCompat.getDrawable(ScheduleCalenderDetail.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(ScheduleCalenderDetail.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bundle.getString("title", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; the call still falls through to super,
            // whose result is returned for every item.
            case android.R.id.home:
                finish();
                break;


        }
        return super.onOptionsItemSelected(item);
    }


}
