/*
 * Shows homework grouped by date in a RecyclerView, loaded from a web service in one of two ways
 * depending on the session's user type. For user types 2 and 3 it fetches by student id plus an
 * optional date picked in a date dialog; for everyone else it fetches by employee id through the
 * teacher service. Views, the adapter and the result list live in static fields so the static
 * loader task and the static date dialog can reach them. Each load clears the shared list in
 * onPreExecute, refills it in onPostExecute and installs a fresh ListAdaptor. A search box filters
 * whichever adapter is current, and an OK result from UploadHomework reloads the teacher list.
 */
package com.torrovo.new_style;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import android.widget.DatePicker;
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
import com.torrovo.ais_karnal.UploadHomework;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.ListAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomework extends Fragment{
  /**
   * Static so the static LoadListForStudent task and DatePickerToDate dialog can reach it, since
   * neither holds a reference to the fragment; it is reassigned on every onCreateView.
   */
  static Context context;
  static RecyclerView recyclerView;
  /**
   * Id sent with every load: the student id for user types 2 and 3, otherwise the employee id.
   * DatePickerToDate reuses it when a date is picked.
   */
  static String empId="";
  static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
  /**
   * One list shared by both loaders and every ListAdaptor built here. Each load clears it before
   * its request, so results from successive loads never accumulate.
   */
  static ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
  static ListAdaptor listAdaptor;
  static TextView textView;
  /**
   * Reused by LoadListForTeacher across loads; LoadListForStudent keeps its own dialog instead.
   */
  ProgressDialog progressDialog;
  SessionManager sessionManager;
  String formattedDate="";

  /**
   * Two-digit day of month shown as the text of the date button.
   */
  SimpleDateFormat df = new SimpleDateFormat("dd",Locale.US);
  Calendar c = Calendar.getInstance();
  boolean success= false;
  static TextView empty ;
  String modify_allowed="0";

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate( R.layout.new_notification, container, false);
    sessionManager = SessionManager.getInstance(getActivity());
    // Precondition: the fragment must be created with arguments carrying modify_allowed. A value
    // of "1" shows the upload button.
    modify_allowed = getArguments().getString("modify_allowed");
    context= getActivity();
    setupRecyclerView(rootView);
    return rootView;
  }



  private void setupRecyclerView(final View v) {
    // The date and pay buttons belong to the host activity's layout, not the fragment's view, so
    // they are looked up through getActivity().
    textView = (TextView) getActivity().findViewById(R.id.txtDatePic);
    TextView menuItem1 = (TextView) getActivity().findViewById(R.id.paynow);
    menuItem1.setVisibility(View.GONE);

    textView.setBackgroundResource(R.drawable.date_picker_icon);
    // If student
    if (sessionManager.getUserTypeCode().equals("2") ||sessionManager.getUserTypeCode().equals("3")) {
      textView.setVisibility(View.VISIBLE);
    }
    else{
      textView.setVisibility(View.GONE);
    }
    String date = "";
    if (date.equals("")) {
      String cDate = df.format(c.getTime());
      formattedDate = sdf.format(c.getTime());
      // df zero-pads the day, so days below 10 drop the leading zero; for example "07" is shown as
      // "7".
      if (Integer.parseInt(cDate)<10) {
        textView.setText("" + cDate.substring(1, 2));
      }
      else{
        textView.setText(""+cDate);
      }
    } else {
      String[] datearr = date.split("-",3);
      if (Integer.parseInt(datearr[2])<10) {
        textView.setText(datearr[2].substring(1,2));
      }
      else{
        textView.setText(datearr[2]);
      }
      textView.setVisibility(View.VISIBLE);
    }

    textView.setOnClickListener(new View.OnClickListener() {
      @SuppressWarnings("deprecation")
      @Override
      public void onClick(View view) {
        if (!isOnline()) {
          Toast.makeText(getActivity(), "Network Problem", Toast.LENGTH_LONG).show();
        }
        else {
          // Picking a date triggers a student reload from DatePickerToDate.onDateSet.
          DialogFragment newFragment = new DatePickerToDate();
          newFragment.show(getActivity().getFragmentManager(), "DatePicker");

        }
      }
    });

    empty = (TextView) v.findViewById(R.id.empty);
    recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
    // Initial adapter over the still-empty shared list; each successful load replaces it with a
    // new one.
    listAdaptor = new ListAdaptor(context, newNotificationModels, recyclerView);
    recyclerView.setAdapter(listAdaptor);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));


    if (sessionManager.getUserTypeCode().equals("2") ||sessionManager.getUserTypeCode().equals("3")) {
      empId =sessionManager.getStudentId();
      // An empty date string asks the student service for its default list; the date picker later
      // supplies a specific date.
      new LoadListForStudent().execute(empId,"");
    }
    else {
      empId = sessionManager.getEmpId();
      new LoadListForTeacher().execute(empId);
    }
    ImageView updateNotification = (ImageView) v.findViewById(R.id.updateNotification);
    if (modify_allowed.equals("1")) {
      updateNotification.setVisibility(View.VISIBLE);
    }
    else {
      updateNotification.setVisibility(View.GONE);
    }
    updateNotification.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Request code 2 is matched in onActivityResult so the list is reloaded after an upload.
        startActivityForResult(new Intent(getActivity(), UploadHomework.class), 2);
      }
    });

    EditText inputSearch = (EditText) v.findViewById(R.id.inputSearch);
    inputSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
          int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable et) {
        String text = et.toString();
        try {
          // Reads the static field, so it filters whichever adapter the most recent load
          // installed. Any exception from the filter is ignored.
          listAdaptor.filter(text);
        }
        catch (Exception e)
        {

        }
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 2) {
      if (resultCode == Activity.RESULT_OK) {
         // Always runs the teacher loader, since the upload button that starts this request is
         // only offered when modification is allowed.
         new LoadListForTeacher().execute(empId);


      }
    }

  }

  public boolean isOnline() {
    ConnectivityManager cm = null;
    try {
      cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    catch (Exception e){
    }
    // True only when there is an active network that is connected or connecting.
    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
  }

  /**
   * Static, so it touches the UI only through the fragment's static fields. Its parameters are the
   * id and a date string, which is empty for the default list.
   */
  private static class LoadListForStudent extends AsyncTask<String, String, String> {


    /**
     * Belongs to this task instance, and every load runs a new task, so a new dialog is created
     * each time.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      if (progressDialog == null) {
        progressDialog = CustomProgressDialog.createProgressDialog(context);
        progressDialog.show();
      }
      else
        progressDialog.show();
      // Clearing the list and notifying right away keeps the adapter in step with the list while
      // the request runs.
      newNotificationModels.clear();
      listAdaptor.notifyDataSetChanged();
    }

    @Override
    protected String doInBackground(String... arg0) {
      String data = null;
      OkHttpClient client = new OkHttpClient();
      RequestBody formBody = new FormEncodingBuilder()
          .add("id", arg0[0])
          .add("date", arg0[1])
          .build();
      Request request = new Request.Builder()
          .url("https://school.example/school/webservices/index.php?act=SA_16_1")
          .post(formBody)
          .build();

      Response response = null;
      try {
        // A network failure leaves response null, which becomes a null result and the connection
        // message in onPostExecute.
        response = client.newCall(request).execute();
      } catch (IOException e) {

      }
      if (response != null) {
        try {
          data = response.body().string();
        } catch (IOException e1) {

        }
      }
      return data;
    }

    @Override
    protected void onPostExecute(String data) {
      if (data != null) {
        try {
          JSONObject jsonresonse = new JSONObject(data);
          boolean success = jsonresonse.getBoolean("success");
          // When success is false, the server's message is shown and the dialog is dismissed here,
          // because the return skips the dismissal at the end.
          if (!success) {
            listAdaptor.notifyDataSetChanged();
            empty.setVisibility(View.VISIBLE);
            empty.setText(jsonresonse.getString("message"));
            try {
              progressDialog.dismiss();
            } catch (Exception e) {

            }
            return;
          }
          empty.setVisibility(View.GONE);
          JSONArray array = jsonresonse.getJSONArray("data");


          // Each element of data is one date group, and its content array becomes that group's
          // items.
          for (int i = 0; i < array.length(); i++) {
            JSONObject group_name = array.getJSONObject(i);
            NewNotificationModel newNotificationModel = new NewNotificationModel();
            JSONArray content = group_name.getJSONArray("content");
            ArrayList<ListItem> listItemsList = new ArrayList<>();
            for (int j = 0; j < content.length(); j++) {
              JSONObject data1 = content.getJSONObject(j);
              ListItem listItems = new ListItem();

              listItems.setHomework_id(data1.getString("homework_id"));
              listItems.setDescription(data1.getString("homework_desc"));
              listItems.setSender("Subject : " + data1.getString("subject_name"));
              listItems.setAttachment(data1.getString("file_path"));
              // pdf_path and video_path are optional: a missing key only skips that setter. A
              // missing required key instead aborts the whole parse into the outer catch.
              try {
                listItems.setPdfPath(data1.getString("pdf_path"));
              } catch (JSONException e) {
                e.printStackTrace();
              }
              try {
                listItems.setVideourl(data1.getString("video_path"));
              } catch (JSONException e) {
                e.printStackTrace();
              }
              listItems.setShowIconType("pencil_homework");
              listItems.setTitle(data1.getString("title"));
              listItemsList.add(listItems);
            }

            // Splitting the yyyy-MMM-dd string gives year, month name and day. For year abcd,
            // month 03 and day 07, the header day is "07" and year_month is "Mar cd".
            String[] date = parseDateToddMMyyyy(group_name.getString("date")).split("-");
            newNotificationModel.setDateCategoryName(date[2]);
            newNotificationModel.setYear_month(date[1] + " " + date[0].substring(2));
            newNotificationModel.setListItems(listItemsList);
            newNotificationModels.add(newNotificationModel);

          }
          // Adding data in list adaptor
          listAdaptor = new ListAdaptor(context, newNotificationModels, recyclerView);
          // The new adapter wraps the same shared list and replaces the earlier one, so later
          // search filtering goes through it.
          recyclerView.setAdapter(listAdaptor);
          // As data is complete now notify
          listAdaptor.notifyDataSetChanged();
          empty.setVisibility(View.GONE);
        } catch (Exception e) {
          // Any JSON lookup or parse failure reports no records. Groups added before the failure
          // stay in the shared list.
          listAdaptor.notifyDataSetChanged();
          empty.setVisibility(View.VISIBLE);
          empty.setText("Record not found");
        }

      } else {
        empty.setVisibility(View.VISIBLE);
        empty.setText("Check your internet connection. Please try again");
      }
      // After all we need to dismiss progress
      try {
        progressDialog.dismiss();
      } catch (Exception e) {

      }
    }

  };

  /**
   * Inner, non-static task, so it uses the fragment's progressDialog, success field and
   * getActivity(). Its single parameter is the employee id, sent as teacherid.
   */
  private class LoadListForTeacher extends AsyncTask<String, String, String> {


    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      if (progressDialog == null) {
        progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
        progressDialog.show();
      }
      else
        progressDialog.show();
      // Same clearing as the student loader; the list is shared, so a teacher load also wipes any
      // student results.
      newNotificationModels.clear();
      listAdaptor.notifyDataSetChanged();
    }

    @Override
    protected String doInBackground(String... arg0) {
      String data = null;
      OkHttpClient client = new OkHttpClient();
      RequestBody formBody = new FormEncodingBuilder()
          .add("teacherid", arg0[0])
          .build();
      Request request = new Request.Builder()
          .url("https://school.example/school/webservices/index.php?act=SA_07_1")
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
        } catch (IOException e1) {

        }
      }
      return data;
    }

    @Override
    protected void onPostExecute(String data) {
      if (data != null) {
        try {
          JSONObject jsonresonse = new JSONObject(data);
          success = jsonresonse.getBoolean("success");
          if (success) {
            JSONArray array = jsonresonse.getJSONArray("data");


            for (int i = 0; i < array.length(); i++) {
              JSONObject group_name = array.getJSONObject(i);
              NewNotificationModel newNotificationModel = new NewNotificationModel();
              JSONArray content = group_name.getJSONArray("content");
              ArrayList<ListItem> listItemsList = new ArrayList<>();
              for (int j = 0; j < content.length(); j++) {
                JSONObject data1 = content.getJSONObject(j);
                ListItem listItems = new ListItem();

                listItems.setHomework_id(data1.getString("homework_id"));
                listItems.setDescription(data1.getString("homework_desc"));
                listItems.setSender("Subject : " + data1.getString("subject_name"));
                listItems.setAttachment(data1.getString("file_path"));
                // Unlike the student loader, pdf_path is required here, there is no video path,
                // and the class and section names are joined into one label with a space.
                listItems.setPdfPath(data1.getString("pdf_path"));
                listItems.setShowIconType("pencil_homework");
                listItems.setTitle(data1.getString("title"));
                listItems.setClass_section(data1.getString("class_name")+" "+data1.getString("section_name"));
                listItemsList.add(listItems);
              }

              // Same date grouping as the student loader: day as the header, and month name plus
              // two-digit year as year_month.
              String[] date = parseDateToddMMyyyy(group_name.getString("date")).split("-");
              newNotificationModel.setDateCategoryName(date[2]);
              newNotificationModel.setYear_month(date[1] + " " + date[0].substring(2));
              newNotificationModel.setListItems(listItemsList);
              newNotificationModels.add(newNotificationModel);

            }
            // Adding data in list adaptor
            listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
            recyclerView.setAdapter(listAdaptor);
            empty.setVisibility(View.GONE);
            // As data is complete now notify
            listAdaptor.notifyDataSetChanged();
          } else {
            // An unsuccessful response shows the server's message. The list stays empty because it
            // was cleared in onPreExecute.
            empty.setVisibility(View.VISIBLE);
            empty.setText(jsonresonse.getString("message"));
            listAdaptor.notifyDataSetChanged();
          }

        } catch (Exception e) {
          listAdaptor.notifyDataSetChanged();
          empty.setVisibility(View.VISIBLE);
          empty.setText("Record not found");
        }

      } else {
        empty.setVisibility(View.VISIBLE);
        empty.setText("Check your internet connection. Please try again");
      }
      // After all we need to dismiss progress
      try {
        progressDialog.dismiss();
      } catch (Exception e) {

      }
    }

  };

  /**
   * Turns a yyyy-MM-dd string into yyyy-MMM-dd with an English short month name; for example
   * "abcd-03-07" becomes "abcd-Mar-07". Both loaders split the result on '-'.
   */
  public static String parseDateToddMMyyyy(String time) {
    String inputPattern = "yyyy-MM-dd";
    String outputPattern = "yyyy-MMM-dd";
    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,Locale.US);
    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.US);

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
   * Static, so it reaches the fragment only through the static textView and empId fields.
   */
  public static class DatePickerToDate extends DialogFragment
      implements DatePickerDialog.OnDateSetListener {

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Use the current date as the default date in the picker
      final Calendar c = Calendar.getInstance();
      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int day = c.get(Calendar.DAY_OF_MONTH);

      // Create a new instance of DatePickerDialog and return it
      return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

      // DatePicker months are zero-based, hence month + 1. The parts are not zero-padded, so month
      // 2 with day 7 is sent as "abcd-3-7".
      String formattedDate = String.valueOf(year) + "-" + String
          .valueOf(month + 1) + "-" + String.valueOf(day);
      textView.setText(""+day);
      // Always runs the student loader, since the date button is only made visible for user types
      // 2 and 3.
      new LoadListForStudent().execute(empId,formattedDate);
    }
  }
}
