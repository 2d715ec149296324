/*
 * Shows the details of one homework entry. The date, year-month and class-section come from intent
 * extras, while title, subject, description and attachment paths are fetched from the web service
 * by homework id. The main layout stays hidden until the fetch reports success. Then buttons for
 * the image, PDF and video appear only for non-empty paths, and each opens a viewer activity with
 * the stored path. The class-section rows are hidden for user types 2 and 3.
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

public class NewHomeworkDetail extends AppCompatActivity {

  ImageView imageView ;
  TextView title ;
  TextView sender ;
  TextView description ;
  LinearLayout main_layout ;
  /**
   * Intent extras. They must contain homework_id, and headerBar reads title from them.
   */
  Bundle bundle;
  ProgressDialog progressDialog;
  String homeWorkId = "" ;
  SessionManager sessionManager;
  Button viewPdf;
  Button viewImage;
  Button viewVideo ;
  /**
   * Filled by GetViewOrNot; the click handlers read these when clicked, and their buttons are only
   * shown once a non-empty value has arrived.
   */
  String pdfPath = "";
  String imagePath = "";
  String videoPath = "";
  boolean success =false;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    setContentView(R.layout.new_homework_detail);
    // Must be assigned before headerBar runs, because headerBar reads the title from it.
    bundle=intent.getExtras();
    headerBar();
    main_layout = (LinearLayout) findViewById(R.id.main_layout);
    // Hidden until GetViewOrNot succeeds, so a failed or unsuccessful fetch leaves only the header
    // fields visible.
    main_layout.setVisibility(View.GONE);
    sessionManager = SessionManager.getInstance(this);
    imageView= (ImageView) findViewById(R.id.imageView);
    TextView date=(TextView) findViewById(R.id.date);
    viewPdf =(Button) findViewById(R.id.viewPdf);
    viewImage =(Button) findViewById(R.id.viewImage);
    viewVideo =(Button) findViewById(R.id.viewVideo);
    TextView year_month=(TextView) findViewById(R.id.year_month);
    title=(TextView) findViewById(R.id.title);
    sender=(TextView) findViewById(R.id.sender);
    description=(TextView) findViewById(R.id.description);
    TextView sectionHeading = (TextView) findViewById(R.id.sectionHeading);
    TextView classsection=(TextView) findViewById(R.id.classsection);
    homeWorkId=bundle.getString("homework_id");
    date.setText(bundle.getString("date",""));
    year_month.setText(bundle.getString("year_month",""));
    classsection.setText(bundle.getString("class_section"));
    // The result arrives later on the UI thread, after onCreate has returned and the click
    // listeners below are attached.
    new GetViewOrNot().execute(homeWorkId);
    if (sessionManager.getUserTypeCode().equals("2") ||sessionManager.getUserTypeCode().equals("3")) {
      classsection.setVisibility(View.GONE);
      sectionHeading.setVisibility(View.GONE);
    } else {
      classsection.setVisibility(View.VISIBLE);
      sectionHeading.setVisibility(View.VISIBLE);
    }

    viewImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The image and PDF buttons both open ViewDocImage; only the url extra differs between
        // them.
        Intent imageIntent = new Intent(NewHomeworkDetail.this,ViewDocImage.class);
        imageIntent.putExtra("url",imagePath);
        imageIntent.putExtra("title",bundle.getString("title",""));
        startActivity(imageIntent);
      }
    });

    viewPdf.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent pdfIntent = new Intent(NewHomeworkDetail.this,ViewDocImage.class);
        pdfIntent.putExtra("url",pdfPath);
        pdfIntent.putExtra("title",bundle.getString("title",""));
        startActivity(pdfIntent);
      }
    });

    viewVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent in1 = new Intent(NewHomeworkDetail.this, Video.class);
        in1.putExtra("video",videoPath);
        startActivity(in1);
      }
    });
  }

  /**
   * Fetches the detail for one homework id and fills the views, with a progress dialog shown while
   * it runs.
   */
  private class GetViewOrNot extends AsyncTask<String, String, String> {


    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      if (progressDialog == null) {
        progressDialog = CustomProgressDialog.createProgressDialog(NewHomeworkDetail.this);
        progressDialog.show();
      }
      else
        progressDialog.show();
    }
    @Override
    protected String doInBackground(String... arg0) {
      String data = null;
      OkHttpClient client = new OkHttpClient();
      // The action code goes in the form body here, rather than in the URL query as the list
      // loaders do.
      RequestBody formBody = new FormEncodingBuilder()
          .add("act", "SA_15")
          .add("id", arg0[0])
          .build();
      Request request = new Request.Builder()
          .url("https://school.example/school/webservices/index.php?")
          .post(formBody)
          .build();

      Response response = null;
      try {
        response = client.newCall(request).execute();
      } catch (IOException e) {

      }
      if (response != null) {
        try {
          data = response.body().string();
        } catch (Exception e1) {

        }
      }
      return data;
    }

    @Override
    protected void onPostExecute(String data) {
      if (data != null) {
        try {
          JSONObject jsnSuccess = new JSONObject(data);
          success = jsnSuccess.getBoolean("success");
          // When success is false nothing is revealed and no message is shown; only the dialog is
          // dismissed.
          if (success) {
            JSONObject jsonobject = jsnSuccess.getJSONObject("data");

            pdfPath = jsonobject.getString("pdf");
            imagePath = jsonobject.getString("file_path");
            videoPath = jsonobject.getString("video");

              title.setText(jsonobject.getString("title"));
              sender.setText(jsonobject.getString("subject_name"));
              description.setText(jsonobject.getString("homework_desc"));


            // The image is never shown inline; a non-empty path only reveals the button that opens
            // it.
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
            main_layout.setVisibility(View.VISIBLE);
          }
        } catch (JSONException e) {
          // A missing key lands here, possibly after some fields were already set, but the main
          // layout stays hidden.
          Toast.makeText(NewHomeworkDetail.this, "Record not found", Toast.LENGTH_LONG).show();
        }
        super.onPostExecute(data);
      } else {
        Toast.makeText(NewHomeworkDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
      }
      // After all we need to dismiss progress
      try {
        // Runs for every outcome, including the unsuccessful-response case above.
        progressDialog.dismiss();
      } catch (Exception e) {

      }
    }

  }

  /**
   * Makes the toolbar the action bar, with a white-tinted back arrow and the homework title taken
   * from the extras.
   */
  private void headerBar(){
    Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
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
    switch (item.getItemId()) {
      // The toolbar back arrow closes this screen.
      case android.R.id.home:
        finish();
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

}
