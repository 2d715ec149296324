/*
 * Lists the camera locations available to the current user's type and class in a two-column grid.
 * onCreateView gets the session and calls iniStuff, which builds the RecyclerView around the
 * shared cameraAccessModelArrayList and starts GetCameraAccessDetail with the user type code and
 * class id. The task clears that list and posts both values. On success it appends one model per
 * location and notifies the adapter, which reads the same list instance.
 */
package com.torrovo.ais_karnal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.holder.CameraAccessAdapter;
import com.torrovo.modal.CameraAccessModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraAccessFragment extends Fragment {
    SessionManager sessionManager;
    CameraAccessAdapter cameraAccessAdapter;
    /**
     * Created once and handed to the adapter, so the task changes this list in place instead of
     * replacing it. A new list object would not be seen by the adapter.
     */
    ArrayList<CameraAccessModel> cameraAccessModelArrayList = new ArrayList<>();
    TextView  empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery, container, false);
        sessionManager = SessionManager.getInstance(getActivity());
        iniStuff(rootView);
        return rootView;
    }

    private void iniStuff(View v) {
        // These views belong to the hosting activity and are hidden while this fragment is
        // visible.
        TextView datePic = (TextView) getActivity().findViewById(R.id.txtDatePic);
        TextView payNow = (TextView) getActivity().findViewById(R.id.paynow);
        payNow.setVisibility(View.GONE);
        datePic.setVisibility(View.GONE);
        RecyclerView galleryImage = (RecyclerView) v.findViewById(R.id.galleryImage);
        empty = (TextView) v.findViewById(R.id.empty);
        GridLayoutManager twoRow = new GridLayoutManager(getActivity(), 2);
        assert galleryImage != null;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        galleryImage.setLayoutManager(mLayoutManager);
        // This replaces the linear manager set just above, so the two-column grid is what lays out
        // the items.
        galleryImage.setLayoutManager(twoRow);
        galleryImage.setItemAnimator(new DefaultItemAnimator());
        galleryImage.setHasFixedSize(true);
        galleryImage.setNestedScrollingEnabled(false);
        galleryImage.setFocusable(false);
        // The adapter receives the RecyclerView itself along with the list.
        cameraAccessAdapter = new CameraAccessAdapter(getActivity(),cameraAccessModelArrayList,galleryImage);
        galleryImage.setAdapter(cameraAccessAdapter);
        String userTypeCode = sessionManager.getUserTypeCode();
        String class_id = sessionManager.getSTUDENT_CLASS_ID();
        // Argument order matters: index 0 is sent as "user_type" and index 1 as "class_id".
        new GetCameraAccessDetail().execute(userTypeCode,class_id);
    }

    private class GetCameraAccessDetail extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
            // Clearing happens on the UI thread before the request, so old entries are removed
            // before the new results arrive.
            cameraAccessModelArrayList.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("user_type", args[0])
                    .add("class_id", args[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school.example/school/webservices/index.php?act=SA_CAMIP")
                    .post(formBody)
                    .build();
            // Network or read failures are swallowed and produce null.
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }

            String response_data = null;
            if (response != null) {
                try {
                    response_data = response.body().string();
                } catch (IOException e) {
                }
            }
            return response_data;
        }

        @Override
        protected void onPostExecute(String data) {
            // Unlike the other tasks here, the dismiss call is not wrapped in a try.
            progressDialog.dismiss();
            try {
                // A null result leaves the grid empty and shows no message.
                if (data != null) {
                    JSONObject object = new JSONObject(data);
                    boolean success = object.getBoolean("success");
                    if (success == true) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CameraAccessModel cameraAccessModel = new CameraAccessModel();
                            String locationName = jsonObject.getString("LocationName");
                            String cameraIP = jsonObject.getString("CameraIP");
                            // The "CameraIP" value is stored through setLocationIp.
                            cameraAccessModel.setLocationIp(cameraIP);
                            cameraAccessModel.setLocationName(locationName);
                            cameraAccessModelArrayList.add(cameraAccessModel);
                        }

                        cameraAccessAdapter.notifyDataSetChanged();
                        empty.setVisibility(View.GONE);
                    } else {
                        String msg = object.getString("data");
                        empty.setText(msg);
                        empty.setVisibility(View.VISIBLE);

                    }
                }
            } catch (JSONException e) {
                cameraAccessAdapter.notifyDataSetChanged();
                empty.setText("Record not found");
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

}
