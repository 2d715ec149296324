/*
 * Base form for staff posts. onCreate inflates layout(), binds the shared fields and wires the
 * send button to the notice act. send shows a blocking spinner and starts Send, which posts form()
 * to that act. Send then shows the server's message and calls sent() only when success is true.
 * Subclasses swap the layout, add fields through form() and override sent() to react differently
 * to a stored change.
 */
package com.torrovo.ais_karnal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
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
 * Staff form that adds an item (title, description, class and section, an attachment link) to the
 * list the user has open, which the session's type_fragment names; the list reloads on RESULT_OK.
 */
public class UploadNotification extends AppCompatActivity {

    protected EditText title, description, classId, sectionId, attachment;
    protected SessionManager session;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is applied before any findViewById. A subclass layout must therefore still
        // contain every field bound below, even the ones it hides.
        setContentView(layout());
        session = SessionManager.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.Add);
        title = (EditText) findViewById(R.id.title);
        description = (EditText) findViewById(R.id.description);
        classId = (EditText) findViewById(R.id.classId);
        sectionId = (EditText) findViewById(R.id.sectionId);
        attachment = (EditText) findViewById(R.id.attachment);
        // Subclasses replace this listener after calling super.onCreate, so they post under their
        // own act.
        findViewById(R.id.send).setOnClickListener(v -> send("SA_ADD_NOTICE"));
    }

    protected int layout() {
        return R.layout.notice_form;
    }

    /** The form's fields; subclasses add theirs. */
    protected FormEncodingBuilder form() {
        // Each value is trimmed, and an empty field is still sent as an empty string rather than
        // left out.
        return new FormEncodingBuilder()
                .add("list", session.getTypeFragment())
                .add("user_id", session.getEmpId())
                .add("title", title.getText().toString().trim())
                .add("description", description.getText().toString().trim())
                .add("class_id", classId.getText().toString().trim())
                .add("section_id", sectionId.getText().toString().trim())
                .add("attachment", attachment.getText().toString().trim());
    }

    /** Called once the server has stored the change. */
    protected void sent() {
        setResult(RESULT_OK);
        finish();
    }

    protected void send(String act) {
        // A new dialog is made for each send. It can't be cancelled, so the user can't send again
        // until onPostExecute dismisses it.
        progressDialog = CustomProgressDialog.createProgressDialog(this);
        progressDialog.show();
        new Send().execute(act);
    }

    private class Send extends AsyncTask<String, String, String> {
        protected String doInBackground(String... act) {
            // form() is read here on the background thread, so the posted values are whatever the
            // fields hold when the task runs.
            return WebService.post("https://portal.example/school/webservices/index.php?act=" + act[0], form());
        }

        protected void onPostExecute(String result) {
            // Dismissed before parsing, so the spinner goes away on every outcome, including a
            // failed call.
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The server's message is shown whether or not success is true.
                Toast.makeText(UploadNotification.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                if (jsonObject.getBoolean("success")) {
                    sent();
                }
            } catch (Exception e) {
                Toast.makeText(UploadNotification.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
