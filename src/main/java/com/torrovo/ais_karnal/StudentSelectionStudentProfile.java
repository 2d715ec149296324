/*
 * Loads the parent's children from the web service using the parent id in the session. On a tap it
 * writes that child's id, name, class and section into the session and closes. Four parallel lists
 * hold one child per index and are filled together in onPostExecute, so a tapped position reads
 * the same child from each. A module screen that compares its student id on resume then reopens
 * for the new child.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A parent picks another of their children; the app then shows that child.
 */
public class StudentSelectionStudentProfile extends AppCompatActivity {

    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> ids = new ArrayList<>();
    final ArrayList<String> classes = new ArrayList<>();
    final ArrayList<String> sections = new ArrayList<>();
    ArrayAdapter<String> adapter;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        session = SessionManager.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ChangeStudent);
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            session.setStudentId(ids.get(position));
            // The student id is also stored as the employee id, as Login does for students, so
            // both keys name the same child.
            session.setEmpId(ids.get(position));
            session.setStudentName(names.get(position));
            session.setSTUDENT_CLASS_ID(classes.get(position));
            session.setSTUDENT_SECTION_ID(sections.get(position));
            finish();
        });
        // The list starts empty, so there is nothing to tap until the rows arrive.
        new LoadChildren().execute(session.getPARENT_ID());
    }

    private class LoadChildren extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            return WebService.post("https://portal.example/school/webservices/index.php?act=SA_14", new FormEncodingBuilder()
                    .add("id", args[0]));
        }

        protected void onPostExecute(String result) {
            TextView body = (TextView) findViewById(R.id.body);
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.getBoolean("success")) {
                    // On failure the server's text sits under data.
                    body.setText(jsonObject.getString("data"));
                    return;
                }
                JSONArray students = jsonObject.getJSONObject("data").getJSONArray("students");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject student = students.getJSONObject(i);
                    ids.add(student.getString("student_id"));
                    // Class and section use optString, so a child without them gets empty strings.
                    // The id and name parts are required, and a missing one ends parsing in the
                    // catch, keeping the rows already added but never refreshing the adapter.
                    classes.add(student.optString("class_id"));
                    sections.add(student.optString("section_id"));
                    // The three name parts are joined with single spaces, so an empty middle name
                    // leaves two spaces between first and last.
                    names.add(student.getString("first_name") + " " + student.getString("mid_name") + " " + student.getString("last_name"));
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                body.setText("Check your internet connection. Please try again");
            }
        }
    }
}
