/*
 * Reads act, user, month and year from the intent, titles the toolbar and starts LoadTotals, which
 * posts them to the web service. On success the "data" array is passed as JSON text to show(),
 * which parses it with Gson and sets the list's adapter. Subclasses override only show() to use a
 * different row model and adapter. On failure, body shows the server's message or a connection
 * notice instead.
 */
package com.torrovo.attendance;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.WebService;
import com.torrovo.modal.AttendanceNewDetailModel;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An employee's attendance totals for a month, or for the year when "month" is empty: posts the
 * act it is given for the user, month and year, and lists the totals.
 */
public class MyAttendanceDetail extends AppCompatActivity {

    RecyclerView list;
    TextView body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_screen);
        String month = getIntent().getStringExtra("month");
        String year = getIntent().getStringExtra("year");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // For example, month "3" gives the month title followed by "3/" and the year. An empty
        // month gives the year title followed by the year alone.
        getSupportActionBar().setTitle(getString(month.equals("") ? R.string.YearTotals : R.string.MonthTotals)
                + " " + (month.equals("") ? "" : month + "/") + year);
        body = (TextView) findViewById(R.id.body);
        list = (RecyclerView) findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        new LoadTotals().execute(getIntent().getStringExtra("act"), getIntent().getStringExtra("user"), month, year);
    }

    /** Shows the reply's "data" array. */
    protected void show(String data) {
        // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson builds
        // AttendanceNewDetailModel objects rather than plain maps.
        ArrayList<AttendanceNewDetailModel> totals = new Gson().fromJson(data, new TypeToken<ArrayList<AttendanceNewDetailModel>>() {
        }.getType());
        list.setAdapter(new AttendanceDetailAdaptor(this, totals));
    }

    private class LoadTotals extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            return WebService.post("https://school.example/school/webservices/index.php?", new FormEncodingBuilder()
                    .add("act", args[0])
                    .add("userid", args[1])
                    .add("month", args[2])
                    .add("year", args[3]));
        }

        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // When success is false, only the message is shown and the list gets no adapter.
                if (jsonObject.getBoolean("success")) {
                    show(jsonObject.getJSONArray("data").toString());
                } else {
                    body.setText(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                body.setText("Check your internet connection. Please try again");
            }
        }
    }
}
