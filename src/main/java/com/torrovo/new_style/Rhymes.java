/*
 * Lists rhymes grouped by date for the student stored in the session, with a search box and an add
 * button shown only when the fragment arguments allow changes. setupRecyclerView attaches a
 * ListAdaptor over the shared newNotificationModels list and starts LoadList, which posts the
 * student id, parses the JSON answer into date groups and attaches a new adaptor over the refilled
 * list. The list loads again after UploadNotification returns RESULT_OK, or on resume when the
 * static isRefresh flag is true.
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
import android.widget.Toast;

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

public class Rhymes extends Fragment {


    /**
     * Static, so one value is shared by every instance; onCreateView clears it, and onResume
     * reloads once and clears it when it is found true.
     */
    public static boolean isRefresh = false;
    /**
     * Created on the first load and reused by later loads; onPostExecute dismisses it on every
     * outcome.
     */
    ProgressDialog progressDialog;

    SessionManager sessionManager;

    RecyclerView recyclerView;

    TextView empty;

    /**
     * Backing list shared with the current adaptor; LoadList empties it before the request and
     * fills it after, in place.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();

    ListAdaptor listAdaptor;

    /**
     * Overwritten by the fragment argument; only "1" shows the add button.
     */
    String modify_allowed = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_notification, container, false);

        sessionManager = SessionManager.getInstance(getActivity());

        modify_allowed = getArguments().getString("modify_allowed");

        setupRecyclerView(rootView);

        // Cleared after the first load has already been started, so the onResume that follows view
        // creation does not start a second one.
        isRefresh = false;

        return rootView;
    }

    private void setupRecyclerView(View v) {


        empty = (TextView) v.findViewById(R.id.empty);

        // Both views belong to the host activity's layout and are hidden while this list is shown.
        TextView datePic = (TextView) getActivity().findViewById(R.id.txtDatePic);

        TextView payNow = (TextView) getActivity().findViewById(R.id.paynow);
        payNow.setVisibility(View.GONE);
        datePic.setVisibility(View.GONE);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The student id from the session is sent as user_id, although the local variable is named
        // empId.
        String empId = sessionManager.getStudentId();
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);

        // Started only after the adaptor is attached, because onPreExecute calls
        // notifyDataSetChanged on it.
        new LoadList().execute(empId);

        ImageView updateNotification = (ImageView) v.findViewById(R.id.updateNotification);

        if (modify_allowed.equals("1")) {
            updateNotification.setVisibility(View.VISIBLE);
        } else {
            updateNotification.setVisibility(View.GONE);
        }

        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens UploadNotification with request code 2; onActivityResult reloads when it
                // returns RESULT_OK.
                Intent intent = new Intent(getActivity(), UploadNotification.class);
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

            // Uses the listAdaptor field, which each successful load replaces, so filtering always
            // reaches the attached adaptor; exceptions from filter are dropped.
            public void afterTextChanged(Editable arg0) {
                try {
                    listAdaptor.filter(arg0.toString());
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == getActivity().RESULT_OK) {
            String empId = sessionManager.getStudentId();
            new LoadList().execute(empId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the load so a later resume does not repeat it.
        if (isRefresh) {
            isRefresh = false;

            String empId = sessionManager.getStudentId();

            new LoadList().execute(empId);
        }
    }


    /**
     * Converts yyyy-MM-dd to yyyy-MMM-dd with US English month abbreviations; for example
     * "2021-03-05" becomes "2021-Mar-05". A parse error is swallowed, leaving date null.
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
                date = inputFormat.parse(time);
            } catch (Exception e) {

            }
            str = outputFormat.format(date);
        } catch (ParseException e) {

        }
        return str;
    }


    /**
     * Same three-stage flow as in NewVisitors: clear and show progress on the UI thread, post the
     * id off the UI thread, then parse the answer and rebind on the UI thread.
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
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();
        }

        /**
         * Returns null when the call or body read throws IOException, which onPostExecute reports
         * as a connection problem.
         */
        protected String doInBackground(String... params) {

            String responseBody = null;

            OkHttpClient client = new OkHttpClient();


            RequestBody formBody = new FormEncodingBuilder().add("user_id", params[0]).build();

            Request request = new Request.Builder()
                    .url("https://school.example/school/webservices/index.php?act=SA_1009")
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

                    // The answer must hold a boolean "success" and, when true, a "data" array of
                    // groups, each with a "LINK_DATE" and a "content" array of objects carrying
                    // "ID" and "RHYMES_DESCRIPTION".
                    JSONObject object = new JSONObject(result);

                    boolean status = object.getBoolean("success");

                    if (status) {

                        JSONArray arr = object.getJSONArray("data");

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject jsonObject = arr.getJSONObject(i);

                            NewNotificationModel model = new NewNotificationModel();
                            JSONArray contentArr = jsonObject.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();
                            for (int j = 0; j < contentArr.length(); j++) {

                                JSONObject content = contentArr.getJSONObject(j);

                                ListItem listItem = new ListItem();

                                // The ID is kept through setPta_id and the description becomes the
                                // title; the attachment is always empty and the icon type is fixed
                                // to "rhymes".
                                listItem.setPta_id(content.getString("ID"));

                                listItem.setAttachment("");
                                listItem.setShowIconType("rhymes");
                                listItem.setTitle(content.getString("RHYMES_DESCRIPTION"));

                                listItemsList.add(listItem);

                            }

                            // Example: "2021-03-05" becomes "2021-Mar-05" and splits into
                            // ["2021","Mar","05"], giving category "05" and label "Mar 21".
                            String date[] = parseDateToddMMyyyy(jsonObject.getString("LINK_DATE")).split("-");

                            model.setDateCategoryName(date[2]);
                            model.setYear_month(date[1] + " " + date[0].substring(2));

                            model.setListItems(listItemsList);

                            newNotificationModels.add(model);

                        }

                        // A new adaptor over the same list is attached and stored in the field so
                        // later searches filter it.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);

                        empty.setVisibility(View.GONE);
                        listAdaptor.notifyDataSetChanged();

                    } else {

                        // The list was already emptied in onPreExecute, so only the server's
                        // "message" is shown.
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(object.getString("message"));

                    }


                } catch (Exception e) {
                    listAdaptor.notifyDataSetChanged();
                    // Any exception during parsing lands here, not only JSONException; the "" +
                    // prefix makes a null message show as the text "null" instead of failing.
                    Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Record not found");


                }
            } else {
                empty.setVisibility(View.VISIBLE);
                empty.setText("Check your internet connection. Please try again");
            }
            // Runs on every outcome; an exception from dismiss is ignored.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }


}
