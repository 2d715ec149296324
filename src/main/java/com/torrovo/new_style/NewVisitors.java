/*
 * Shows visitor records grouped by date in a searchable list, with an add button that appears only
 * when the fragment arguments allow changes. setupRecyclerView binds a ListAdaptor to the shared
 * newNotificationModels list and starts LoadList with the session's employee id. LoadList posts
 * that id on a background thread, parses the JSON answer into date groups of ListItem rows, and
 * swaps in a new adaptor over the same list. Coming back from Add_Visitors with RESULT_OK starts
 * the same load again.
 */
package com.torrovo.new_style;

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

public class NewVisitors extends Fragment {

    /**
     * Created on the first load and reused by every later one; onPostExecute dismisses it on every
     * outcome.
     */
    ProgressDialog progressDialog;

    SessionManager sessionManager;

    /**
     * Holds the "success" flag of the most recent response and is overwritten on each load.
     */
    boolean success = false;

    RecyclerView recyclerView;

    TextView empty;

    /**
     * Backing list shared by whichever ListAdaptor is current; LoadList clears it before each
     * request and refills it in place, so the adaptor must be notified after every change.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();

    ListAdaptor listAdaptor;

    /**
     * Replaced by the fragment argument in onCreateView; only the exact string "1" shows the add
     * button.
     */
    String modify_allowed = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_notification, container, false);

        sessionManager = SessionManager.getInstance(getActivity());

        modify_allowed = getArguments().getString("modify_allowed");

        setupRecyclerView(rootView);


        return rootView;
    }

    private void setupRecyclerView(View v) {

        empty = (TextView) v.findViewById(R.id.empty);

        // These two views are found in the host activity's layout, not in this fragment's view,
        // and are hidden while visitors are listed.
        TextView datePic = (TextView) getActivity().findViewById(R.id.txtDatePic);

        TextView payNow = (TextView) getActivity().findViewById(R.id.paynow);
        payNow.setVisibility(View.GONE);
        datePic.setVisibility(View.GONE);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adaptor has to exist before LoadList starts, because onPreExecute calls
        // notifyDataSetChanged on it.
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);


        ImageView updateNotification = (ImageView) v.findViewById(R.id.updateNotification);

        if (modify_allowed.equals("1")) {
            updateNotification.setVisibility(View.VISIBLE);
        } else {
            updateNotification.setVisibility(View.GONE);
        }

        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Add_Visitors.class);
                // Request code 2 is matched in onActivityResult, where a RESULT_OK answer reloads
                // the list.
                startActivityForResult(intent, 2);
            }
        });

        EditText inputSearch = (EditText) v.findViewById(R.id.inputSearch);

        inputSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            // Filtering goes through the listAdaptor field, which LoadList replaces after each
            // successful load, so typed text always reaches the adaptor currently attached; any
            // exception from filter is dropped.
            public void afterTextChanged(Editable arg0) {
                try {
                    listAdaptor.filter(arg0.toString());
                } catch (Exception e) {
                }
            }
        });

        // The employee id from the session is sent as the user_id form field.
        String empId = sessionManager.getEmpId();

        new LoadList().execute(empId);

    }


    /**
     * Converts a dd-MM-yyyy string to yyyy-MMM-dd with US English month abbreviations; for example
     * "05-03-2021" parses to 5 March 2021 and is returned as "2021-Mar-05". A parse error is
     * swallowed, leaving date null.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;
        String str = null;
        try {

            try {
                date = inputFormat.parse(time);
            } catch (Exception e) {

            }
            str = outputFormat.format(date);
        } catch (ParseException e) {

        }
        return str;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 coming back with RESULT_OK reloads; any other result keeps the current
        // list.
        if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
            String empId = sessionManager.getEmpId();
            new LoadList().execute(empId);
        }
    }

    /**
     * Loads visitors for one id: onPreExecute shows the progress dialog and empties the list on
     * the UI thread, doInBackground posts the id and returns the raw body, and onPostExecute
     * parses it and rebinds the list.
     */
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
            // Clearing before the request means an error or empty answer leaves the list blank
            // instead of showing the previous entries.
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();
        }

        /**
         * Returns null when the call throws IOException or the body cannot be read; onPostExecute
         * treats null as a connection problem.
         */
        protected String doInBackground(String... params) {

            String responseBody = null;

            OkHttpClient client = new OkHttpClient();


            RequestBody formBody = new FormEncodingBuilder().add("user_id", params[0]).build();

            Request request = new Request.Builder()
                    .url("https://school.example/school/webservices/index.php?act=SA_142")
                    .post(formBody)
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();

            } catch (IOException e) {

            }

            if (response != null) {
                try {
                    responseBody = response.body().string();

                } catch (IOException e) {

                }
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {

                    // The answer must be an object with a boolean "success"; when true, "data"
                    // holds groups, each with a "date" and a "content" array of visitor objects. A
                    // missing key makes getString or getJSONArray throw JSONException, which ends
                    // in the "Record not found" branch.
                    JSONObject object = new JSONObject(result);

                    success = object.getBoolean("success");

                    if (success) {

                        JSONArray arr = object.getJSONArray("data");

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject jsonObject = arr.getJSONObject(i);

                            NewNotificationModel model = new NewNotificationModel();
                            JSONArray contentArr = jsonObject.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();
                            for (int j = 0; j < contentArr.length(); j++) {

                                JSONObject content = contentArr.getJSONObject(j);

                                ListItem listItem = new ListItem();

                                // The visit purpose becomes the description and the mobile number
                                // doubles as the sender; the attachment is always empty and the
                                // icon type is fixed to "visitors".
                                listItem.setDescription(content.getString("visit_purpose"));
                                listItem.setSender(content.getString("mobile"));
                                listItem.setAttachment("");
                                listItem.setShowIconType("visitors");
                                listItem.setTitle(content.getString("name"));
                                listItem.setName(content.getString("name"));
                                listItem.setAddress1(content.getString("address1"));
                                listItem.setCity(content.getString("city"));
                                listItem.setCountry(content.getString("country"));
                                listItem.setState(content.getString("state"));
                                listItem.setPin_code(content.getString("pin_code"));
                                listItem.setGender(content.getString("gender"));
                                listItem.setPhone(content.getString("phone"));
                                listItem.setMobile(content.getString("mobile"));
                                listItem.setEmail(content.getString("email"));
                                listItem.setImage(content.getString("image"));

                                listItem.setDate_needed(content.getString("date"));
                                listItem.setVisit_date(content.getString("visit_date"));
                                listItem.setVisit_time(content.getString("visit_time"));
                                listItem.setVisitname(content.getString("visit_person_name"));

                                listItemsList.add(listItem);

                            }

                            // Example: a group date "05-03-2021" becomes "2021-Mar-05" and splits
                            // into ["2021","Mar","05"], so the day "05" is the category name and
                            // the label is "Mar 21", the month plus the last two digits of the
                            // year.
                            String date[] = parseDateToddMMyyyy(jsonObject.getString("date")).split("-");

                            model.setDateCategoryName(date[2]);
                            model.setYear_month(date[1] + " " + date[0].substring(2));

                            model.setListItems(listItemsList);

                            newNotificationModels.add(model);

                        }

                        // A fresh adaptor is built over the same list and attached, and the field
                        // is updated so the search box filters this one.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);

                        listAdaptor.notifyDataSetChanged();

                        empty.setVisibility(View.GONE);

                    } else {
                        // When "success" is false, the server's "message" text is shown in the
                        // empty view in place of the list.
                        newNotificationModels.clear();
                        listAdaptor.notifyDataSetChanged();

                        empty.setVisibility(View.VISIBLE);
                        empty.setText(object.getString("message"));

                    }


                } catch (JSONException e) {
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Record not found");
                }
            } else {
                empty.setVisibility(View.VISIBLE);
                empty.setText("Check your internet connection. Please try again");
            }
            // Dismissal runs on every outcome; an exception from it is ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }


}
