/*
 * Lists school circulars grouped by date, with a search box and, when allowed, a button that opens
 * UploadCircular. LoadList posts to the web service and turns each dated group into a
 * NewNotificationModel holding one ListItem per circular. The adapter in listAdaptor is shown
 * first with an empty list, then replaced once the data arrives. The text watcher filters through
 * whichever adapter the field holds at the moment. The static isRefresh flag makes onResume reload
 * the list once.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.UploadCircular;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.ListAdaptor;
import com.torrovo.new_model.ListItem;
import com.torrovo.new_model.NewNotificationModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCircular extends Fragment{

	SessionManager sessionManager;
	RecyclerView recyclerView;
	TextView empty;
	/**
	 * Holds the "success" flag from the latest response.
	 */
	boolean success = false;
	ListAdaptor listAdaptor;
	ArrayList<NewNotificationModel> newNotificationModels = new ArrayList<>();
	/**
	 * Replaced by the fragment argument. The argument must be present and non-null, because it is
	 * compared with equals below.
	 */
	String modify_allowed = "0";
	ProgressDialog progressDialog;
	/**
	 * Static, so all instances share one flag. onResume reloads the list when the flag is true and
	 * then clears it.
	 */
	public static boolean isRefresh = false;

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.new_notification, container, false);
		sessionManager = SessionManager.getInstance(getActivity());
		modify_allowed = getArguments().getString("modify_allowed");
		// Cleared here because setupRecyclerView already starts a load, so the first onResume does
		// not load again.
		isRefresh = false;
		setupRecyclerView(rootView);
		return rootView;
	}

	private void setupRecyclerView(View v) {
		empty = v.findViewById(R.id.empty);
		TextView menuItem =  getActivity().findViewById(R.id.txtDatePic);
		TextView menuItem1 = getActivity().findViewById(R.id.paynow);


		menuItem1.setVisibility(View.GONE);
		menuItem.setVisibility(View.GONE);
		recyclerView = v.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));

		// Must exist before LoadList runs, because onPreExecute notifies this adapter.
		listAdaptor = new ListAdaptor(getActivity(), newNotificationModels, recyclerView);
		recyclerView.setAdapter(listAdaptor);

		// The student id is sent in the request's "date" field.
		new LoadList().execute(sessionManager.getStudentId());

		ImageView updateNotification = v.findViewById(R.id.updateNotification);
		if(modify_allowed.equals("1")){
			updateNotification.setVisibility(View.VISIBLE);
		} else {
			updateNotification.setVisibility(View.GONE);
		}
		updateNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(),UploadCircular.class));
			}
		});

		final EditText inputSearch = v.findViewById(R.id.inputSearch);
		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				try{
					// Runs after every edit. Errors from the adapter's filter are ignored.
					listAdaptor.filter(arg0.toString());
				}catch (Exception ignored){

				}

			}
		});

	}

	private class LoadList extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
				progressDialog.show();
			} else {
				progressDialog.show();
			}

			// Clearing before each load stops reloads from onResume from duplicating groups.
			newNotificationModels.clear();
			listAdaptor.notifyDataSetChanged();

		}

		@Override
		protected String doInBackground(String... arg) {
			OkHttpClient client = new OkHttpClient();
			String MyResponse = null;
			RequestBody formBody = new FormEncodingBuilder()
					.add("date", arg[0])
					.build();
			Request request = new Request.Builder()
					.url("https://portal.example/school/webservices/index.php?act=SA_73__1")
					.post(formBody)
					.build();
			Response response = null;
			try {
				response = client.newCall(request).execute();
			} catch (IOException ignored) {
			}
			if (response != null) {
				try {
					MyResponse = response.body().string();
				} catch (IOException ignored) {
				}
			}
			return MyResponse;
		}

		@Override
		protected void onPostExecute(String mFeedName) {

			if (mFeedName != null) {
				try {
					final JSONObject jsonRootObject = new JSONObject(mFeedName);
					success = jsonRootObject.getBoolean("success");
					if (success) {
						JSONArray data = jsonRootObject.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							NewNotificationModel newNotificationModel = new NewNotificationModel();
							// Each data row is one date, and its "content" array holds that date's
							// circulars.
							JSONArray content = jsonObject.getJSONArray("content");

							ArrayList<ListItem> listItemsList = new ArrayList<>();
							for (int j = 0; j < content.length(); j++) {
								JSONObject jsonObject1 = content.getJSONObject(j);
								ListItem listItem = new ListItem();
								listItem.setDescription(jsonObject1.getString("CIRCULAR_DESCRIPTION"));
								listItem.setPta_id(jsonObject1.getString("ID"));
								listItem.setSender("");
								listItem.setAttachment(jsonObject1.getString("CIRCULAR_UPLOAD"));
								// Every circular gets the "circular_edit" icon type.
								listItem.setShowIconType("circular_edit");
								listItem.setTitle(jsonObject1.getString("CIRCULAR_TITLE"));
								listItemsList.add(listItem);
							}

							String inputString = jsonObject.getString("CIRCULAR_DATE");
							// A yyyy-MM-dd value becomes yyyy-MMM-dd: split[2] is the day,
							// split[1] the English month abbreviation and split[0].substring(2)
							// the two-digit year. An unparsable date leads to an exception that
							// the catch below shows as a toast.
							String[] split = parseDateToddMMyyyy(inputString).split("-");
							newNotificationModel.setDateCategoryName(split[2]);
							newNotificationModel.setYear_month(split[1] + " " + split[0].substring(2));
							newNotificationModel.setListItems(listItemsList);
							newNotificationModels.add(newNotificationModel);
						}
						// Replaces the setup adapter, so later searches filter the new data.
						listAdaptor = new ListAdaptor(getActivity(),newNotificationModels,recyclerView);
						recyclerView.setAdapter(listAdaptor);
						listAdaptor.notifyDataSetChanged();
						empty.setVisibility(View.GONE);
					} else {
						listAdaptor.notifyDataSetChanged();
						empty.setVisibility(View.VISIBLE);
						// On failure the reason is read from "message", not from "data".
						empty.setText(jsonRootObject.getString("message"));
					}


				} catch (Exception e) {
					// Groups parsed before the error stay in the list.
					listAdaptor.notifyDataSetChanged();
					Toast.makeText(getActivity(),""+e.getMessage(),Toast.LENGTH_SHORT).show();
				}
			} else {
				// Null means the request threw or its body could not be read.
				empty.setVisibility(View.VISIBLE);
				empty.setText("Check your internet connection. Please try again");
			}
			try {
				// Dismissed after every branch, and errors are ignored.
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isRefresh){
			isRefresh = false;
			new LoadList().execute(sessionManager.getStudentId());
		}

	}

	@Nullable
	public String parseDateToddMMyyyy(String time) {
		String inputPattern = "yyyy-MM-dd";
		String outputPattern = "yyyy-MMM-dd";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,Locale.US);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.US);
		Date date = null;
		String str = null;
		try {
			try {
				date = inputFormat.parse(time);
			} catch (Exception ignored) {
			}
			str = outputFormat.format(date);
		} catch (ParseException ignored) {
		}
		return str;
	}


}
