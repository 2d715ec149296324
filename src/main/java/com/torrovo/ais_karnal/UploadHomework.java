/*
 * Extends the notice form with subject, PDF and video fields and a student picker. The teacher
 * types a class and section and taps load; LoadStudents fetches that class's students into the
 * shared list, each unticked, and the adaptor shows them. On send, form() adds the new fields to
 * the base form, along with the IDs of the ticked students joined by commas. The inherited Send
 * task then posts it all under the homework act.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.WebService;
import com.torrovo.holder.ViewTagStudentAdaptor;
import com.torrovo.modal.Student;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Teacher form that sets homework for a class and section: subject, title, description and links
 * to an image, a PDF and a video. Loading the class's students lets the teacher tick some of them;
 * with none ticked the homework is for the whole class.
 */
public class UploadHomework extends UploadNotification {

    EditText subject, pdf, video;
    /**
     * The one list the adaptor shows. LoadStudents refills it in place and form() reads each
     * student's status from it, so it must never be replaced by a new instance.
     */
    final ArrayList<Student> students = new ArrayList<>();
    ViewTagStudentAdaptor studentAdaptor;

    @Override
    protected int layout() {
        return R.layout.upload_homework;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.Add);
        subject = (EditText) findViewById(R.id.subject);
        pdf = (EditText) findViewById(R.id.pdf);
        video = (EditText) findViewById(R.id.video);
        studentAdaptor = new ViewTagStudentAdaptor(this, students);
        ((ListView) findViewById(R.id.students)).setAdapter(studentAdaptor);
        findViewById(R.id.loadStudents).setOnClickListener(v -> new LoadStudents()
                .execute(classId.getText().toString().trim(), sectionId.getText().toString().trim()));
        findViewById(R.id.send).setOnClickListener(v -> send("SA_ADD_HOMEWORK"));
    }

    @Override
    protected FormEncodingBuilder form() {
        // Status "1" marks a ticked student. For example, ticked IDs 12 and 15 give "12,15", and
        // with none ticked the value is empty.
        StringBuilder picked = new StringBuilder();
        for (Student student : students) {
            if (student.getStudentStatus().equals("1")) {
                picked.append(picked.length() == 0 ? "" : ",").append(student.getStudentId());
            }
        }
        return super.form()
                .add("subject", subject.getText().toString().trim())
                .add("pdf", pdf.getText().toString().trim())
                .add("video", video.getText().toString().trim())
                .add("students", picked.toString());
    }

    private class LoadStudents extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            return WebService.post("https://school.example/school/webservices/index.php?act=SA_CLASS_STUDENTS", new FormEncodingBuilder()
                    .add("class_id", args[0])
                    .add("section_id", args[1]));
        }

        protected void onPostExecute(String result) {
            // Cleared first so that a failed or rejected load leaves an empty list rather than the
            // previous class's students.
            students.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.getBoolean("success")) {
                    Toast.makeText(UploadHomework.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        Student student = new Student();
                        student.setStudentId(data.getJSONObject(i).getString("student_id"));
                        student.setStudentName(data.getJSONObject(i).getString("name"));
                        // Every student starts unticked, so a fresh load discards any earlier
                        // picks.
                        student.setStudentStatus("0");
                        students.add(student);
                    }
                }
            } catch (Exception e) {
                // Any parse failure lands here, including the null body that WebService returns
                // when the call fails.
                Toast.makeText(UploadHomework.this, "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
            studentAdaptor.notifyDataSetChanged();
        }
    }
}
