/*
 * Lists schedule-calendar entries grouped by date in a RecyclerView inside a fragment.
 * onCreateView reads modify_allowed from the fragment arguments and sets up the list, then
 * LoadList posts the session's student id to the web service. LoadList clears the shared
 * newNotificationModels list and rebuilds one NewNotificationModel per date group, each holding
 * ListItems for that date. The list reloads when UploadNotification, started with request code 2,
 * returns RESULT_OK, or on resume when the static isRefresh flag is set. The search box filters
 * through whichever adaptor is current.
 */
package com.torrovo.new_style;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.UploadNotification;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.ListAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleCalender extends Fragment {
    RecyclerView recyclerView;
    /**
     * LoadList clears and refills this list, and every adaptor created here is built over it.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
    ListAdaptor listAdaptor;
    TextView empty;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    String modify_allowed="0";
    /**
     * Static, so it is shared by all instances. Setting it lets the next onResume trigger one
     * reload.
     */
    public static boolean isRefresh=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager=SessionManager.getInstance(getActivity());
        // The fragment must receive arguments that contain modify_allowed; a missing value makes
        // the equals check below throw.
        modify_allowed=getArguments().getString("modify_allowed");
        setupRecyclerView(v); // find view by ids
        // Cleared here because the initial load has already started, so a flag raised before
        // creation does not cause a second load in the onResume that follows.
        isRefresh=false;
        return v;
    }

    /**
     * method to find view by ids
     */
    private void setupRecyclerView(View v) {
        empty = (TextView) v.findViewById(R.id.empty);
        // These two views are looked up in the host activity, not in the fragment's layout, so the
        // activity's layout must contain them; they are hidden while this fragment is shown.
        TextView paydate = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView updatebtn= (TextView) getActivity().findViewById(R.id.paynow);

        updatebtn.setVisibility(View.GONE);
        paydate.setVisibility(View.GONE);

        recyclerView = (RecyclerView) v
                .findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false));
        String empId = sessionManager.getStudentId();
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);
        // The first load starts as soon as the adapter is attached.
        new LoadList().execute(empId);

        ImageView updateNotification =(ImageView) v.findViewById(R.id.updateNotification);

        // Only the value "1" shows the update button.
        if(modify_allowed.equals("1"))
            updateNotification.setVisibility(View.VISIBLE);
        else
            updateNotification.setVisibility(View.GONE);

        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 matches the check in onActivityResult, which reloads the list
                // when the upload screen reports success.
                startActivityForResult(new Intent(getActivity(), UploadNotification.class),2);
            }
        });
        EditText inputSearch=(EditText) v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The listAdaptor field is read on each change, so filtering uses the adaptor
                    // set by the latest load; any exception from filtering is ignored.
                    listAdaptor.filter(editable.toString());
                }catch(Exception e){}
            }
        });

    }


    /**
     * receive the activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results that are not RESULT_OK leave the list unchanged.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String empId = sessionManager.getStudentId();
                new LoadList().execute(empId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            // Cleared before loading, so each raised flag triggers exactly one reload.
            isRefresh = false;
            String empId = sessionManager.getStudentId();
            new LoadList().execute(empId);
        }
    }

    private class LoadList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing the shared list before each request keeps reloads from adding duplicate
            // groups and empties the display while the request runs.
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();

        }

        @Override
        protected String doInBackground(String... param) {
            OkHttpClient client = new OkHttpClient();
            String responseBody = null;
            RequestBody body = new FormEncodingBuilder()
                    .add("user_id", param[0])
                    .build();
            // Here the action code travels in the query string, and only user_id goes in the form
            // body.
            Request request = new Request.Builder().url("https://api.example/school/webservices/index.php?act=SA_1309").post(body).build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }

            try {
                if (response != null) responseBody = response.body().string();
            } catch (IOException e) {
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    JSONObject object = new JSONObject(data);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // Each array element is one date group with a LINK_DATE and a content
                        // array of entries.
                        JSONArray jsonArray = object.getJSONArray("data");
                        JSONArray jsonArray1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject group_name = jsonArray.getJSONObject(i);
                            NewNotificationModel item = new NewNotificationModel();
                            jsonArray1 = group_name.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                ListItem listItem = new ListItem();

                                listItem.setDescription(jsonObject.getString("LINK_DESCRIPTION"));
                                listItem.setPta_id(jsonObject.getString("ID"));
                                // Every entry gets an empty attachment and the fixed icon type
                                // "schedule_calender".
                                listItem.setAttachment("");
                                listItem.setShowIconType("schedule_calender");
                                listItem.setTitle(jsonObject.getString("LINK_TITLE"));
                                listItemsList.add(listItem);
                            }

                            // The date is reformatted and then split on "-". For example,
                            // "2019-03-09" becomes "2019-Mar-09", which splits into 2019, Mar and
                            // 09. That gives the category name "09" and year_month "Mar 19".
                            String[] dateArr = parseDateToddMMyyyy(group_name.getString("LINK_DATE")).split("-");
                            item.setDateCategoryName(dateArr[2]);
                            item.setYear_month(dateArr[1] + " " + dateArr[0].substring(2));

                            item.setListItems(listItemsList);
                            newNotificationModels.add(item);
                        }
                        // A fresh adaptor replaces the previous one after every successful load.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        empty.setVisibility(View.GONE);
                        listAdaptor.notifyDataSetChanged();
                    } else {
                        // When success is false, the server's message is shown in the empty view.
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(object.getString("message"));
                    }


                } catch (Exception e) {
                    // Any failure, such as a missing key or an unparseable date, shows "Record not
                    // found"; groups added before the failure stay in the list and are still
                    // displayed.
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Record not found");
                }
            } else {
                // With no reply, the list stays as onPreExecute cleared it.
                empty.setVisibility(View.VISIBLE);
                empty.setText("Check your internet connection. Please try again");
            }
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Turns a yyyy-MM-dd date into yyyy-MMM-dd, using US English short month names.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;

        try {
            try {
                // A parse failure is swallowed and leaves date null.
                date = inputFormat.parse(time);
            } catch (Exception e) {
            }
            // A null date makes this format call throw, and the exception passes up to LoadList's
            // catch-all.
            str = outputFormat.format(date);
        } catch (ParseException e1) {
        }
        return str;
    }


}
