/*
 * Shows live bus locations as a list, with a student header for some users. For user type codes
 * "2" and "3", LoadRoot first fetches the student's name, stop and bus number, then starts
 * GetDeviceList. Other codes skip the header and go straight to GetDeviceList, which lists every
 * bus. GetDeviceList downloads all vehicles, reverse-geocodes their coordinates in the background
 * and builds BusListModel rows for the RecyclerView. busnameString, which LoadRoot sets, is what
 * GetDeviceList filters on; both tasks share one progress dialog.
 */
package com.torrovo.new_style;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;
import com.torrovo.new_adaptor.NewBusListAdaptor;
import com.torrovo.new_model.BusListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBusRoutes  extends Fragment {

	SessionManager sessionManager;
	TextView  name,stopname,busname, empty;
	LinearLayout hideLayout;
	RecyclerView getBusList;
	NewBusListAdaptor newBusListAdaptor;
	/**
	 * GetDeviceList appends to this list on every run, and nothing here clears it.
	 */
	ArrayList<BusListModel> busListModels = new ArrayList<>();
	/**
	 * Stays "" in the code here and is only handed on to the adapter.
	 */
	private String token = "";
	/**
	 * Holds the bus number from LoadRoot's last data row; GetDeviceList compares it, trimmed, with
	 * each vehicle's trimmed vname.
	 */
	String busnameString = "";
	/**
	 * Created lazily by whichever task runs first, then reused by both.
	 */
	private ProgressDialog progressDialog;

	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState){

		View rootView = inflater.inflate(R.layout.new_bus_route, container, false);
		init(rootView);
		return rootView;
	}

	private void init(View v){
		sessionManager = SessionManager.getInstance(getActivity());
		name = (TextView)v.findViewById(R.id.stdName);
		stopname = (TextView)v.findViewById(R.id.txtBusTop);
		busname  = (TextView)v.findViewById(R.id.txtBusNoHome);
		empty = (TextView)v.findViewById(R.id.empty);
		hideLayout = (LinearLayout)v.findViewById(R.id.hideLayout);

		// Starting GetDeviceList only after LoadRoot succeeds ensures busnameString is set before
		// the vehicle rows are filtered by it.
		if(sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")){
			// The employee id is sent as the "studentid" form field.
			new LoadRoot().execute(sessionManager.getEmpId());
		}else{
			hideLayout.setVisibility(View.GONE);
			new GetDeviceList().execute();

		}


		// Assigning this after the tasks start still works: onPostExecute is posted to the main
		// thread and only runs after init returns.
		getBusList = (RecyclerView)v.findViewById(R.id.getBusList);
		getBusList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
		getBusList.setNestedScrollingEnabled(false);

		// The host activity must contain these two views, or setVisibility fails on a null
		// reference.
		TextView menuItem =  getActivity().findViewById(R.id.txtDatePic);
		TextView menuItem1 = getActivity().findViewById(R.id.paynow);
		menuItem.setVisibility(View.GONE);
		menuItem1.setVisibility(View.GONE);








	}

	private class LoadRoot extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createProgressDialog(getActivity());
				progressDialog.show();
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... arg) {
			String MyResponse = null;
			OkHttpClient client = new OkHttpClient();
			RequestBody formBody = new FormEncodingBuilder()
					.add("studentid",arg[0])
					.add("user_type", sessionManager.getUserTypeCode())
					.build();
			Request request = new Request.Builder()
					.url("https://portal.example/school/webservices/index.php?act=SA_59")
					.post(formBody)
					.build();
			// If the call throws, response stays null and the task returns null, so onPostExecute
			// changes nothing on screen.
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
			// Dismissal errors are swallowed so the response is still parsed.
			try {
				progressDialog.dismiss();
			}catch (Exception ignored) {
			}
			try {
				if (mFeedName != null) {
					JSONObject jsonRootObject = new JSONObject(mFeedName);
					boolean success = jsonRootObject.getBoolean("success");
					if (success) {
						JSONArray data = jsonRootObject.getJSONArray("data");
						// Only the last row survives. For example, rows with bus_number "A" then
						// "B" leave busnameString as "B".
						for (int i = 0; i < data.length(); i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							busnameString = jsonObject.getString("bus_number");
						}
						// std_name and stop_name are read from the root object, not from the data
						// rows.
						name.setText(jsonRootObject.getString("std_name"));
						busname.setText(busnameString);
						stopname.setText(jsonRootObject.getString("stop_name"));
						hideLayout.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						new GetDeviceList().execute();
					} else {
						// On failure, "data" holds a message string instead of an array.
						String message = jsonRootObject.getString("data");
						hideLayout.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						empty.setText(message);
					}

				}
			} catch (Exception e) {
				// Any parse error or missing key ends here, including a missing "success" key.
				empty.setVisibility(View.VISIBLE);
				empty.setText("Record not found");
			}
		}
	}

	private class GetDeviceList extends AsyncTask<String, String, String> {

		/**
		 * Kept as a field, so a later run of the same instance could see an earlier value; each
		 * execute normally uses a new instance.
		 */
		okhttp3.Response response = null;
		/** Each bus's address by "latitude,longitude", looked up in the background. */
		private final HashMap<String, String> addresses = new HashMap<>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createProgressDialog(getActivity());
				progressDialog.show();
			} else {
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			String MyResponse = null;
			// This task uses the okhttp3 client, while LoadRoot uses the com.squareup.okhttp one.
			okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();
			okhttp3.Request request1 = new okhttp3.Request.Builder()
					.url("http://203.0.113.10:9998/api/getData.php?token=YOUR_TOKEN")
					.method("GET", null)
					.build();
			// If execute throws, response stays null. Reading the body then throws into the next
			// catch, MyResponse stays null and parsing fails silently, so onPostExecute receives
			// null.
			try {
				response = client.newCall(request1).execute();
			} catch (IOException e) {
				String message = e.getMessage();
			}
			try {
				MyResponse = response.body().string();
			} catch (Exception e){
				String message = e.getMessage();
			}
			// Geocoding runs here because Geocoder lookups block. onPostExecute only reads the
			// finished map on the main thread.
			try {
				JSONArray buses = new JSONObject(MyResponse).getJSONArray("json");
				// Applies the same filter as onPostExecute, so only rows that will be shown get
				// geocoded.
				boolean ownBusOnly = sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3");
				for (int i = 0; i < buses.length(); i++) {
					String latitude = buses.getJSONObject(i).getString("Lat");
					String longitude = buses.getJSONObject(i).getString("Lngt");
					if (!ownBusOnly || busnameString.trim().equals(buses.getJSONObject(i).getString("vname").trim())) {
						// Example: Lat "29.6" and Lngt "76.9" are stored under "29.6,76.9".
						// Identical coordinates overwrite one entry, and one exception stops
						// geocoding for every later row.
						addresses.put(latitude + "," + longitude, getAddrss(latitude, longitude));
					}
				}
			} catch (Exception ignored) {
			}
			return MyResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// Unlike LoadRoot, the dismiss call is not guarded here.
			progressDialog.dismiss();
			if (null != result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("json");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						// The same user-type split as in init: codes "2" and "3" keep only the bus
						// whose vname matches busnameString.
						if(sessionManager.getUserTypeCode().equals("2")||sessionManager.getUserTypeCode().equals("3")){
							if(busnameString.trim().equals(jsonObject1.getString("vname").trim())){
								BusListModel busListModel = new BusListModel();
								busListModel.setBusName(jsonObject1.getString("vname"));
								busListModel.setIg(jsonObject1.getString("Ignition"));
								busListModel.setSpeed(jsonObject1.getString("Speed"));
								busListModel.setStopped(jsonObject1.getString("Dttime"));
								String latitude = jsonObject1.getString("Lat");
								String longitude = jsonObject1.getString("Lngt");
								// A literal "null" coordinate gets an empty address; it is never
								// looked up in the map.
								if(latitude.equalsIgnoreCase("null")||longitude.equalsIgnoreCase("null")){
									busListModel.setAddress("");
								}else{
									// Returns null if geocoding stopped before reaching this row's
									// coordinates.
									String address = addresses.get(latitude + "," + longitude);
									busListModel.setAddress(address);

								}
								busListModels.add(busListModel);
							}
						}else {
							BusListModel busListModel = new BusListModel();
							busListModel.setBusName(jsonObject1.getString("vname"));
							busListModel.setIg(jsonObject1.getString("Ignition"));
							busListModel.setSpeed(jsonObject1.getString("Speed"));
							busListModel.setStopped(jsonObject1.getString("Dttime"));
							String latitude = jsonObject1.getString("Lat");
							String longitude = jsonObject1.getString("Lngt");
							if(latitude.equalsIgnoreCase("null")||longitude.equalsIgnoreCase("null")){
								busListModel.setAddress("");
							}else {
								String address = addresses.get(latitude + "," + longitude);
								busListModel.setAddress(address);

							}
							busListModels.add(busListModel);

						}
					}
					// A new adapter is made on each run, over the full accumulated list.
					newBusListAdaptor = new NewBusListAdaptor(getActivity(), busListModels,getBusList, token);
					getBusList.setAdapter(newBusListAdaptor);
					newBusListAdaptor.notifyDataSetChanged();



				} catch (JSONException e) {
					// On a JSON error, rows added before the failure stay in busListModels, but no
					// adapter is set.
					String message = e.getMessage();
				}
			}
			super.onPostExecute(result);
		}
	}

	// Reverse-geocodes the coordinates to the first address line, or "" when none is found.
	private String getAddrss(String latitude, String longitude) {
		StringBuilder stringBuilder = new StringBuilder();
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try {
			// Maps "null" to 0.0 so parseDouble succeeds. A value that is not numeric still
			// throws, and the caller's catch handles it.
			if(latitude.equalsIgnoreCase("null"))
				latitude = "0.0";
			if(longitude.equalsIgnoreCase("null"))
				longitude = "0.0";

			// Asks for at most one result; only its first address line is appended.
			List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude),
					Double.parseDouble(longitude), 1);
			if (addresses != null && !addresses.isEmpty()) {
				String add = addresses.get(0).getAddressLine(0);
				String sublocality = addresses.get(0).getLocality();
				String area = addresses.get(0).getAdminArea();
				String country = addresses.get(0).getCountryName();
				String postalCode = addresses.get(0).getPostalCode();
				String knownName = addresses.get(0).getFeatureName();
				stringBuilder.append(add);
			}
		} catch (IOException e) {
			// On an IOException the builder is still empty, so "" is returned.
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

}
