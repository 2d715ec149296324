/*
 * Shows a parent's profile and the list of their children, lets the parent pick one child, and
 * then opens the main screen for that child. onCreate starts a background request with the parent
 * id from the session, and a watcher thread gives it up to 10 seconds. When the reply arrives, the
 * parent fields are filled in, and the children's names and ids are stored in index-matched
 * collections. The picked name arrives through the static selectedStudentString, which onResume
 * copies into the text field. The view-info button maps that name back to its index and writes the
 * child's ids into the session. A logout icon sends a logout request and then clears the session.
 */
package com.torrovo.ais_karnal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.RoundImageTransform;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentSelection extends AppCompatActivity implements View.OnClickListener {

    /**
     * Child display names, where position i matches index i of student_id, class_id and
     * section_id. The list is static, so it outlives this activity instance and must be cleared on
     * each create.
     */
    static ArrayList<String> student = new ArrayList<>();
    Button btnInfo;
    TextView father;
    /**
     * Profile values parsed from the load reply. Only emailString starts as an empty string; the
     * others stay null until a successful reply is parsed.
     */
    String nameString,addressString, addressString2, pin_code, cityString, mobileString, stateString, countryString, emailString = "",relation,urlString;
    EditText selectedStudent;
    /**
     * The chosen child's name, read in onResume. It is reset to empty in onCreate and after the
     * user moves on to the main screen.
     */
    public static String selectedStudentString = "";
    /**
     * Filled only in LoadData.onPostExecute, and sized to the number of students in the reply.
     */
    String[] student_id;
    String[] admission_no;
    String[] class_id, section_id;
    LinearLayout timeSlotLayoutDate;
    SessionManager session;
    ProgressDialog progressDialog;
    TextView address1, address2, state, country, email, contact, pin,parent_type;
    ImageView profilePic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_selection);
        headerBar();
        session = SessionManager.getInstance(StudentSelection.this);
        // Without this clear, names left over from an earlier instance would stay at the front of
        // the static list. indexOf would then return positions that do not match the freshly built
        // arrays.
        student.clear();
        selectedStudentString = "";
        iniStuff();
        // Set to "1" while this screen is alive; onDestroy sets it back to "0".
        session.setISLIVEBACKPAGE("1");
        try {
            final LoadData loadData = new LoadData();
            // The request starts before the dialog is shown; LoadData.onPostExecute dismisses the
            // dialog on every path.
            loadData.execute(session.getPARENT_ID());
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(StudentSelection.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Cancels the load and reports a network error if it takes longer than 10 seconds
            Thread t1 = new Thread() {
                public void run() {
                    try {
                        // Blocks only this worker thread, never the UI thread. A timeout, a
                        // cancellation or an exception thrown inside the task all end in the catch
                        // below.
                        loadData.get(10000L, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        loadData.cancel(true);
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the dialog when the activity is already closing, for
                                // example after onPostExecute has called finish.
                                if (!isFinishing()) {
                                    noNetworkDialog();
                                }
                            }
                        });
                    }
                }
            };
            t1.start();
        } catch (Exception e) {
        }

    }

    private void iniStuff() {
        timeSlotLayoutDate = (LinearLayout) findViewById(R.id.timeSlotLayoutDate);
        btnInfo = (Button) findViewById(R.id.btnViewInfo);
        father = (TextView) findViewById(R.id.txtFatherName);
        parent_type = (TextView) findViewById(R.id.parent_type);
        // The profile fields are display-only, so suggestions are turned off for them.
        father.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        selectedStudent = (EditText) findViewById(R.id.selectedStudent);
        selectedStudent.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        address2 = (TextView) findViewById(R.id.txtAddress2);
        address2.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Address and email may wrap, so they are multi-line and the enter key has no action.
        address2.setSingleLine(false);
        address2.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        state = (TextView) findViewById(R.id.txtState);
        state.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        country = (TextView) findViewById(R.id.txtCountry);
        country.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        email = (TextView) findViewById(R.id.txtEmail);
        email.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        email.setSingleLine(false);
        email.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        contact = (TextView) findViewById(R.id.txtEmrContact);
        contact.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        pin = (TextView) findViewById(R.id.txtPincode);
        profilePic = (ImageView) findViewById(R.id.imgProfileUser);
        btnInfo.setOnClickListener(this);


        ImageView logout = (ImageView) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        StudentSelection.this);
                builder.setMessage(getString(R.string.logout_msg));
                // The positive slot carries the Cancel label and only closes the dialog; the real
                // logout sits on the negative slot labelled ok.
                builder.setPositiveButton(getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // User type "3" logs out with the parent id; any other type uses
                                // the employee id stored in the session.
                                if (session.getUserTypeCode().equals("3")) {
                                    new LogoutUser().execute(session.getPARENT_ID(), session.getUserTypeCode(), Build.SERIAL, session.getUserAccessId());
                                } else {
                                    new LogoutUser().execute(session.getEmpId(), session.getUserTypeCode(), Build.SERIAL, session.getUserAccessId());
                                }
                                // The local session is cleared right after the request is queued,
                                // without waiting for the reply. LogoutUser only shows a toast
                                // when the server reports success.
                                SessionManager.getInstance(StudentSelection.this).logoutUser();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Opens the picker screen. The picked name comes back through selectedStudentString, which
        // onResume reads.
        timeSlotLayoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StudentSelection.this,
                        StudentSelectionForParent.class);
                startActivity(i);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows whatever selection text is current each time this screen returns to the front.
        selectedStudent.setText(selectedStudentString);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btnViewInfo:
                try {
                    if (isOnline()) {
                        // An empty field means nothing has been picked yet, so the user gets a
                        // prompt and stays on this screen.
                        if (!selectedStudent.getText().toString().equals("")) {
                            // indexOf returns the first match, so two children with the same
                            // display name both resolve to the first. For names ["Ravi K Singh",
                            // "Asha K Singh"], picking the second gives 1, so student_id[1],
                            // class_id[1] and section_id[1] are used.
                            int chosen = student.indexOf(selectedStudent.getText().toString());
                            session.setStudentId(student_id[chosen]);
                            // The employee-id slot also receives the student id.
                            session.setEmpId(student_id[chosen]);
                            session.setSTUDENT_CLASS_ID(class_id[chosen]);
                            session.setSTUDENT_SECTION_ID(section_id[chosen]);
                            session.setStudentName(selectedStudent.getText().toString());
                            startActivity(new Intent(StudentSelection.this,
                                    MainActivity.class));
                            // The activity is finished before the static selection is cleared, so
                            // the next instance starts with nothing picked.
                            finish();
                            selectedStudentString = "";
                        } else {
                            Toast.makeText(getBaseContext(),
                                    "Please Select Student", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        // When there is no connection, the NoNetwork screen opens on top and this
                        // activity stays alive.
                        Intent i = new Intent(StudentSelection.this,
                                NoNetwork.class);
                        startActivity(i);
                    }
                } catch (Exception e) {

                }

                break;           
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.setISLIVEBACKPAGE("0");
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; the null check must come
        // first, or the second call would throw.
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private void headerBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tints the stock back arrow white; SRC_ATOP keeps the arrow's shape and replaces its
        // colour.
        Drawable upArrow = ContextCompat.getDrawable(StudentSelection.this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(ContextCompat.getColor(StudentSelection.this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Student");
    }

    /* Menu Button Listeners */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Up navigation does the same as the back button: it opens the pre-login dashboard and
            // closes this screen, then still falls through to the superclass call.
            case android.R.id.home:
                Intent intent = new Intent(StudentSelection.this,
                        BeforeLoginDashboard.class);
                startActivity(intent);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    // Network error dialog

    private void noNetworkDialog() {
        // The dialog cannot be cancelled, so OK is the only way out. OK opens the dashboard but
        // does not finish this activity.
        android.app.AlertDialog.Builder alertNGLToBeSelected = new android.app.AlertDialog.Builder(StudentSelection.this);
        alertNGLToBeSelected
                .setTitle("Network error")
                .setMessage("Your Connection to the wireless and mobile network is turned off.Restore your connection and try again. ")
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                startActivity(new Intent(StudentSelection.this,
                                        BeforeLoginDashboard.class));
                            }
                        });
        android.app.AlertDialog alert1 = alertNGLToBeSelected.create();
        if (!alert1.isShowing())
            alert1.show();
    }


    /**
     * Takes its arguments in this order: user id, user type, device serial, access id. It returns
     * the raw reply body, or null on any I/O failure.
     */
    private class LogoutUser extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            String result = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", args[0])
                    .add("user_type", args[1])
                    .add("device_id", args[2])
                    .add("user_access_id", args[3])
                    .add("device_type", "android")
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index.php?act=SA_69")
                    .post(formBody)
                    .build();

            Response response = null;


            try {
                // An I/O failure leaves response null, so the body read below is skipped and null
                // is returned.
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }

            try {
                if (response != null)
                    result = response.body().string();
            } catch (IOException e) {

            }
            return result;
        }

        /**
         * Failures and a false success flag pass silently; only a successful reply shows its data
         * message.
         */
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(StudentSelection.this, jsonObject.getString("data"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(StudentSelection.this, BeforeLoginDashboard.class);
        startActivity(intent);
        finish();
    }

    private class LoadData extends AsyncTask<String, String, String> {
        /**
         * Kept as a field so onPostExecute can check the HTTP status code of the same call.
         */
        Response response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... args) {
            String result = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("id", args[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://portal.example/school/webservices/index.php?act=SA_14")
                    .post(formBody)
                    .build();



            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            try {
                if (response != null)
                    result = response.body().string();
            } catch (IOException e) {

            }
            return result;
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result!=null) {
                // result is only set when a response exists, so a non-null result means response
                // is non-null here.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        // A false success flag shows the server's message and leaves the screen
                        // open, with no children loaded.
                        if (!success) {
                            String msg = jsonObject.getString("data");
                            Toast.makeText(StudentSelection.this, msg, Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            JSONObject jsonObjectDetail = jsonObject.getJSONObject("data");
                            // Parts are joined with single spaces, so an empty middle name leaves
                            // a double space. Title "Mr", first "A", middle "", last "B" gives "Mr
                            // A  B".
                            nameString = jsonObjectDetail.getString("title") +" "+ jsonObjectDetail.getString("first_name")+" " + jsonObjectDetail.getString("middle_name")+" " + jsonObjectDetail.getString("last_name");
                            addressString= jsonObjectDetail.getString("address1");
                            addressString2 = jsonObjectDetail.getString("address2");
                            pin_code = jsonObjectDetail.getString("pin_code");
                            cityString = jsonObjectDetail.getString("city_value");
                            stateString = jsonObjectDetail.getString("state_value");
                            mobileString = jsonObjectDetail.getString("mobile");
                            countryString = jsonObjectDetail.getString("country_value");
                            relation = jsonObjectDetail.getString("relation_value");
                            urlString = jsonObjectDetail.getString("photo");
                            // getString and getJSONArray throw when a key is missing, which sends
                            // control to the catch below and closes the screen.
                            JSONArray studentData = jsonObjectDetail.getJSONArray("students");
                            emailString = jsonObjectDetail.getString("email");
                            student_id = new String[studentData.length()];
                            admission_no = new String[studentData.length()];
                            class_id = new String[studentData.length()];
                            section_id = new String[studentData.length()];
                            for (int i = 0; i < studentData.length(); i++) {
                                JSONObject detailInfo = studentData.getJSONObject(i);
                                student_id[i] = detailInfo.getString("student_id");
                                // optString returns an empty string instead of throwing when the
                                // class or section key is absent.
                                class_id[i] = detailInfo.optString("class_id");
                                section_id[i] = detailInfo.optString("section_id");
                                // Appended in the same loop that fills the arrays, which keeps the
                                // list and the arrays index-aligned.
                                student.add(detailInfo.getString("first_name") + " "
                                        + detailInfo.getString("mid_name") + " "
                                        + detailInfo.getString("last_name"));
                            }
                            int check;
                            // Relation text maps to a label. "FATHER" gives 0, "MOTHER" gives 1,
                            // and any other value, such as "GUARDIAN", gives 2, the guardian
                            // label. The match is exact and case-sensitive.
                            switch (relation) {

                                case "FATHER":
                                    check = 0;
                                    break;
                                case "MOTHER":
                                    check = 1;
                                    break;
                                default:
                                    check = 2;
                                    break;
                            }
                            switch (check) {

                                case 0:
                                    parent_type.setText(getResources().getString(R.string.FathersName));
                                    father.setText(nameString);
                                    break;
                                case 1:
                                    parent_type.setText(getResources().getString(R.string.MothersName));
                                    father.setText(nameString);
                                    break;
                                default:
                                    parent_type.setText(getResources().getString(R.string.GuardianName));
                                    father.setText(nameString);
                                    break;


                            }
                            // Each field follows the same pattern: set the text, then hide the
                            // view if the trimmed text is empty. A value of only spaces is hidden
                            // too.
                            contact.setText(mobileString);
                            if (contact.getText().toString().trim().equals("")) {
                                contact.setVisibility(View.GONE);
                            } else {
                                contact.setText(mobileString);
                            }
                            // The second address line shows the city value, not address2.
                            address2.setText(cityString);
                            if (address2.getText().toString().trim().equals("")) {
                                address2.setVisibility(View.GONE);
                            } else {
                                address2.setText(cityString);
                            }
                            state.setText(stateString);
                            if (state.getText().toString().trim().equals("")) {
                                state.setVisibility(View.GONE);
                            } else {
                                state.setText(stateString);
                            }
                            country.setText(countryString);
                            if (country.getText().toString().trim().equals("")) {
                                country.setVisibility(View.GONE);
                            } else {
                                country.setText(countryString);
                            }
                            pin.setText(pin_code);
                            if (pin.getText().toString().trim().equals("")) {
                                pin.setVisibility(View.GONE);
                            } else {
                                pin.setText(pin_code);
                            }
                            email.setText(emailString);
                            if (email.getText().toString().trim().equals("")) {
                                email.setVisibility(View.GONE);
                            } else {
                                // A non-empty email gets a bold "Email :" prefix rendered from
                                // HTML.
                                email.setText(Html.fromHtml("<strong>"
                                        + getString(R.string.Email)
                                        + " : </strong>" + emailString));
                            }


                        }
                    } catch (Exception e) {
                        // Any parse failure closes the screen, and the photo load below never
                        // runs.
                        finish();
                        return;
                    }
                    try {
                        // Loads the parent photo into a rounded image. The default user icon is
                        // shown while loading and if the load fails.
                        Glide.with(StudentSelection.this)
                                .load(urlString)
                                .placeholder(R.mipmap.big_user)
                                .error(R.mipmap.big_user)
                                .transform(new RoundImageTransform(StudentSelection.this))
                                .into(profilePic);
                    }catch (Exception e){}
                } else {
                    // Any status other than 200 is treated as a network failure.
                    noNetworkDialog();
                }
            } else {
                // A null result means the request or the body read failed, so the screen closes
                // with a connection message.
                finish();
                Toast.makeText(StudentSelection.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();


            }
        }
    }
}
