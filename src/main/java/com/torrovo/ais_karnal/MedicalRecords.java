/*
 * Shows the medical records passed in through the arguments. When modifying is allowed, it posts a
 * new record to the web service and appends it on success. The records list, the display lines and
 * the adapter stay in step: line builds each row's text, and both lists grow together only after
 * the server reports success. The form fields are looked up only when modifyAllowed is "1", and
 * AddRecord reads them afterwards, so the task only ever starts from that form.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.modal.HealthRecoardModel;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The profile's medical records. Where modifying is allowed, a form adds one, attended by the
 * signed-in employee.
 */
public class MedicalRecords extends Fragment {

    ArrayList<HealthRecoardModel> records;
    String modifyAllowed, empNo;
    final ArrayList<String> lines = new ArrayList<>();
    ArrayAdapter<String> adapter;
    EditText date, illness, medication;

    /**
     * empNo serves both as the new record's attender and as the user id sent to the server.
     */
    public static MedicalRecords newInstance(ArrayList<HealthRecoardModel> records, String modifyAllowed, String empNo) {
        MedicalRecords fragment = new MedicalRecords();
        Bundle args = new Bundle();
        args.putSerializable("records", records);
        args.putString("modifyAllowed", modifyAllowed);
        args.putString("empNo", empNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: date "Mon", illness "Fever", medication "Syrup" and attender "17" give "Mon:
     * Fever", then a new line, then "Syrup (17)".
     */
    static String line(HealthRecoardModel record) {
        return record.getDate() + ": " + record.getIllness() + "\n" + record.getMedication() + " (" + record.getAttendedBy() + ")";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_tab, container, false);
        // The shared profile layout's text body is hidden; this tab uses its list and form
        // instead.
        v.findViewById(R.id.body).setVisibility(View.GONE);
        // The arguments must come from newInstance; a fragment built another way has none and
        // fails here.
        records = (ArrayList<HealthRecoardModel>) getArguments().getSerializable("records");
        modifyAllowed = getArguments().getString("modifyAllowed");
        empNo = getArguments().getString("empNo");
        // Cleared because the fragment can outlive its view; without this, a re-created view would
        // show every row twice.
        lines.clear();
        for (HealthRecoardModel record : records) {
            lines.add(line(record));
        }
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines);
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        // modifyAllowed must not be null. Any value other than "1" leaves the form hidden and
        // date, illness and medication null.
        if (modifyAllowed.equals("1")) {
            v.findViewById(R.id.addRecord).setVisibility(View.VISIBLE);
            date = (EditText) v.findViewById(R.id.date);
            illness = (EditText) v.findViewById(R.id.illness);
            medication = (EditText) v.findViewById(R.id.medication);
            // The values are trimmed but not checked, so an empty form is still sent. Each tap
            // starts its own request.
            v.findViewById(R.id.send).setOnClickListener(view -> new AddRecord().execute(new HealthRecoardModel(empNo,
                    date.getText().toString().trim(), illness.getText().toString().trim(), medication.getText().toString().trim())));
        }
        return v;
    }

    private class AddRecord extends AsyncTask<HealthRecoardModel, String, String> {
        /**
         * Kept so that onPostExecute adds the very object that was sent.
         */
        HealthRecoardModel record;

        protected String doInBackground(HealthRecoardModel... args) {
            record = args[0];
            // user_type comes from the session, while user_id is the empNo given to newInstance.
            SessionManager session = SessionManager.getInstance(getActivity());
            return WebService.post("https://school.example/school/webservices/index.php?act=SA_ADD_MEDICAL_RECORD", new FormEncodingBuilder()
                    .add("user_type", session.getUserTypeCode())
                    .add("user_id", empNo)
                    .add("attended_by", record.getAttendedBy())
                    .add("date", record.getDate())
                    .add("illness", record.getIllness())
                    .add("medication", record.getMedication()));
        }

        protected void onPostExecute(String result) {
            // A reply that arrives after the fragment has left its activity is dropped, because
            // the toast and views below need the activity.
            if (!isAdded()) {
                return;
            }
            try {
                // A null result also fails here and reaches the catch, which reports a connection
                // problem.
                JSONObject jsonObject = new JSONObject(result);
                // The server's message is shown whether or not the add succeeded.
                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                if (jsonObject.getBoolean("success")) {
                    records.add(record);
                    lines.add(line(record));
                    adapter.notifyDataSetChanged();
                    // The date field is left as it is, so the next record starts with the same
                    // date.
                    illness.setText("");
                    medication.setText("");
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Check your internet connection. Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
