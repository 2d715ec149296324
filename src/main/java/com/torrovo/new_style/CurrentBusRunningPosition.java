/*
 * Fetches the tracker's vehicle list once in a background task and shows one vehicle's details in
 * a text view. onCreate reads the vehicle_number extra into vehicle, then starts GetPosition;
 * doInBackground returns the raw response or null, and onPostExecute on the main thread looks up
 * the entry whose trimmed vname equals the trimmed vehicle.
 */
package com.torrovo.new_style;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Where a bus is now: reads the GPS tracker once and shows that vehicle's position, speed,
 * ignition and time.
 */
public class CurrentBusRunningPosition extends AppCompatActivity {

    TextView body;
    String vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        vehicle = getIntent().getStringExtra("vehicle_number");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(vehicle);
        body = (TextView) findViewById(R.id.body);
        new GetPosition().execute();
    }

    private class GetPosition extends AsyncTask<String, String, String> {
        protected String doInBackground(String... params) {
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("http://203.0.113.10:9998/api/getData.php?token=YOUR_TOKEN")
                    .build();
            try {
                return new okhttp3.OkHttpClient().newCall(request).execute().body().string();
            } catch (Exception e) {
                // Any network failure returns null, which makes JSONObject throw below and shows
                // the connection message.
                return null;
            }
        }

        protected void onPostExecute(String result) {
            try {
                JSONArray vehicles = new JSONObject(result).getJSONArray("json");
                for (int i = 0; i < vehicles.length(); i++) {
                    JSONObject bus = vehicles.getJSONObject(i);
                    // The first matching entry wins and the method returns; later duplicates are
                    // ignored.
                    if (bus.getString("vname").trim().equals(vehicle.trim())) {
                        String lat = bus.getString("Lat");
                        // A Lat of the text null, in any case, shows "not known" instead of
                        // coordinates.
                        String position = lat.equalsIgnoreCase("null") ? "not known" : lat + ", " + bus.getString("Lngt");
                        // Ignition reads on only for "1"; any other value shows off.
                        body.setText("Position: " + position + "\nSpeed: " + bus.getString("Speed") + " km/h\nIgnition: "
                                + (bus.getString("Ignition").equals("1") ? "on" : "off") + "\nTime: " + bus.getString("Dttime"));
                        return;
                    }
                }
                // Reached when no entry matches, including an empty array.
                body.setText(R.string.NoRecord);
            } catch (Exception e) {
                body.setText("Check your internet connection. Please try again");
            }
        }
    }
}
