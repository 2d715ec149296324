/*
 * Shows a student's fee information as server-supplied HTML in a WebView, with a list of fee
 * periods below it and a toolbar action that opens an online payment page. The session's student
 * id is sent by two independent background requests. GetFeeInfomation renders the HTML or switches
 * to the no-data message. GetFeePeriods fills the shared feeinfoModels list that the RecyclerView
 * adapter displays. That list is emptied in GetFeeInfomation.onPreExecute, which runs
 * synchronously inside execute() before either response can arrive.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_karnal.PaymentOnline;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.FeeInformationAdapter;
import com.torrovo.modal.FeeContentModel;
import com.torrovo.modal.FeeInfoModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeInformationWebView extends Fragment {

    WebView webView;
    TextView no_data;
    SessionManager sessionManager;
    /**
     * Shared between the adapter and GetFeePeriods; the adapter is given this same list, so rows
     * appear only after entries are added here and notifyDataSetChanged is called.
     */
    ArrayList<FeeInfoModel> feeinfoModels = new ArrayList<>();
    RecyclerView feeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fee_information_webview, container, false);
        // Must be assigned before iniStuff, which reads the student id from it.
        sessionManager = SessionManager.getInstance(getActivity());
        iniStuff(rootView);
        return rootView;

    }


    private void iniStuff(View v) {
        // These views belong to the host activity's layout, not this fragment, so they are looked
        // up through getActivity(); this screen shows the pay action and hides the date picker.
        TextView menuItem = (TextView) getActivity().findViewById(R.id.paynow);
        TextView menuItem1 = (TextView) getActivity().findViewById(R.id.txtDatePic);
        menuItem.setVisibility(View.VISIBLE);
        menuItem1.setVisibility(View.GONE);
        menuItem.setText("Pay Now");
        webView = (WebView) v.findViewById(R.id.webview);
        no_data = (TextView) v.findViewById(R.id.no_data);
        String userId = sessionManager.getStudentId();
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentOnline.class);
                intent.putExtra("url", "https://smarthubeducation.hdfcbank.com/SmartFees/Landing.action?instId=YOUR_INST_ID");
                intent.putExtra("title", "Pay Online");
                startActivity(intent);

            }
        });
        // Executing this first also clears feeinfoModels in its onPreExecute, so the adapter
        // created below starts from an empty list.
        new GetFeeInfomation().execute(userId);
        feeList = (RecyclerView) v.findViewById(R.id.feeList);
        feeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached before GetFeePeriods runs; that task's onPostExecute finds it
        // again through feeList.getAdapter().
        feeList.setAdapter(new FeeInformationAdapter(getActivity(), feeinfoModels, feeList));
        new GetFeePeriods().execute(userId);
    }

    /** The fee periods with their paid amount, status and fee lines, below the fee page. */
    private class GetFeePeriods extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            // Runs off the main thread; whatever WebService.post returns is handed to
            // onPostExecute as the response body.
            return WebService.post("https://school-portal.example/school/webservices/index.php?act=SA_FEE_PERIODS",
                    new FormEncodingBuilder().add("student_id", param[0]));
        }

        @Override
        protected void onPostExecute(String res) {
            // Each entry of data becomes one FeeInfoModel with its month_year, paid_amount and
            // status, and each element of its fees array becomes a FeeContentModel key/value line
            // appended to that model's own list.
            try {
                JSONObject object = new JSONObject(res);
                JSONArray periods = object.getJSONArray("data");
                for (int i = 0; i < periods.length(); i++) {
                    JSONObject period = periods.getJSONObject(i);
                    FeeInfoModel feeInfoModel = new FeeInfoModel();
                    feeInfoModel.setMonth_year(period.getString("month_year"));
                    feeInfoModel.setPaidAmount(period.getString("paid_amount"));
                    feeInfoModel.setStatus(period.getString("status"));
                    JSONArray fees = period.getJSONArray("fees");
                    for (int j = 0; j < fees.length(); j++) {
                        FeeContentModel fee = new FeeContentModel();
                        fee.setKey(fees.getJSONObject(j).getString("key"));
                        fee.setValue(fees.getJSONObject(j).getString("value"));
                        feeInfoModel.getArrayList().add(fee);
                    }
                    feeinfoModels.add(feeInfoModel);
                }
                // One refresh after the whole loop, so the list is redrawn once with all periods.
                feeList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                // no fee periods to list
            }
        }
    }

    private class GetFeeInfomation extends AsyncTask<String, String, String> {

        /**
         * A task instance can execute only once, so this field starts null and onPreExecute always
         * creates a new dialog for it.
         */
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
            feeinfoModels.clear();
        }

        @Override
        protected String doInBackground(String... param) {
            // Stays null if the call or the body read throws IOException; onPostExecute treats
            // null as no data.
            String jsonData = null;
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("student_id", param[0])
                    .build();
            Request request = new Request.Builder()
                    .url("https://school-portal.example/school/webservices/index.php?act=SA_154")
                    .post(formBody)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {
            }
            if (response != null) {
                try {
                    jsonData = response.body().string();
                } catch (IOException e) {
                }
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String res) {
            // Dismissed first so the dialog closes on every outcome below.
            progressDialog.dismiss();
            if (res != null) {
                try {
                    JSONObject object = new JSONObject(res);

                    boolean success = object.getBoolean("success");

                    if (success) {
                        JSONObject jsonobject = object.getJSONObject("data");

                        // The detail field holds HTML that is loaded directly as text/html in
                        // UTF-8 with an empty base URL, rather than fetched from a page address.
                        webView.loadDataWithBaseURL("", jsonobject.getString("detail"), "text/html", "UTF-8", "");

                        // Scrollbars are hidden and pinch zoom is enabled while the on-screen zoom
                        // buttons stay hidden.
                        webView.setVerticalScrollBarEnabled(false);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.setHorizontalScrollBarEnabled(false);
                        webView.getSettings().setDisplayZoomControls(false);
                    } else {
                        // A false success flag, a malformed JSON body and a null response all end
                        // the same way: the no-data message replaces the WebView.
                        no_data.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    no_data.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            } else {
                no_data.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }
    }
}
