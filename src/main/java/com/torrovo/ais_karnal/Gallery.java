/*
 * Shows the school's albums in a two-column grid. The static load is shared with GalleryDetail: it
 * GETs an action with an album id, refills the given list and notifies the grid's adapter. The
 * adapter is attached to the albums list before loading, so load only has to fill the list and
 * notify.
 */
package com.torrovo.ais_karnal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.help.WebService;
import com.torrovo.holder.GalleryAdaptor;
import com.torrovo.modal.GalleryModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The school's photo albums in two columns; a tap opens the album.
 */
public class Gallery extends Fragment {

    final ArrayList<GalleryModel> albums = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery, container, false);
        getActivity().findViewById(R.id.txtDatePic).setVisibility(View.GONE);
        getActivity().findViewById(R.id.paynow).setVisibility(View.GONE);
        RecyclerView grid = (RecyclerView) v.findViewById(R.id.galleryImage);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        grid.setAdapter(new GalleryAdaptor(getActivity(), albums, grid));
        // The album list is requested with an empty album id, so the query ends with "&album_id=".
        load("SA_ALBUMS", "", albums, grid, (TextView) v.findViewById(R.id.empty));
        return v;
    }

    /** Loads images (id, name, url) of the act into the list, or shows the server's message. */
    static void load(String act, String album, ArrayList<GalleryModel> into, RecyclerView grid, TextView message) {
        new AsyncTask<String, String, String>() {
            protected String doInBackground(String... args) {
                // The album id is appended to the query as given.
                return WebService.get("https://school.example/school/webservices/index.php?act=" + act + "&album_id=" + album);
            }

            protected void onPostExecute(String result) {
                // The list is cleared first, so a refused or failed load leaves the grid empty.
                into.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            GalleryModel image = new GalleryModel();
                            // Albums and album images are read with the same three keys: id, name
                            // and url.
                            image.setImageId(data.getJSONObject(i).getString("id"));
                            image.setImageName(data.getJSONObject(i).getString("name"));
                            image.setImageUrl(data.getJSONObject(i).getString("url"));
                            into.add(image);
                        }
                    } else {
                        message.setVisibility(View.VISIBLE);
                        message.setText(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    message.setVisibility(View.VISIBLE);
                    message.setText("Check your internet connection. Please try again");
                }
                // Notify runs on every path, so the grid always matches the list.
                grid.getAdapter().notifyDataSetChanged();
            }
        }.execute();
    }
}
