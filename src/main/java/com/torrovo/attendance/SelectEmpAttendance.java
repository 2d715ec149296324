/*
 * A fragment that hides the host activity's date picker and pay button, then fetches all employees
 * once in an anonymous task. The task fills two parallel lists: names, which the adapter shows,
 * and numbers, which are used on tap. A tap opens SelectEmpAttendanceTeacher with that employee's
 * number and name, passed under the studentId and studentName extras.
 */
package com.torrovo.attendance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.ais_karnal.R;
import com.torrovo.help.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Staff list of employees; a tap shows that employee's attendance calendar.
 */
public class SelectEmpAttendance extends Fragment {

    /**
     * names and numbers are appended together, so the same index gives one employee's name and
     * number. The click handler relies on this pairing.
     */
    final ArrayList<String> names = new ArrayList<>();
    final ArrayList<String> numbers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plain_screen, container, false);
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // These views belong to the host activity, so the host's layout must contain both ids.
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        final TextView body = (TextView) v.findViewById(R.id.body);
        ListView list = (ListView) v.findViewById(R.id.list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(getActivity(), SelectEmpAttendanceTeacher.class)
                .putExtra("studentId", numbers.get(position)).putExtra("studentName", names.get(position))));
        // onPostExecute runs on the main thread, so the lists and the adapter are changed there.
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                return WebService.get("https://school.example/school/webservices/index.php?act=SA_EMPLOYEES");
            }

            protected void onPostExecute(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A false success shows the server's message in body and leaves the list
                    // empty.
                    if (!jsonObject.getBoolean("success")) {
                        body.setText(jsonObject.getString("message"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        names.add(data.getJSONObject(i).getString("name"));
                        numbers.add(data.getJSONObject(i).getString("emp_no"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Also reached when WebService returns null after a failed call.
                    body.setText("Check your internet connection. Please try again");
                }
            }
        }.execute();
        return v;
    }
}
