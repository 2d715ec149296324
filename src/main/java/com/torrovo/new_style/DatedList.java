/*
 * Base fragment for day-grouped lists: a subclass names the act to call and the row type of each
 * entry. onCreateView inflates the screen, hides two views of the host activity, wires the search
 * box, and posts the user's ids in a background task; onPostExecute turns each dated block of the
 * reply into a NewNotificationModel of ListItems and only then creates the ListAdaptor.
 */
package com.torrovo.new_style;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.new_adaptor.ListAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A searchable list of dated entries grouped by day, like the notices lists: its act loads them
 * for the signed-in user and each row opens the screen of its row type.
 */
public abstract class DatedList extends Fragment {

    final ArrayList<NewNotificationModel> groups = new ArrayList<>();
    /**
     * Null until a load succeeds; the search box checks for that before filtering.
     */
    ListAdaptor listAdaptor;
    SessionManager session;

    /** The act that lists the entries. */
    protected abstract String act();

    /** The ListAdaptor row type of an entry. */
    protected abstract String rowType(JSONObject entry);

    /**
     * User type codes "2" and "3" count as students; they send the student id, everyone else the
     * employee id.
     */
    protected boolean student() {
        return session.getUserTypeCode().equals("2") || session.getUserTypeCode().equals("3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.new_notification, container, false);
        session = SessionManager.getInstance(getActivity());
        // The host activity must contain these two views, or findViewById returns null and this
        // throws.
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((EditText) v.findViewById(R.id.inputSearch)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (listAdaptor != null) {
                    listAdaptor.filter(s.toString());
                }
            }
        });
        final String user = student() ? session.getStudentId() : session.getEmpId();
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                return WebService.post("https://portal.example/school/webservices/index.php?act=" + act(), new FormEncodingBuilder()
                        .add("user_id", user)
                        .add("user_type", session.getUserTypeCode())
                        .add("class_id", session.getSTUDENT_CLASS_ID())
                        .add("section_id", session.getSTUDENT_SECTION_ID()));
            }

            protected void onPostExecute(String result) {
                TextView empty = (TextView) v.findViewById(R.id.empty);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply with success false shows its message in the empty view and builds no
                    // list.
                    if (!jsonObject.getBoolean("success")) {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(jsonObject.getString("message"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Each data element is one date with a content array of entries; each
                        // entry becomes a ListItem through item.
                        JSONArray content = data.getJSONObject(i).getJSONArray("content");
                        ArrayList<ListItem> items = new ArrayList<>();
                        for (int j = 0; j < content.length(); j++) {
                            items.add(item(content.getJSONObject(j)));
                        }
                        // The converted date is split on '-': the third piece becomes the heading
                        // and year_month is the second piece, a space and the first piece from its
                        // third character on; fewer than three pieces, or a first piece under two
                        // characters, throws into the catch.
                        String[] date = NewHomework.parseDateToddMMyyyy(data.getJSONObject(i).getString("date")).split("-");
                        NewNotificationModel group = new NewNotificationModel();
                        group.setDateCategoryName(date[2]);
                        group.setYear_month(date[1] + " " + date[0].substring(2));
                        group.setListItems(items);
                        groups.add(group);
                    }
                    // The adaptor is created only after every group is added, so it never sees a
                    // half-built list.
                    listAdaptor = new ListAdaptor(getActivity(), groups, recyclerView);
                    recyclerView.setAdapter(listAdaptor);
                } catch (Exception e) {
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Check your internet connection. Please try again");
                }
            }
        }.execute();
        return v;
    }

    /**
     * Builds one row with optString, which gives "" for a missing key, so absent fields stay empty
     * rather than failing the whole load.
     */
    ListItem item(JSONObject entry) {
        ListItem item = new ListItem();
        item.setTitle(entry.optString("title"));
        item.setSender(entry.optString("sender"));
        item.setDescription(entry.optString("description"));
        item.setAttachment(entry.optString("image"));
        item.setVideourl(entry.optString("video"));
        item.setStudentname(entry.optString("student_name"));
        item.setClass_section(entry.optString("class_section"));
        item.setPta_id(entry.optString("id"));
        item.setFeedback(entry.optString("feedback"));
        item.setFeedback_teacher(entry.optString("feedback_teacher"));
        item.setFeedback_time(entry.optString("feedback_time"));
        item.setName(entry.optString("name"));
        // rowType runs last and gets the raw entry, so it can decide on any key, including ones
        // not copied above.
        item.setShowIconType(rowType(entry));
        return item;
    }
}
