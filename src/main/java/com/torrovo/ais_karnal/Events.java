/*
 * Loads events for the signed-in user each time the fragment resumes, lists them through an
 * overridable adapter and narrows them by search text. act, adaptor and filter are hooks that
 * subclasses replace to reuse the rest. Three lists are kept: events is handed to the adapter,
 * loaded keeps load order and ids runs parallel to loaded. A tap maps the shown row back to its id
 * through loaded. The host activity's date picker and pay button are hidden while this fragment is
 * shown.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.EventModel;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.EventAdaptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * School events with their dates and fee and, for students and parents, their answer; searchable.
 * A tap opens the event to answer it, or for staff to see the students' answers.
 */
public class Events extends Fragment {

    /**
     * This list is passed to the adapter, and the click handler reads rows from it by list
     * position.
     */
    final ArrayList<EventModel> events = new ArrayList<>();
    /** The events as loaded, and their ids in the same order; the shown list may be filtered. */
    final ArrayList<EventModel> loaded = new ArrayList<>();
    /**
     * ids.get(i) is the id of loaded.get(i); the two lists are cleared and filled together.
     */
    final ArrayList<String> ids = new ArrayList<>();
    View v;

    protected String act() {
        return "SA_EVENTS";
    }

    protected BaseAdapter adaptor(ArrayList<EventModel> events) {
        return new EventAdaptor(getActivity(), events);
    }

    protected void filter(BaseAdapter adaptor, String text) {
        ((EventAdaptor) adaptor).filter(text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.leave_list, container, false);
        // The host activity's layout must contain txtDatePic and paynow, since findViewById
        // returning null would throw here.
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        final ListView list = (ListView) v.findViewById(R.id.list);
        // The position indexes events, and loaded.indexOf finds that event's place in load order
        // to pick its id. If loaded holds A, B and C and the list shows only C, position 0 maps to
        // index 2 and ids.get(2).
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(getActivity(), EventDetail.class)
                .putExtra("id", ids.get(loaded.indexOf(events.get(position))))
                .putExtra("title", events.get(position).getTitle()).putExtra("remarks", events.get(position).getRemarks())));
        ((EditText) v.findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Until the first load finishes there is no adapter, so text typed before then is
                // not applied.
                if (list.getAdapter() != null) {
                    filter((BaseAdapter) list.getAdapter(), s.toString());
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionManager session = SessionManager.getInstance(getActivity());
        final String type = session.getUserTypeCode();
        // Types "2" and "3" send the session's student id; every other type sends the employee id.
        final String user = type.equals("2") || type.equals("3") ? session.getStudentId() : session.getEmpId();
        // Running this in onResume reloads the list after returning from EventDetail, so a newly
        // given answer appears.
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                return WebService.post("https://school.example/school/webservices/index.php?act=" + act(), new FormEncodingBuilder()
                        .add("user_id", user)
                        .add("user_type", type));
            }

            protected void onPostExecute(String result) {
                TextView empty = (TextView) v.findViewById(R.id.empty);
                // All three lists are cleared before parsing so they stay parallel whatever
                // happens next.
                events.clear();
                loaded.clear();
                ids.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.getBoolean("success")) {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("message"));
                    } else {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);
                            EventModel event = new EventModel();
                            event.setTitle(row.getString("title"));
                            event.setRemarks(row.getString("remarks"));
                            event.setCurrentDate(row.getString("date"));
                            event.setDate_from(row.getString("date_from"));
                            event.setDate_to(row.getString("date_to"));
                            event.setFee(row.getString("fee"));
                            // The user's answer is stored in the class_section field.
                            event.setClass_section(row.getString("answer"));
                            events.add(event);
                            loaded.add(event);
                            ids.add(row.getString("id"));
                        }
                    }
                } catch (Exception e) {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Check your internet connection. Please try again");
                }
                ((ListView) v.findViewById(R.id.list)).setAdapter(adaptor(events));
            }
        }.execute();
    }
}
