/*
 * Lists the signed-in user's syllabus entries grouped by date, with a search box that filters the
 * list. setupRecyclerView binds an adapter to the shared newNotificationModels list and starts
 * LoadList with the session's user type, class, section and student ids. LoadList clears the list,
 * posts those ids to the web service and builds one date group per returned entry. It then rebinds
 * a fresh adapter or shows a message in the empty view. The list is reloaded when
 * UploadNotification returns RESULT_OK, or on resume after other code sets the static isRefresh
 * flag.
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

public class MySyllabusNew extends Fragment {
    ProgressDialog progressDialog;
    ListAdaptor listAdaptor;
    RecyclerView recyclerView;
    TextView empty;
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
    SessionManager sessionManager;
    /**
     * Static, so any code can set it to ask the next onResume of this fragment for a reload;
     * onCreateView clears it.
     */
    public static boolean isRefresh  = false;
    /**
     * Only "1" shows the upload button; any other value hides it.
     */
    String modify_allowed = "0";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myInflatedView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        // The fragment must be created with arguments containing "modify_allowed"; a missing
        // bundle or key fails here or at the equals check.
        modify_allowed = this.getArguments().getString("modify_allowed");
        setupRecyclerView(myInflatedView);isRefresh = false;



        return myInflatedView;

    }



    private void setupRecyclerView(View v) {



        empty = (TextView) v.findViewById(R.id.empty);
        // These two views come from the host activity's layout, not the fragment's, so the host
        // must contain them.
        TextView txtDatePic = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView paynow = (TextView) getActivity().findViewById(R.id.paynow);
        paynow.setVisibility(View.GONE);
        txtDatePic.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        sessionManager.getStudentId();
        // The adapter starts bound to the still-empty list; LoadList fills it later and replaces
        // the adapter.
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);

        // The argument order (user type, class id, section id, student id) must match the indices
        // read in doInBackground.
        new LoadList().execute(sessionManager.getUserTypeCode(), sessionManager.getSTUDENT_CLASS_ID(), sessionManager.getSTUDENT_SECTION_ID(), sessionManager.getStudentId());
        ImageView updateNotification = (ImageView) v.findViewById(R.id.updateNotification);
        if (modify_allowed.equals("1")){
            updateNotification.setVisibility(View.VISIBLE);
        }
        else {
            updateNotification.setVisibility(View.GONE);
        }
        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is the one onActivityResult checks to trigger a reload.
                startActivityForResult(new Intent(getActivity(), UploadNotification.class), 2);
            }
        });




        // searchView
        EditText inputSearch = (EditText) v.findViewById(R.id.inputSearch);
        // Filtering runs only once the text has changed and goes through the listAdaptor field, so
        // it always reaches the adapter LoadList most recently installed; any exception from the
        // filter is swallowed.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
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

        switch (requestCode) {
            case 2:
                // A cancelled or failed upload screen leaves the list as it is.
                if (resultCode == Activity.RESULT_OK) {
                    new LoadList().execute(sessionManager.getUserTypeCode(), sessionManager.getSTUDENT_CLASS_ID(), sessionManager.getSTUDENT_SECTION_ID(), sessionManager.getStudentId());

                }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(isRefresh){
            // Cleared before reloading so one request to refresh causes one reload.
            isRefresh = false;

            new LoadList().execute(sessionManager.getUserTypeCode(), sessionManager.getSTUDENT_CLASS_ID(), sessionManager.getSTUDENT_SECTION_ID(), sessionManager.getStudentId());

        }
    }

    private class LoadList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute(); // Create a progressdialog
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing before the fetch keeps repeated loads from appending duplicates; on failure
            // the list stays empty.
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();

        }


        /**
         * Posts the four ids as form fields to act "SA_112"; returns null if the call or reading
         * the body fails.
         */
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = null;
            formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("class_id", args[1])
                    .add("section_id", args[2])
                    .add("user_id", args[3])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index.php?act=SA_112")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            String responseString = null;

            if (response != null) {
                try {
                    responseString = response.body().string();
                } catch (IOException e) {

                }
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {

                try {


                    JSONObject jObjectjObject = new JSONObject(result);
                    boolean success = jObjectjObject.getBoolean("success");
                    if (success) {

                        JSONArray array = jObjectjObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            NewNotificationModel nnm = new NewNotificationModel();
                            // Each entry's "content" array becomes the rows under that date; every
                            // row gets the fixed title "Syllabus", icon type "mysyllabus" and no
                            // attachment, and the row's "ID" is stored as its pta_id.
                            JSONArray contentArray = obj.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();
                            for (int j = 0; j < contentArray.length(); j++) {
                                JSONObject objIn = contentArray.getJSONObject(j);
                                ListItem listItem = new ListItem();

                                listItem.setDescription(objIn.getString("description"));
                                listItem.setSender(objIn.getString("description"));

                                listItem.setPta_id(objIn.getString("ID"));


                                listItem.setAttachment("");

                                listItem.setTitle("Syllabus");

                                listItem.setShowIconType("mysyllabus");

                                listItemsList.add(listItem);

                            }

                            // For "2019-03-07" the helper returns "2019-Mar-07", which splits into
                            // ["2019","Mar","07"], so the category is "07" and year_month is "Mar
                            // 19".
                            String date = parseDateToddMMyyyy(obj.getString("LINK_DATE"));
                            String[] str = date.split("-");
                            nnm.setDateCategoryName(str[2]);
                            nnm.setYear_month(str[1] + " " + str[0].substring(2));
                            nnm.setListItems(listItemsList);
                            newNotificationModels.add(nnm);

                        }
                        // A new adapter is built over the filled list, and the search watcher
                        // follows it through the field.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        empty.setVisibility(View.GONE);
                        listAdaptor.notifyDataSetChanged();

                    } else {
                        // The server's "message" is shown over the already-cleared list.
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jObjectjObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Any failure lands here: malformed JSON, a missing field, or a LINK_DATE that
                    // does not parse.
                    listAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Record not found");
                }
            } else {
                // A null result means the request or reading its body failed.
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
     * Converts a "yyyy-MM-dd" date to "yyyy-MMM-dd" with US month abbreviations, for example
     * "2019-03-07" to "2019-Mar-07".
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date = null;


        String str = null;

        try {
            // An unparseable input is swallowed here and leaves date null.
            date = inputFormat.parse(time);
        } catch (Exception e) {

        }

        try {
            // Formatting a null date throws an exception that this catch does not handle, so it
            // reaches LoadList's general catch, which shows "Record not found".
            str = outputFormat.format(date);

        } catch (ParseException e) {

        }
        return str;
    }
}
