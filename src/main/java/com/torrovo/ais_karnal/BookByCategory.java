/*
 * Lists the books of a category by posting one form field to a server action, keeping each raw
 * JSON row beside its display label. rows and labels are filled in step, so one list position
 * indexes both. onRow and label are protected hooks, and load can be called again with another
 * action, field and value to refill the same list and adapter.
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
import com.torrovo.help.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The books of one catalogue category (extras "id" and "name"), each with its author and whether
 * it is on the shelf.
 */
public class BookByCategory extends AppCompatActivity {

    /**
     * rows.get(position) in the click handler relies on rows and labels having the same length and
     * order.
     */
    final ArrayList<JSONObject> rows = new ArrayList<>();
    final ArrayList<String> labels = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        body = (TextView) findViewById(R.id.body);
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onRow(rows.get(position)));
        // Without an "id" extra nothing is loaded and the list stays empty.
        if (getIntent().hasExtra("id")) {
            load("SA_BOOKS_BY_CATEGORY", "book_cat_id", getIntent().getStringExtra("id"));
        }
    }

    /** A tapped row; the catalogue only shows its books. */
    protected void onRow(JSONObject row) {
    }

    protected String label(JSONObject row) {
        // For title "X", author "Y" and available "1" the label is "X\nY, on the shelf"; any other
        // value, including a missing key, gives "X\nY, issued".
        return row.optString("title") + "\n" + row.optString("author") + (row.optString("available").equals("1") ? ", on the shelf" : ", issued");
    }

    /**
     * Arguments are passed in the order action, field, value, and doInBackground reads them as
     * args[0], args[1] and args[2].
     */
    protected void load(String act, String field, String value) {
        new Load().execute(act, field, value);
    }

    private class Load extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            return WebService.post("https://school.example/school/webservices/index.php?act=" + args[0], new FormEncodingBuilder()
                    .add(args[1], args[2]));
        }

        protected void onPostExecute(String result) {
            // Both lists are cleared before parsing, so a refused or failed load leaves an empty
            // list and a message rather than the old rows.
            rows.clear();
            labels.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // When success is false, the server's message goes in body; on success body is
                // emptied. Any exception, such as a null result or bad JSON, shows the connection
                // text.
                if (jsonObject.getBoolean("success")) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        rows.add(data.getJSONObject(i));
                        labels.add(label(data.getJSONObject(i)));
                    }
                    body.setText("");
                } else {
                    body.setText(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                body.setText("Check your internet connection. Please try again");
            }
            // This runs on every path, so the adapter always reflects the cleared or refilled
            // labels.
            adapter.notifyDataSetChanged();
        }
    }
}
