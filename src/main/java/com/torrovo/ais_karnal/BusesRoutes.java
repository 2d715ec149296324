/*
 * Shows the logged-in user's bus route as a horizontal table and lets them open a live tracking
 * screen for that bus. onCreateView binds the views, gets the session, then runs LoadRoot.
 * LoadRoot posts the session's employee id and fills listItem with one five-string column per
 * stop, and it also records the student name, stop name and bus number. mAdapter supplies the
 * matching column of row labels beside the table. The tracking button runs LoadBusStops with the
 * bus number LoadRoot captured; that task fills the static BusRoots.routList and only then starts
 * BusRoots.
 */
package com.torrovo.ais_karnal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.Adapter;
import com.torrovo.modal.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusesRoutes extends Fragment implements View.OnClickListener {
    TextView empty;
    ListView listView;
    Button trackbtn;
    /**
     * Starts empty and is overwritten by LoadRoot for every stop, so after loading it holds the
     * bus number of the last stop in the response. This is the value that is both displayed and
     * sent when tracking.
     */
    String busnameString = "";
    TextView name, stopname, busname;
    Adapter adapter;
    HorizontalListView horizontalListView;
    /**
     * One inner list per stop, holding stop number, stop name, distance, arrival time and drop
     * time in the same order as arr, so the label column lines up with the data columns.
     */
    ArrayList<ArrayList<String>> listItem;
    SessionManager session;
    Button selectRoute;
    String nameString;
    LinearLayout hideLayout;
    String stopnameString;
    /**
     * Row labels for the fixed header column. Their order must match the order in which LoadRoot
     * adds values to each stop's list.
     */
    String[] arr = {"Stop No. ", "Stop Name", "Distance ", "Pickup Time", "Drop Time"};
    String rootId = "";
    /**
     * Adapter for the label column. It always reports five rows, one per entry in arr, and never
     * reads the loaded data.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return arr.length;
        }

        @Override
        public Object getItem(int position) {
            return arr;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call instead of reusing convertView, so the
            // styling set for rows 0 and 1 cannot carry over into other rows.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.root_back, null);
            TextView title = (TextView) retval.findViewById(R.id.mmmmmm);
            // Row 0 ("Stop No. ") is styled as a header with a dark background and white text, and
            // row 1 gets bold text. All other rows keep the layout defaults.
            switch (position) {
                case 0:
                    retval.setBackgroundColor(Color.parseColor("#29166f"));
                    title.setTextColor(Color.WHITE);
                    break;
            }
            switch (position) {
                case 1:
                    title.setTypeface(null, Typeface.BOLD);
                    break;
            }
            title.setText("" + arr[position]);
            return retval;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bus_routes, container, false);
        // Views must be bound before the task starts, because LoadRoot's onPostExecute writes into
        // them.
        iniStuff(rootView);
        // The session has to exist before the next line reads the employee id from it.
        progressStuff();
        // The employee id is posted to the server under the key "studentid".
        new LoadRoot().execute(session.getEmpId());
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(View rootView) {
        hideLayout = (LinearLayout) rootView.findViewById(R.id.hideLayout);
        // These two views belong to the hosting activity, not this fragment's layout, and are
        // hidden while this screen is shown.
        TextView menuItem = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView menuItem1 = (TextView) getActivity().findViewById(R.id.paynow);
        menuItem1.setVisibility(View.GONE);
        menuItem.setVisibility(View.GONE);
        empty = (TextView) rootView.findViewById(R.id.empty);
        listView = (ListView) rootView.findViewById(R.id.listElement);
        name = (TextView) rootView.findViewById(R.id.stdName);
        stopname = (TextView) rootView.findViewById(R.id.txtBusTop);
        busname = (TextView) rootView.findViewById(R.id.txtBusNoHome);
        horizontalListView = (HorizontalListView) rootView.findViewById(R.id.listBusRoot);
        trackbtn = (Button) rootView.findViewById(R.id.btntracking);
        trackbtn.setOnClickListener(this);
        listItem = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btntracking:
                // Sends whatever bus number LoadRoot last stored. If the route has not loaded yet,
                // this is the initial empty string.
                new LoadBusStops().execute(busnameString);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1011:
                if (resultCode == Activity.RESULT_OK) {
                    // Expects the returned intent to carry "result", used as the label for
                    // selectRoute, and "id", stored in rootId; the route is then reloaded.
                    String selectedTeacher = data.getStringExtra("result");
                    rootId = data.getStringExtra("id");
                    selectRoute.setText(selectedTeacher);
                    new LoadRoot().execute(session.getEmpId());
                }
                break;
        }
    }

    /**
     * Fetches every stop of one bus, keyed by the bus number passed to execute, and hands them to
     * BusRoots.
     */
    private class LoadBusStops extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("busid", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/school/webservices/index.php?act=SA_51")
                    .post(formBody)
                    .build();
            // A failed call leaves response null, so the method returns null, which onPostExecute
            // reports as "No Data found".
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            String response_data = null;
            if (response != null) {
                try {
                    response_data = response.body().string();
                } catch (IOException e) {
                }
            }
            return response_data;
        }

        @Override
        protected void onPostExecute(String data) {
            // Dismissal is wrapped because the dialog's window may already be gone when the task
            // finishes.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Stops here when the fragment is no longer attached, since the toast and the intent
            // below both need getActivity.
            if (!isAdded()) {
                return;
            }
            if (data != null) {
                try {
                    JSONObject json = new JSONObject(data);
                    boolean success = json.getBoolean("success");
                    // When success is false nothing is shown: no toast and no navigation.
                    if (success == true) {
                        JSONArray array = json.getJSONArray("data");
                        // The shared static list is cleared first so stops from an earlier
                        // tracking request are not mixed with these.
                        BusRoots.routList.clear();
                        for (int i = 0; i < array.length(); i++) {

                            HashMap<String, String> map = new HashMap<>();
                            // json is reused for each array element; the outer response object is
                            // not needed once the array has been read.
                            json = array.getJSONObject(i);
                            map.put("stop_id", json.getString("stop_id"));
                            map.put("bus_number", json.getString("bus_number"));
                            map.put("arrival_time", json.getString("arrival_time"));
                            map.put("bus_id", json.getString("bus_id"));
                            map.put("distance_from_school", json.getString("distance_from_school"));
                            map.put("drop_time", json.getString("drop_time"));
                            map.put("route", json.getString("route"));
                            map.put("cat_value", json.getString("cat_value"));
                            map.put("long", json.getString("long"));
                            map.put("lat", json.getString("lat"));
                            // Every stop starts with notif set to the string "false", not a
                            // boolean.
                            map.put("notif", "false");
                            BusRoots.routList.add(map);

                        }

                        // Reached only after every element has parsed. A missing key in any
                        // element throws, skips navigation and shows the toast, leaving routList
                        // partly filled.
                        Intent intent = new Intent(getActivity(), BusRoots.class);
                        intent.putExtra("busnameString", busnameString);
                        startActivity(intent);


                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the route summary for the current session and builds the table columns.
     */
    private class LoadRoot extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("studentid", args[0]).build();
            Request request = new Request.Builder()
                    .url("https://school.example/school/webservices/index.php?act=SA_59")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            // A null result here means the request or the body read failed, and it is shown as a
            // connection message.
            String response_data = null;
            if (response != null) {
                try {
                    response_data = response.body().string();
                } catch (IOException e) {
                }
            }
            return response_data;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                if (data != null) {
                    JSONObject json = new JSONObject(data);
                    boolean success = json.getBoolean("success");
                    if (success == true) {
                        // The route layout and the tracking button are revealed only on a
                        // successful response.
                        hideLayout.setVisibility(View.VISIBLE);
                        trackbtn.setVisibility(View.VISIBLE);
                        nameString = json.getString("std_name");
                        stopnameString = json.getString("stop_name");
                        JSONArray array = json.getJSONArray("data");
                        // Example: a two-stop array yields the columns ["1", name, "3 KM",
                        // arrival, drop] and ["2", ...]. The stop number comes from the loop index
                        // plus one, and " KM" is appended to the raw distance.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            ArrayList<String> arrayList = new ArrayList<>();
                            busnameString = jsonObject.getString("bus_number");
                            arrayList.add("" + (i + 1));
                            arrayList.add(jsonObject.getString("stopname"));
                            arrayList.add(jsonObject.getString("distance_from_school") + " KM");
                            arrayList.add(jsonObject.getString("arrival_time"));
                            arrayList.add(jsonObject.getString("drop_time"));
                            listItem.add(arrayList);
                        }
                        // A new Adapter wraps listItem only after the list is fully built, so the
                        // horizontal list receives all stops at once.
                        adapter = new Adapter(getActivity(), listItem);
                        horizontalListView.setAdapter(adapter);
                        listView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        name.setText(nameString);
                        busname.setText(busnameString);
                        stopname.setText(stopnameString);
                        empty.setVisibility(View.GONE);
                    } else {
                        hideLayout.setVisibility(View.GONE);
                        empty.setText(json.getString("data"));
                    }
                } else {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Check your internet connection. Please try again");
                }
            } catch (Exception e) {
                empty.setVisibility(View.VISIBLE);
                empty.setText("Record not found");
            }
        }
    }
}
