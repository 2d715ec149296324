/*
 * Shows the library's book categories and opens the books of a tapped category. onCreateView gets
 * the session and calls iniStuff, which attaches a CatalogueAdaptor backed by arrayList and starts
 * GetCatalogueList. That task clears arrayList, fetches the categories with a plain GET, fills the
 * list with name and id pairs and notifies the adapter. A tap checks connectivity, then starts
 * BookByCategory with the chosen category's id and name.
 */
package com.torrovo.ais_karnal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.CatalogueAdaptor;
import com.torrovo.modal.BookCatalogueModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Catalogue extends Fragment {
    TextView empty;
    ListView listView;
    CatalogueAdaptor catalogueAdaptor;
    ArrayList<BookCatalogueModel> arrayList = new ArrayList<>();
    /**
     * Held by the fragment rather than the task, so a later run of GetCatalogueList reuses the
     * same dialog.
     */
    private ProgressDialog progressDialog;
    String msg = "";
    SessionManager session;

    public Catalogue() {
    }

    /**
     * Stores both strings in the fragment's argument bundle under "itemId" and "vicinity".
     */
    public static Catalogue newInstance(String itemId, String vicinity) {
        Catalogue fragmentFirst = new Catalogue();
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        args.putString("vicinity", vicinity);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.catalogue, container, false);
        progressStuff();
        iniStuff(rootView);
        return rootView;
    }

    private void progressStuff() {
        session = SessionManager.getInstance(getActivity());
    }

    private void iniStuff(View v) {
        TextView datePic = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView payNow = (TextView) getActivity().findViewById(R.id.paynow);
        payNow.setVisibility(View.GONE);
        datePic.setVisibility(View.GONE);
        empty = (TextView) v.findViewById(R.id.empty);
        listView = (ListView) v.findViewById(R.id.listFargment);
        catalogueAdaptor = new CatalogueAdaptor(getActivity(), arrayList);
        listView.setAdapter(catalogueAdaptor);
        // The ListView switches to this view by itself whenever the adapter holds no items. The
        // task also sets the view's visibility and text directly.
        listView.setEmptyView(empty);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Connectivity is checked on every tap; an offline tap shows a toast and opens
            // nothing.
            if (!isOnline()) {
                Toast.makeText(getActivity(), "Network Problem",Toast.LENGTH_LONG).show();
            } else {
                try {
                    Bundle bundle = new Bundle();
                    // position indexes arrayList directly, which works because the adapter is
                    // backed by this same list.
                    bundle.putString("id", arrayList.get(position).getBookCatalogueId());
                    bundle.putString("name", arrayList.get(position).getBookCatalogueName());
                    Intent intent = new Intent(getActivity(), BookByCategory.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        new GetCatalogueList().execute();
    }

    /**
     * Returns true when an active network exists and is connected or connecting. The null check
     * comes first, so the second call is made only when a network is present.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private class GetCatalogueList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            {
                // Clearing before the request stops old categories from being duplicated when new
                // results are appended.
                arrayList.clear();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            // A GET with no parameters, so the category list does not depend on the session.
            Request request = new Request.Builder()
                    .url("https://school.example/school/webservices/index.php?act=SA_78")
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            // Any failure while reading the body, not only IOException, leaves the result null.
            String response_data = null;
            if (response != null) {
                try {
                    response_data = response.body().string();
                } catch (Exception e) {
                }
            }
            return response_data;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            if (data != null) {
                try {

                    JSONObject object = new JSONObject(data);
                    boolean success = object.getBoolean("success");
                    // Example: a data array with one element whose category_name is "Fiction" and
                    // book_cat_id is "4" gives one model, later sent to BookByCategory as "name"
                    // and "id".
                    if (success == true) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            BookCatalogueModel bookCatalogueModel = new BookCatalogueModel();
                            bookCatalogueModel.setBookCatalogueName(jsonObject1.getString("category_name"));
                            bookCatalogueModel.setBookCatalogueId(jsonObject1.getString("book_cat_id"));
                            arrayList.add(bookCatalogueModel);
                        }

                        catalogueAdaptor.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);

                    } else {
                        empty.setVisibility(View.VISIBLE);
                        empty.setText(object.getString("message"));
                    }
                } catch (JSONException e) {
                    catalogueAdaptor.notifyDataSetChanged();
                    empty.setVisibility(View.VISIBLE);
                    empty.setText("Record not found");
                }
            } else if (isAdded()) {
                Toast.makeText(getActivity(), "Internet Connection Issue", Toast.LENGTH_LONG).show();
            }
        }
    }
}
