/*
 * Shows one event's text and, depending on the session's user type code, either posts an answer or
 * fetches all answers; both requests go through Call with the action and answer as arguments. A
 * reply without "data" is treated as an answer result: its message is toasted and the screen
 * closes on success. A reply with "data" fills the list of answers.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.EventDetailListAdaptor;
import com.torrovo.modal.HomeworkClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An event or consent form (extras "id", "title", "remarks"). Students and parents accept or
 * reject it; staff see each student's answer.
 */
public class EventDetail extends AppCompatActivity {

    SessionManager session;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail);
        session = SessionManager.getInstance(this);
        id = getIntent().getStringExtra("id");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.body)).setText(getIntent().getStringExtra("remarks"));
        String type = session.getUserTypeCode();
        // Type codes "2" and "3" get the accept and reject buttons; every other code loads the
        // answers list straight away.
        if (type.equals("2") || type.equals("3")) {
            findViewById(R.id.answer).setVisibility(View.VISIBLE);
            // Accept sends answer "1" and reject sends "2"; each tap starts a separate post.
            findViewById(R.id.accept).setOnClickListener(v -> new Call().execute("SA_EVENT_ANSWER", "1"));
            findViewById(R.id.reject).setOnClickListener(v -> new Call().execute("SA_EVENT_ANSWER", "2"));
        } else {
            // The listing request sends an empty answer.
            new Call().execute("SA_EVENT_ANSWERS", "");
        }
    }

    private class Call extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            // Both actions send the same three fields: the event id from the extra, the session's
            // student id and the answer.
            return WebService.post("https://school.example/school/webservices/index.php?act=" + args[0], new FormEncodingBuilder()
                    .add("id", id)
                    .add("student_id", session.getStudentId())
                    .add("answer", args[1]));
        }

        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The branch is chosen by whether "data" is present, not by which action was
                // called.
                if (!jsonObject.has("data")) {
                    Toast.makeText(EventDetail.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    }
                    return;
                }
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<HomeworkClass> answers = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    HomeworkClass answer = new HomeworkClass();
                    // HomeworkClass fields are reused: classId holds the student id, className the
                    // name and studentStatus the answer.
                    answer.setClassId(data.getJSONObject(i).getString("student_id"));
                    answer.setClassName(data.getJSONObject(i).getString("name"));
                    answer.setStudentStatus(data.getJSONObject(i).getString("answer"));
                    answers.add(answer);
                }
                ((ListView) findViewById(R.id.list)).setAdapter(new EventDetailListAdaptor(EventDetail.this, answers));
            } catch (Exception e) {
                // Any exception, including a null result or a missing key, ends up in this toast.
                Toast.makeText(EventDetail.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
