/*
 * Shows an exam's title and description from the extras, then posts the student id and the exam
 * title to fetch the student's entries and lists them through ExamDetailAdapter. Server messages
 * and connection errors are appended below the description rather than replacing it.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.ExamDetailAdapter;
import com.torrovo.modal.CircularModal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An exam: its title and description, then the signed-in student's entries (subject, day, time).
 */
public class ExamDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        final TextView body = (TextView) findViewById(R.id.body);
        body.setText(getIntent().getStringExtra("description"));
        final ListView list = (ListView) findViewById(R.id.list);
        // The student id is read on the main thread before the background task starts.
        final String student = SessionManager.getInstance(this).getStudentId();
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                // The exam is identified to the server by its title extra, not by an id.
                return WebService.post("https://portal.example/school/webservices/index.php?act=SA_EXAM_ENTRIES", new FormEncodingBuilder()
                        .add("student_id", student)
                        .add("exam", getIntent().getStringExtra("title")));
            }

            protected void onPostExecute(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // append keeps the description visible above the server's message.
                    if (!jsonObject.getBoolean("success")) {
                        body.append("\n\n" + jsonObject.getString("message"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<CircularModal> entries = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        CircularModal entry = new CircularModal();
                        // CircularModal fields are reused: title holds the subject, dics the
                        // detail, plus month and day.
                        entry.setTitle(data.getJSONObject(i).getString("subject"));
                        entry.setDics(data.getJSONObject(i).getString("detail"));
                        entry.setMonth(data.getJSONObject(i).getString("month"));
                        entry.setDay(data.getJSONObject(i).getString("day"));
                        entries.add(entry);
                    }
                    list.setAdapter(new ExamDetailAdapter(ExamDetails.this, entries));
                } catch (Exception e) {
                    // Any exception, including a null result, is reported under the description.
                    body.append("\n\nCheck your internet connection. Please try again");
                }
            }
        }.execute();
    }
}
