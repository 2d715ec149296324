/*
 * Shows notifications grouped by date in a RecyclerView inside a fragment, loaded by a form POST
 * on a background task. onCreateView reads the modify_allowed argument and calls
 * setupRecyclerView, which attaches the adapter, starts the first LoadList, shows the upload
 * button only for "1" and connects the search box to the adapter's filter. LoadList empties the
 * shared list before the request, then parses the JSON date groups into NewNotificationModel
 * entries holding ListItem rows and sets a fresh adapter. Reloads happen when the upload activity
 * returns RESULT_OK for request code 2, and in onResume when the static isRefresh flag is true.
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

public class NewNotification extends Fragment {

    /**
     * Static, so one value is shared by every instance of this fragment in the process; onResume
     * reloads only when it is true and then resets it.
     */
    public static boolean isRefresh = false;
    TextView empty;
    /**
     * Only LoadList clears and fills this list, on the main thread in onPreExecute and
     * onPostExecute, never in doInBackground.
     */
    ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    ListAdaptor listAdaptor;
    /**
     * The value "1" makes the upload button visible; onCreateView replaces this default with the
     * fragment argument.
     */
    String modify_allowed = "0";
    public NewNotification() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_notification, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        // The fragment must be created with an arguments Bundle carrying the key "modify_allowed",
        // because setupRecyclerView calls equals on this value.
        modify_allowed = getArguments().getString("modify_allowed");
        setupRecyclerView(rootView);
        // Cleared after the first load has started, so an onResume right after view creation does
        // not start a second LoadList.
        isRefresh = false;
        return rootView;
    }

    private void setupRecyclerView(View v) {
        empty = (TextView) v.findViewById(R.id.empty);
        // These two views belong to the host activity's layout, not this fragment's, so that
        // layout must contain txtDatePic and paynow; both are hidden while this screen shows.
        TextView menuItem = (TextView)getActivity().findViewById(R.id.txtDatePic);
        TextView paynow = (TextView)getActivity().findViewById(R.id.paynow);
        paynow.setVisibility(View.GONE);
        menuItem.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Every load, the first and the reloads, sends the session's student id as user_id.
        String empId = sessionManager.getStudentId();
        String user_type = sessionManager.getUserTypeCode();
        String studentClassId = sessionManager.getSTUDENT_CLASS_ID();
        String studentSectionId = sessionManager.getSTUDENT_SECTION_ID();
        // The adapter holds the same list object that LoadList clears and fills.
        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
        recyclerView.setAdapter(listAdaptor);
        // The four arguments are read by position in doInBackground as user_id, user_type,
        // class_id and section_id.
        new LoadList().execute(empId, user_type, studentClassId, studentSectionId);

        ImageView updateNotification = (ImageView)v.findViewById(R.id.updateNotification);
        // Only the exact string "1" shows the button; "0" or any other value hides it.
        if(modify_allowed.equals("1")){
            updateNotification.setVisibility(View.VISIBLE);
        }else{
            updateNotification.setVisibility(View.GONE);
        }
        updateNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 is the one onActivityResult checks before reloading.
                startActivityForResult(new Intent(getActivity(), UploadNotification.class),2);
            }
        });
        final EditText inputSearch = (EditText)v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // The filter gets the whole current text after every edit, and any exception it
                // throws is swallowed so typing cannot crash the screen; listAdaptor always points
                // at the newest adapter, because LoadList reassigns it.
                try{
                    listAdaptor.filter(arg0.toString());
                }catch (Exception ex){

                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for request code 2 with RESULT_OK; a cancelled upload leaves the
        // list as it was.
        switch (requestCode) {
            case (2) : {
                if (resultCode == Activity.RESULT_OK) {
                    String empId = sessionManager.getStudentId();
                    String user_type = sessionManager.getUserTypeCode();
                    String studentClassId = sessionManager.getSTUDENT_CLASS_ID();
                    String studentSectionId = sessionManager.getSTUDENT_SECTION_ID();
                    new LoadList().execute(empId, user_type, studentClassId, studentSectionId);
                }
                break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(isRefresh){
            isRefresh = false;
            String empId = sessionManager.getStudentId();
            String user_type = sessionManager.getUserTypeCode();
            String studentClassId = sessionManager.getSTUDENT_CLASS_ID();
            String studentSectionId = sessionManager.getSTUDENT_SECTION_ID();
            new LoadList().execute(empId, user_type,studentClassId,studentSectionId);
        }
    }

    /**
     * Converts a "yyyy-MM-dd" string to "yyyy-MMM-dd" with US month abbreviations, so a month
     * number 03 becomes Mar while year and day keep their digits.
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
     * The result string is the raw response body, or null when the call or the body read failed.
     */
    private class LoadList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog is created once per fragment and reused by every later load.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Emptying the list before the request clears the screen while loading; if the
            // response is null or not successful, it stays empty.
            newNotificationModels.clear();
            listAdaptor.notifyDataSetChanged();
        }
        @Override
        protected String doInBackground(String... args) {
            // A null return makes onPostExecute skip parsing and only dismiss the dialog.
            String jsonData = null;
            final OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_id", args[0])
                    .add("user_type", args[1])
                    .add("class_id", args[2])
                    .add("section_id", args[3]).build();
            Request request = new Request.Builder()
                    .url("https://api.example/school/webservices/index.php?act=SA_72_1").post(formBody).build();

            Response response = null;
            try {
                response = client.newCall(request).execute();

            } catch (IOException e) {

            }
            if (response != null) {
                try {
                    // Reads the whole body into one string, which onPostExecute parses on the main
                    // thread.
                    jsonData = response.body().string();
                } catch (IOException e) {

                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    final JSONObject jobj = new JSONObject(data);
                    // The expected reply has "success", and on true a "data" array of groups, each
                    // with a "DATE" and a "content" array of objects carrying "TITLE" and
                    // "sentTo"; on false the "message" text goes into the empty view.
                    if (jobj.getBoolean("success")) {
                        final JSONArray jsonArray = jobj.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject group_name = jsonArray.getJSONObject(i);
                            NewNotificationModel newNotificationModel = new NewNotificationModel();
                            JSONArray jsonArray_1 = group_name.getJSONArray("content");
                            ArrayList<ListItem> listItemsList = new ArrayList<>();
                            for (int j = 0; j < jsonArray_1.length(); j++) {
                                JSONObject jsonObject = jsonArray_1.getJSONObject(j);
                                ListItem listItem = new ListItem();
                                // TITLE fills both description and title, and every row gets an
                                // empty attachment and the fixed icon type "edit_notification".
                                listItem.setDescription(jsonObject.getString("TITLE"));
                                listItem.setSender(jsonObject.getString("sentTo"));
                                listItem.setAttachment("");
                                listItem.setShowIconType("edit_notification");
                                listItem.setTitle(jsonObject.getString("TITLE"));
                                listItemsList.add(listItem);
                            }

                            String date = parseDateToddMMyyyy(group_name.getString("DATE"));
                            // The "yyyy-MMM-dd" result splits into year, month and day: the day
                            // becomes the category name, and year_month is the month abbreviation,
                            // a space and the year without its first two digits, so Mar with a
                            // four-digit year ending in 31 gives "Mar 31".
                            String dateArrary[] = date.split("-");
                            newNotificationModel.setDateCategoryName(dateArrary[2]);
                            newNotificationModel.setYear_month(dateArrary[1] +" "+ dateArrary[0].substring(2));

                            newNotificationModel.setListItems(listItemsList);
                            newNotificationModels.add(newNotificationModel);
                        }
                        // A new adapter is built over the same list and stored in listAdaptor, so
                        // the search box filters the one on screen.
                        listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
                        recyclerView.setAdapter(listAdaptor);
                        empty.setVisibility(View.GONE);
                        listAdaptor.notifyDataSetChanged();
                    } else {
                        listAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jobj.getString("message"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Dismissing runs on every path, inside a try so an exception from dismiss does not
            // escape onPostExecute.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }
}
