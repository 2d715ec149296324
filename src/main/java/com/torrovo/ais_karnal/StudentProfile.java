/*
 * Fragment that loads the signed-in user's profile from a web service and shows it in four tabs.
 * User types "2" and "3" post the student id through LoadStudentProfile, and every other type
 * posts type and employee number through LoadTeacherProfile. A watcher thread waits up to 15
 * seconds on the task, then cancels it and shows the network dialog. On success, onPostExecute
 * fills the shared string fields and lists and attaches a MyProfileFragment adapter, whose pages
 * read those fields when created. Type "3" also gets an overflow menu to pick another student.
 */
package com.torrovo.ais_karnal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.help.SmartFragmentStatePagerAdapter;
import com.torrovo.modal.HealthRecoardModel;
import com.torrovo.modal.Pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfile extends Fragment {

    /**
     * Health profile PDFs from the student response's optional "pdf" array, handed to the
     * HealthProfile tab.
     */
    private ArrayList pdfArrayList = new ArrayList<>();
    /**
     * Exam result PDFs built from each entry's "title" and "link", handed to the ExamResult tab.
     */
    private ArrayList exam_result_pdf = new ArrayList<>();

    /**
     * Filled by whichever load task runs; the teacher task reuses slots: home holds employee_no,
     * class_name holds designation, student_type holds mobile, and for types 4 to 6 admission_no
     * holds class_teacher and dob holds date_of_join.
     */
    String name, class_name, admission_no, gender, home, dob, emailAddress, student_type,picture,
        allergies, blood_group, emergency_medication, emergency_contact, pdf, section_name;
    /**
     * Read in its own try block, so a missing key leaves it null; it is then stored as the
     * session's class id.
     */
    String class_teacher_class;

    ProgressDialog progressDialog;
    /**
     * Overwritten from the fragment arguments on each onCreateView and passed to the
     * MedicalRecords tab; being static, it is shared by all instances.
     */
    static String modify_allowed = "0";
    TabLayout tabLayout;
    ViewPager viewPager;
    SessionManager sessionManager;
    PopupMenu menu;
    /**
     * Medical record entries parsed from "medical_records" and handed to the MedicalRecords tab.
     */
    ArrayList carList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.student_profile, container, false);

        // The fragment must be created with arguments; a null getArguments() throws here.
        modify_allowed = getArguments().getString("modify_allowed");
        sessionManager = SessionManager.getInstance(getActivity());
        final Activity activity = getActivity();
        // These views belong to the hosting activity's layout, not this fragment's, so the
        // activity must contain txtDatePic and paynow; both start hidden.
        final TextView menuItem = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView menuItem1 = (TextView) getActivity().findViewById(R.id.paynow);
        menuItem1.setVisibility(View.GONE);
        menuItem.setVisibility(View.GONE);
        // Types "2" and "3" load a student profile keyed by the stored student id; every other
        // type loads a staff profile.
        if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
            try {

                final LoadStudentProfile loadData = new LoadStudentProfile();
                loadData.execute(sessionManager.getStudentId());
                // Reuses the dialog across calls so only one progress dialog exists per fragment.
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }

                // Cancel the request and show the network dialog if it takes longer than 15 seconds
                Thread thread1 = new Thread() {
                    public void run() {
                        try {
                            // get blocks this worker thread, not the UI thread; a timeout after
                            // 15000 ms, a cancellation, an interruption or a failure in the task
                            // all land in the catch.
                            loadData.get(15000, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            loadData.cancel(true);
                            progressDialog.dismiss();
                            // The dialog must be built on the UI thread, and isAdded prevents
                            // showing it once the fragment is detached.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        noNetworkDialog();
                                    }
                                }
                            });
                        }
                    }
                };
                thread1.start();
            } catch (Exception e) {

            }
        }else{
            try {

                final LoadTeacherProfile loadData = new LoadTeacherProfile();
                loadData.execute(sessionManager.getUserTypeCode(),sessionManager.getEmpNo());
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                    progressDialog.show();
                } else {
                    progressDialog.show();
                }

                // Same 15-second watcher as the student branch, wrapped around the staff task.
                Thread thread1 = new Thread() {
                    public void run() {
                        try {
                            loadData.get(15000, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            loadData.cancel(true);
                            progressDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        noNetworkDialog();
                                    }
                                }
                            });
                        }
                    }
                };
                thread1.start();
            } catch (Exception e) {

            }

        }


        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        // Same view as menuItem (same id), now turned into an overflow icon and shown only for
        // type "3".
        final TextView menuItem2 = (TextView) getActivity().findViewById(R.id.txtDatePic);
        menuItem2.setText("");
        menuItem2.setBackgroundResource(R.drawable.ic_action_overflow);
        if(sessionManager.getUserTypeCode().equals("3")){
            menuItem2.setVisibility(View.VISIBLE);
        }else{
            menuItem2.setVisibility(View.GONE);
        }
        // The lambda reads menu when clicked, so assigning menu just below is enough.
        menuItem2.setOnClickListener(v -> menu.show());

        menu = new PopupMenu(getActivity(), menuItem2);
        // Single item; the click listener ignores which item was chosen and always opens
        // StudentSelectionStudentProfile.
        menu.getMenu().add(0, 0, 0, R.string.ChangeStudent);

        menu.setOnMenuItemClickListener(item -> {
            Intent i = new Intent(getActivity(), StudentSelectionStudentProfile.class);
            startActivity(i);
            return true;
        });

        return rootView;
    }



    /**
     * Pager adapter whose pages are built from the outer fields when getItem runs, so it only
     * makes sense after a load task has filled them.
     */
    public class MyProfileFragment extends SmartFragmentStatePagerAdapter {
        /**
         * Fixed at four, matching the four titles added in the constructor.
         */
        private int NUM_ITEMS = 4;
        private final List<String> fragmentTitleList = new ArrayList<>();

        public MyProfileFragment(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentTitleList.add("Personal Info");
            fragmentTitleList.add("Health Profile");
            fragmentTitleList.add("Medical Records");
            fragmentTitleList.add("Exam Result");

        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
        // Returns the fragment to display for that page
        @Nullable
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to the four tabs; any other position returns null.
            switch (position) {
                case 0:
                    return PersonalInfo.newInstance(name, class_name, admission_no, home, gender,
                        dob, emailAddress, student_type, picture);
                case 1:
                    return HealthProfile.newInstance(blood_group, allergies, emergency_medication, emergency_contact, pdfArrayList);
                case 2:
                    // Passes the shared carList, together with the argument flag and employee
                    // number.
                    return MedicalRecords.newInstance(carList,modify_allowed, sessionManager.getEmpNo());
                case 3:
                    return ExamResult.newInstance(exam_result_pdf);
                default:
            }
            return null;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0 to 3 throws from the list lookup.
            return  fragmentTitleList.get(position);
        }
    }


    /**
     * Posts the admission number to the SA_109 action and returns the raw body string, or null
     * when the call or the read fails.
     */
    private class LoadStudentProfile extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so onPostExecute can check the HTTP status after the background step.
         */
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String responsedata = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                .add("admission_no", args[0])
                .build();
            Request request = new Request.Builder()
                .url("https://school-portal.example/school/webservices/index.php?act=SA_109")
                .post(formBody)
                .build();
            // An IOException is ignored and leaves response null, which onPostExecute treats as a
            // network error.
            try {

                response = client.newCall(request).execute();
            } catch (IOException e) {

            }
            try {
                if (response != null) {
                    // The body can only be read once, so it is captured here as a string.
                    responsedata = response.body().string();

                }
            } catch (IOException e) {

            }
            return responsedata;
        }


        @Override
        protected void onPostExecute(String data) {
            // Dismissed first so the spinner goes away on every outcome.
            progressDialog.dismiss();
            // No response or a non-200 code shows the network dialog when attached; a 200 with
            // null data does nothing.
            if (response != null && response.code() == 200) {
                try {
                    if (data != null) {
                        // Any parse error below, such as a missing required key, is caught by the
                        // outer catch and leaves the pager without an adapter.
                        JSONObject json = new JSONObject(data);
                        boolean success = json.getBoolean("success");
                        if (success) {

                            JSONObject jsonObject = json.getJSONObject("data");
                            admission_no = jsonObject.getString("admission_no");
                            allergies = jsonObject.getString("allergies");
                            blood_group = jsonObject.getString("blood_group");
                            // Joins class and section with a space, e.g. "5" and "A" give "5 A".
                            class_name = jsonObject.getString("class_name") + " " + jsonObject.getString("section_name");
                            dob = jsonObject.getString("dob");
                            emailAddress = jsonObject.getString("email");
                            emergency_contact = jsonObject.getString("emergency_contact");
                            emergency_medication = jsonObject.getString("emergency_medication");
                            gender = jsonObject.getString("gender");
                            name = jsonObject.getString("name");
                            picture = jsonObject.getString("picture");
                            student_type = jsonObject.getString("student_type");

                            String student_class_id = jsonObject.getString("class_id");
                            String student_section_id = jsonObject.getString("section_id");


                            // Stored in the session for use outside this fragment.
                            sessionManager.setSTUDENT_CLASS_ID(student_class_id);
                            sessionManager.setSTUDENT_SECTION_ID(student_section_id);

                            // The "pdf" array is optional and parsed in its own try, so a bad
                            // entry keeps the PDFs read so far and parsing continues.
                            if (json.has("pdf")) {
                                try {
                                    JSONArray jsonArraypdf = json.getJSONArray("pdf");
                                    for (int i = 0; i < jsonArraypdf.length(); i++) {
                                        JSONObject pdfobject = jsonArraypdf.getJSONObject(i);

                                        String title = pdfobject.getString("title");
                                        String file = pdfobject.getString("file");

                                        Pdf temp = new Pdf(title, file);
                                        pdfArrayList.add(temp);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // Unlike "pdf", this key and "medical_records" are required; a missing
                            // one throws to the outer catch.
                            JSONArray exam_result_pdfJson = json.getJSONArray("exam_result_pdf");
                            for (int i = 0; i < exam_result_pdfJson.length(); i++) {

                                JSONObject pdfobject = exam_result_pdfJson.getJSONObject(i);
                                String title = pdfobject.getString("title");
                                String file = pdfobject.getString("link");

                                Pdf pdf = new Pdf(title, file);
                                exam_result_pdf.add(pdf);

                            }

                            JSONArray jsonArray = json.getJSONArray("medical_records");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                HealthRecoardModel t = new HealthRecoardModel(
                                    jobject.getString("attended_by"),
                                    jobject.getString("date"),
                                    jobject.getString("illness"),
                                    jobject.getString("medication")
                                );

                                carList.add(t);
                            }

                            // Created only after every field and all three lists are filled, so
                            // each tab receives complete data.
                            MyProfileFragment viewPagerAdapterAdmin = new MyProfileFragment(getActivity().getSupportFragmentManager());
                            viewPager.setAdapter(viewPagerAdapterAdmin);

                            // Dropped at runtime unless assertions are enabled; setupWithViewPager
                            // builds one tab per adapter page title.
                            assert tabLayout != null;
                            tabLayout.setupWithViewPager(viewPager);
                        } else {
                            // success false shows the server's "message" text instead of the tabs.
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {

                }
            } else if (isAdded()) {
                noNetworkDialog();
            }
        }
    }

    /**
     * Non-cancelable error dialog; Retry only dismisses it and does not restart the load.
     */
    private void noNetworkDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Network error")
            .setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ")
            .setCancelable(false)
            .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            });

        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Posts the user type and employee number to the SA_124 action; the result handling mirrors
     * LoadStudentProfile with staff fields.
     */
    private class LoadTeacherProfile extends AsyncTask<String, String, String> {
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            String responsedata = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("user_id", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/school/webservices/index.php?act=SA_124")
                    .post(formBody)
                    .build();
            // As in the student task, a failed call leaves response null and becomes a network
            // dialog.
            try {

                response = client.newCall(request).execute();
            } catch (IOException e) {

            }
            try {
                if (response != null) {
                    responsedata = response.body().string();

                }
            } catch (IOException e) {

            }
            return responsedata;
        }


        @Override
        protected void onPostExecute(String data) {
            // Dismissed first so the spinner goes away on every outcome.
            progressDialog.dismiss();
            // No response or a non-200 code shows the network dialog when attached; a 200 with
            // null data does nothing.
            if (response != null && response.code() == 200) {
                try {
                    if (data != null) {
                        JSONObject json = new JSONObject(data);
                        boolean success = json.getBoolean("success");
                        if (success) {

                            JSONObject jsonObject = json.getJSONObject("data");
                            // Staff values are stored in the student-named fields that
                            // PersonalInfo already displays.
                            home = jsonObject.getString("employee_no");
                            allergies = jsonObject.getString("allergies");
                            blood_group = jsonObject.getString("blood_group");
                            class_name = jsonObject.getString("designation");

                            try{
                                class_teacher_class = jsonObject.getString("class_teachers_class");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            emailAddress = jsonObject.getString("email");
                            emergency_contact = jsonObject.getString("emergency_contact");
                            emergency_medication = jsonObject.getString("emergency_medication");
                            gender = jsonObject.getString("gender");
                            name = jsonObject.getString("name");
                            picture = jsonObject.getString("photo");
                            student_type = jsonObject.getString("mobile");

                            // Stores class_teacher_class, which can still be null if its key was
                            // absent.
                            sessionManager.setSTUDENT_CLASS_ID(class_teacher_class);

                            // Only types 4, 5 and 6 fill admission_no and dob; other staff types
                            // keep their earlier values, null on first load.
                            if(sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("5")
                                    || sessionManager.getUserTypeCode().equals("6")){
                                admission_no = jsonObject.getString("class_teacher");
                                dob = jsonObject.getString("date_of_join");
                            }


                            // Attached before "medical_records" is read, so the tabs still appear
                            // if that key is missing and the outer catch fires.
                            MyProfileFragment viewPagerAdapterAdmin = new MyProfileFragment(getActivity().getSupportFragmentManager());
                            viewPager.setAdapter(viewPagerAdapterAdmin);

                            assert tabLayout != null;
                            tabLayout.setupWithViewPager(viewPager);

                            JSONArray jsonArray = json.getJSONArray("medical_records");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobject = jsonArray.getJSONObject(i);
                                HealthRecoardModel t = new HealthRecoardModel(
                                        jobject.getString("attended_by"),
                                        jobject.getString("date"),
                                        jobject.getString("illness"),
                                        jobject.getString("medication")
                                );

                                // Appended to the same carList instance that was handed to the
                                // adapter above.
                                carList.add(t);
                            }
                        } else {
                            // success false shows the server's "message" text.
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {

                }
            } else if (isAdded()) {
                noNetworkDialog2();
            }
        }
    }

    /**
     * Same dialog as noNetworkDialog, used by the staff task.
     */
    private void noNetworkDialog2() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Network error")
                .setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
