/*
 * Fetches the holiday list each time the view is created and shows it through EventAdapter with
 * the item_holiday layout. Server messages and connection errors go to the body text instead.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.help.WebService;
import com.torrovo.holder.EventAdapter;
import com.torrovo.modal.EventModal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The school's holidays with their dates.
 */
public class Holidays extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.plain_screen, container, false);
        // plain_screen's own toolbar is hidden, along with the host activity's date picker and pay
        // button.
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                return WebService.get("https://school.example/school/webservices/index.php?act=SA_HOLIDAYS");
            }

            protected void onPostExecute(String result) {
                // body is looked up through the captured root view once the result arrives.
                TextView body = (TextView) v.findViewById(R.id.body);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getBoolean("success")) {
                        body.setText(jsonObject.getString("message"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<EventModal> holidays = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        EventModal holiday = new EventModal();
                        // Four fields are copied as strings: holiday, date_year, date_day and
                        // date_to.
                        holiday.holiday = data.getJSONObject(i).getString("holiday");
                        holiday.date_year = data.getJSONObject(i).getString("date_year");
                        holiday.date_day = data.getJSONObject(i).getString("date_day");
                        holiday.date_to = data.getJSONObject(i).getString("date_to");
                        holidays.add(holiday);
                    }
                    ((ListView) v.findViewById(R.id.list)).setAdapter(new EventAdapter(getActivity(), R.layout.item_holiday, holidays));
                } catch (Exception e) {
                    body.setText("Check your internet connection. Please try again");
                }
            }
        }.execute();
        return v;
    }
}
