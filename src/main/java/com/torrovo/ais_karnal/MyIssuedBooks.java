/*
 * Shows the library books out to the signed-in user. It hands a shared list and its adapter to
 * load, which posts the user id and type to the web service and refills the list on the main
 * thread. The list is cleared when the reply arrives and before parsing, so a failure leaves it
 * empty with a message in the body text. load is static and takes all its targets as arguments, so
 * other screens can reuse it with their own list, adapter and message view.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.IssuedBookAdapter;
import com.torrovo.modal.IssuedBookModal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The library books a staff member has out, with their due dates and fines.
 */
public class MyIssuedBooks extends Fragment {

    final ArrayList<IssuedBookModal> books = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plain_screen, container, false);
        v.findViewById(R.id.toolbar).setVisibility(View.GONE);
        // These views belong to the hosting activity, not to this fragment's layout; they are
        // hidden so the list stands alone.
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        IssuedBookAdapter adapter = new IssuedBookAdapter(getActivity(), books);
        ((ListView) v.findViewById(R.id.list)).setAdapter(adapter);
        SessionManager session = SessionManager.getInstance(getActivity());
        load(session.getEmpId(), session.getUserTypeCode(), books, adapter, (TextView) v.findViewById(R.id.body));
        return v;
    }

    /** Loads the books a borrower has out (SA_103) into the list, or the server's message. */
    static void load(String userId, String userType, ArrayList<IssuedBookModal> into, BaseAdapter adapter, TextView message) {
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                return WebService.post("https://portal.example/school/webservices/index.php?act=SA_103", new FormEncodingBuilder()
                        .add("user_id", userId)
                        .add("user_type", userType));
            }

            protected void onPostExecute(String result) {
                // Cleared first so a reload never appends to an old list; a null or non-JSON
                // result then lands in the catch.
                into.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            IssuedBookModal book = new IssuedBookModal();
                            book.setTitle(data.getJSONObject(i).getString("book_title"));
                            book.setIssueDate(data.getJSONObject(i).getString("issue_date"));
                            // The server's expiry date is shown as the return date.
                            book.setReturnDate(data.getJSONObject(i).getString("expiry_date"));
                            book.setFine(data.getJSONObject(i).getString("fine"));
                            book.setIssue_id(data.getJSONObject(i).getString("issue_id"));
                            // Every row from this service is marked as issued.
                            book.setIssue_return("Issued");
                            into.add(book);
                        }
                    } else {
                        // On failure the server puts its text under data, not under message.
                        message.setText(jsonObject.getString("data"));
                    }
                } catch (Exception e) {
                    message.setText("Check your internet connection. Please try again");
                }
                // Runs in every case, so the list always reflects the clear above.
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
