/*
 * Lists leave applications in a fragment. onCreateView inflates the list, hides the host
 * activity's date picker and pay button, and posts the user id and type to the SA_LEAVES action in
 * a background task. onPostExecute parses the reply into LeaveModel rows held in leaves and only
 * then creates the ViewLeaveAdaptor, which the search box filters as the user types. A failed
 * reply or any parse error shows a message in the empty view instead of the list.
 */
package com.torrovo.new_style;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.ViewLeaveAdaptor;
import com.torrovo.modal.LeaveModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Leave applications with their dates and status, searchable: a student's or parent's own, or
 * all of them for staff.
 */
public class ViewLeave extends Fragment {

    /**
     * Filled in onPostExecute and handed to the adaptor, which is given this same list.
     */
    final ArrayList<LeaveModel> leaves = new ArrayList<>();
    /**
     * Stays null until the reply is parsed, and the search watcher checks for null, so typing
     * before then does nothing.
     */
    ViewLeaveAdaptor adaptor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.leave_list, container, false);
        // These views are looked up in the host activity, not in this fragment's layout, so the
        // activity must contain both or setVisibility fails on null.
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        ((EditText) v.findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (adaptor != null) {
                    adaptor.filter(s.toString());
                }
            }
        });
        SessionManager session = SessionManager.getInstance(getActivity());
        String type = session.getUserTypeCode();
        // Types "2" and "3" send the session's student id, and every other type sends the employee
        // id.
        String user = type.equals("2") || type.equals("3") ? session.getStudentId() : session.getEmpId();
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                // Runs off the main thread, and the raw reply string is passed to onPostExecute on
                // the main thread.
                return WebService.post("https://school.example/school/webservices/index.php?act=SA_LEAVES", new FormEncodingBuilder()
                        .add("user_id", user)
                        .add("user_type", type));
            }

            protected void onPostExecute(String result) {
                TextView empty = (TextView) v.findViewById(R.id.empty);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's own message is shown as is, and the list is left without an
                    // adapter.
                    if (!jsonObject.getBoolean("success")) {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("message"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    // Every row must hold all five fields, because getString throws on a missing
                    // one; that drops to the catch, so no list is shown even for rows already
                    // added.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        LeaveModel leave = new LeaveModel();
                        leave.setFromDate(row.getString("from_date"));
                        leave.setToDate(row.getString("to_date"));
                        leave.setAppliedBy(row.getString("applied_by"));
                        leave.setAppliedDate(row.getString("applied_date"));
                        leave.setStatus(row.getString("status"));
                        leaves.add(leave);
                    }
                    // Created only after all rows are added, so the adaptor starts from the full
                    // list.
                    adaptor = new ViewLeaveAdaptor(getActivity(), leaves);
                    ((ListView) v.findViewById(R.id.list)).setAdapter(adaptor);
                } catch (Exception e) {
                    // Any exception ends here, including a reply that is not JSON, since the
                    // JSONObject constructor then throws.
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Check your internet connection. Please try again");
                }
            }
        }.execute();
        return v;
    }
}
