/*
 * Signs a user in by posting the user name, password, device serial and platform to the login web
 * service on a background thread, then turns the JSON reply into session values. The click handler
 * shows a progress dialog before starting SignIn, and onPostExecute always dismisses it first, so
 * the dialog field must be set before the task runs. A missing or failed reply leaves the user on
 * this screen with a toast. A success stores the user type and access id, then the ids for that
 * type, and replaces this activity with the next screen.
 */
package com.torrovo.ais_karnal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;

import org.json.JSONObject;

/**
 * Sign-in with user name and password; stores the session values the app reads and moves on:
 * parents (type 3) to StudentSelection, everyone else to MainActivity.
 */
public class Login extends AppCompatActivity {

    EditText username, password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            progressDialog = CustomProgressDialog.createProgressDialog(Login.this);
            progressDialog.show();
            // Only the user name is trimmed; the password is sent exactly as typed, so leading or
            // trailing spaces count.
            new SignIn().execute(username.getText().toString().trim(), password.getText().toString());
        });
    }

    private class SignIn extends AsyncTask<String, String, String> {
        /**
         * Runs off the main thread; args[0] is the user name and args[1] the password, in the
         * order execute passes them.
         */
        protected String doInBackground(String... args) {
            FormEncodingBuilder formBody = new FormEncodingBuilder()
                    .add("username", args[0])
                    .add("password", args[1])
                    .add("device_id", Build.SERIAL)
                    .add("device_type", "android");
            return WebService.post("https://portal.example/school/webservices/index.php?act=SA_LOGIN", formBody);
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A null result is taken as no connection. A reply that is not valid JSON or lacks a
            // key falls to the catch below, which shows the exception's own message instead.
            if (result == null) {
                Toast.makeText(Login.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.getBoolean("success")) {
                    Toast.makeText(Login.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                String type = data.getString("user_type");
                SessionManager session = SessionManager.getInstance(Login.this);
                session.setUserTypeCode(type);
                session.setUserAccessId(data.getString("user_access_id"));
                // Class and section are stored only when the reply carries class_id. section_id is
                // then required, or the catch fires after the values above are already saved.
                if (data.has("class_id")) {
                    session.setSTUDENT_CLASS_ID(data.getString("class_id"));
                    session.setSTUDENT_SECTION_ID(data.getString("section_id"));
                }
                if (type.equals("3")) {
                    // The parent's child is stored when one is picked in StudentSelection.
                    session.setPARENT_ID(data.getString("parent_id"));
                    startActivity(new Intent(Login.this, StudentSelection.class));
                } else {
                    if (type.equals("2")) {
                        session.setStudentId(data.getString("student_id"));
                        // For students the student id is also stored as the employee id, so
                        // screens that read getEmpId see the student.
                        session.setEmpId(data.getString("student_id"));
                    } else {
                        session.setEmpId(data.getString("emp_id"));
                        session.setEmpNo(data.getString("emp_no"));
                    }
                    startActivity(new Intent(Login.this, MainActivity.class));
                }
                // Removes the login screen so Back from the next screen does not return here. It
                // is skipped on every failure above, leaving the form in place for another try.
                finish();
            } catch (Exception e) {
                Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
