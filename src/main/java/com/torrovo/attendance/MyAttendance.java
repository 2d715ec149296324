/*
 * Shows the signed-in user's attendance as a month calendar inside a fragment. On creation, and
 * again on every month change, a background POST is started for the selected month. The user type
 * picks either the student or the teacher request, and the newest task is kept in loading so that
 * only its answer is drawn. The answer is parsed on the main thread into day keys spread over one
 * map per status, plus the union map and the integers list, all fields shared with
 * GridCellAdapter. The adapter reads integers only when it is built and reads the maps as each
 * cell is drawn, so every parse ends by building a fresh adapter.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.CustomProgressDialog;
import com.torrovo.help.SessionManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyAttendance to display attendance record.
 */
public class MyAttendance extends Fragment implements View.OnClickListener {
    /**
     * Pattern for the header text: the full month name, then the four-digit year, formatted in the
     * locale taken from the session language.
     */
    private static final String dateTemplate = "MMMM yyyy";
    /**
     * Session singleton, read for the user type code and for the ids sent as userid. It is
     * assigned first thing in onCreateView, before anything else uses it.
     */
    SessionManager sessionManager;
    /**
     * Day numbers (1 to 31) that have a record of any status in the month being loaded. Each
     * task's onPreExecute clears it and onPostExecute fills it. printMonth reads it to tag those
     * days WHITE2 instead of WHITE. Duplicates can occur, but only contains is used.
     */
    ArrayList<Integer> integers = new ArrayList<>();
    /**
     * Calendar kept on the first day of the shown month; it is only formatted into the header
     * text.
     */
    private Calendar _calendar;
    /**
     * month is 1-based (1 to 12). Together with year it is both the month drawn and the month
     * requested, and onClick wraps both across year boundaries.
     */
    private int month, year;
    /** The month load started last: an earlier one that answers later is not drawn. */
    private AsyncTask<String, String, String> loading;
    /**
     * Adapter attached to calendarView. It is always replaced by a new instance rather than
     * updated, because its cell list is built only in its constructor.
     */
    private GridCellAdapter adapter;
    private ImageView prevMonth;
    private TextView currentMonth;
    private ImageView nextMonth;
    private GridView calendarView;
    /**
     * Union of every day that has a record of any status; a key here switches the marker view on
     * in getView. Keys are day numbers as strings without a leading zero, such as "7". Values are
     * row or array indexes that getView never reads.
     */
    HashMap<String, Integer> map = new HashMap<>();
    /**
     * One map per status: a day key in a map gives that day the status's marker background. Only
     * containsKey is used, so values do not matter. When a day sits in several maps, the map
     * tested last in getView decides the drawable.
     */
    HashMap<String, Integer> PresentMap = new HashMap<>();
    HashMap<String, Integer> AbsentMap = new HashMap<>();
    HashMap<String, Integer> CasualLeaveMap = new HashMap<>();
    HashMap<String, Integer> CompensatoryOffMap = new HashMap<>();
    HashMap<String, Integer> WeeklyOffMap = new HashMap<>();
    HashMap<String, Integer> SummerVacationMap = new HashMap<>();
    HashMap<String, Integer> SickLeaveMap = new HashMap<>();
    HashMap<String, Integer> PriviledegeMap = new HashMap<>();
    HashMap<String, Integer> MaternityLeaveMap = new HashMap<>();
    HashMap<String, Integer> LWPMap = new HashMap<>();
    HashMap<String, Integer> LeaveMap = new HashMap<>();
    HashMap<String, Integer> HolidayMap = new HashMap<>();
    HashMap<String, Integer> HalfDayMap = new HashMap<>();
    /**
     * HOP and the maps after it are filled only by the teacher reply; the student reply never
     * writes to them.
     */
    HashMap<String, Integer> HOP = new HashMap<>();
    HashMap<String, Integer> PPLD_WO = new HashMap<>();
    HashMap<String, Integer> PLD_HO_HALF = new HashMap<>();
    HashMap<String, Integer> ALD = new HashMap<>();
    HashMap<String, Integer> ALD_WO = new HashMap<>();
    HashMap<String, Integer> HALF_PLD_WO = new HashMap<>();
    HashMap<String, Integer> L_ML = new HashMap<>();
    HashMap<String, Integer> WO_ML = new HashMap<>();
    HashMap<String, Integer> WOA = new HashMap<>();
    HashMap<String, Integer> ALD_HO = new HashMap<>();
    Context context;
    /**
     * Moment the fragment object was created. Its month and year become the first values of
     * selectedMonth and selectedYear.
     */
    Date today = new Date();
    /**
     * Two-digit day-of-month format in the session language, used in getView to turn a cell's day
     * string into its button text.
     */
    SimpleDateFormat dateDigit;
    /**
     * Both formats use the US locale, so the month and year sent to the server are written with
     * Western digits whatever the session language is.
     */
    SimpleDateFormat currentMonthFormat = new SimpleDateFormat("MM", Locale.US);
    SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyy", Locale.US);
    /**
     * Month ("01" to "12") and year of the shown calendar, as strings. They are sent as the
     * request's month and year fields and passed to the detail screens. They start empty and are
     * set in onCreateView and setGridCellAdapterToDate.
     */
    String selectedMonth = "", selectedYear = "";
    TextView attendanceByMonth;
    TextView attendanceByYear;
    /**
     * Value sent as userid: the employee id for user types 2 and 3, the employee number for every
     * other type.
     */
    String studentId = "";
    /**
     * View from the hosting activity's layout rather than this fragment's. It is cleared and
     * hidden while this screen is shown, and hidden again in onDestroy.
     */
    TextView menuItem;
    /**
     * Zero-based Calendar month of the start date, whereas month is 1-based: for January
     * monthIndex is 0 and month is 1.
     */
    int monthIndex;
    /**
     * Header formatter. It must exist before iniStuff runs, because iniStuff formats the header
     * with it.
     */
    SimpleDateFormat getCurrentMonthFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Installs a thread policy that permits every operation, so StrictMode raises no penalty
        // for anything done on this thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        sessionManager = SessionManager.getInstance(getActivity());
        // new Locale takes the stored language selection as a language code, so the month name in
        // the header follows the user's chosen language.
        getCurrentMonthFormat = new SimpleDateFormat(dateTemplate, new Locale(sessionManager.getLanguageSelection()));
        dateDigit = new SimpleDateFormat("dd", new Locale(sessionManager.getLanguageSelection()));
        View rootView = inflater.inflate(R.layout.fragment_attendance_parent, container, false);
        context = getActivity();

        // Looked up through the activity because the view is outside this fragment's layout. It is
        // emptied, given the overflow drawable and then hidden.
        menuItem = (TextView) getActivity().findViewById(R.id.txtDatePic);
        menuItem.setText("");
        menuItem.setBackgroundResource(R.drawable.ic_action_overflow);
        menuItem.setVisibility(View.GONE);
        // Sets month, year and _calendar to the current month and binds the arrows, header, grid
        // and detail links. It must run before the load below, because the load's result is drawn
        // into calendarView.
        iniStuff(rootView);

        // If formatting throws, the fields keep their empty defaults, and the first request then
        // carries empty month and year values.
        try {
            selectedMonth = currentMonthFormat.format(today);
            selectedYear = currentYearFormat.format(today);
        } catch (Exception ignored) {
        }
        // User types 2 and 3 load through the student request keyed by employee id; all other
        // types use the teacher request keyed by employee number. The running task is stored in
        // loading so that a later month change can supersede it.
        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            studentId = sessionManager.getEmpId();
            loading = new LoadStudentRecord().execute(studentId, selectedMonth, selectedYear);
        } else {
            studentId = sessionManager.getEmpNo();
            loading = new LoadTeacherRecord().execute(studentId, selectedMonth, selectedYear);
        }
        return rootView;
    }

    /**
     * onResume adapter set.
     */
    @Override
    public void onResume() {
        // Draws a calendar for month and year from whatever the shared maps hold right now. If the
        // load started in onCreateView has not answered yet, this shows a bare grid until
        // onPostExecute replaces the adapter. On returning from a detail screen, the maps still
        // hold the last reply, so the markers reappear without a new request.
        super.onResume();
        adapter = new GridCellAdapter(getActivity().getApplicationContext(),
                R.id.calendar_day_gridcell, month, year);
        calendarView.setAdapter(adapter);
    }

    /**
     * parseDateToddMMyyyy.
     */
    public String parseDateToddMMyyyy(String time) {
        // Reformats a yyyy-MM-dd string as yyyy-MMM-dd with an English month abbreviation, so a
        // month part "03" becomes "Mar". If parsing fails, date stays null and format then throws.
        // That exception is swallowed too, and the method returns null.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
        } catch (Exception ignored) {
        }
        try {
            str = outputFormat.format(date);
        } catch (Exception ignored) {
        }
        return str;
    }

    /**
     * iniStuff () method.
     *
     * @param rootView rootView.
     */
    private void iniStuff(View rootView) {
        // Calendar.MONTH is zero-based, so month adds 1 to match the 1-based value used by onClick
        // and sent in requests; monthIndex keeps the raw value.
        _calendar = Calendar.getInstance(Locale.getDefault());
        month = _calendar.get(Calendar.MONTH) + 1;
        monthIndex = _calendar.get(Calendar.MONTH);
        year = _calendar.get(Calendar.YEAR);
        prevMonth = (ImageView) rootView.findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        currentMonth = (TextView) rootView.findViewById(R.id.currentMonth);
        // Header starts on the current month, formatted as month name and year in the session
        // language.
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        nextMonth = (ImageView) rootView.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        calendarView = (GridView) rootView.findViewById(R.id.calendar);
        attendanceByYear = (TextView) rootView.findViewById(R.id.attendanceByYear);
        attendanceByMonth = (TextView) rootView.findViewById(R.id.attendanceByMonth);

        // Opens a detail screen for the month and year on screen. User types 4, 1 and 10 get
        // MyAttendanceDetail with the employee number and a month-year act value. Every other type
        // gets MyAttendanceDetailStudent with the employee id. This test is not the one used to
        // pick the loader, which sends only types 2 and 3 to the student request.
        attendanceByMonth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("1") || sessionManager.getUserTypeCode().equals("10")) {
                    Intent myAttendance = new Intent(getActivity(), MyAttendanceDetail.class);
                    myAttendance.putExtra("month", selectedMonth);
                    myAttendance.putExtra("year", selectedYear);
                    myAttendance.putExtra("act", "SA_BioMaxAttendanceByMonthYear");
                    myAttendance.putExtra("user", sessionManager.getEmpNo());
                    startActivity(myAttendance);

                } else {
                    Intent myAttendance = new Intent(getActivity(), MyAttendanceDetailStudent.class);
                    myAttendance.putExtra("month", selectedMonth);
                    myAttendance.putExtra("year", selectedYear);
                    myAttendance.putExtra("act", "SA_77_1_1");
                    myAttendance.putExtra("user", sessionManager.getEmpId());
                    startActivity(myAttendance);
                }
            }
        });
        // Same split by user type as the month link, but month is passed empty so the detail
        // screen receives only the year. The student branch sends the same act value as in the
        // month link, so the empty month is the only difference in its extras.
        attendanceByYear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (sessionManager.getUserTypeCode().equals("4") || sessionManager.getUserTypeCode().equals("1") || sessionManager.getUserTypeCode().equals("10")) {
                    Intent myAttendance = new Intent(getActivity(), MyAttendanceDetail.class);
                    myAttendance.putExtra("month", "");
                    myAttendance.putExtra("year", selectedYear);
                    myAttendance.putExtra("act", "SA_BioMaxAttendanceByYear");
                    myAttendance.putExtra("user", sessionManager.getEmpNo());
                    startActivity(myAttendance);


                } else {
                    Intent myAttendance = new Intent(getActivity(), MyAttendanceDetailStudent.class);
                    myAttendance.putExtra("month", "");
                    myAttendance.putExtra("year", selectedYear);
                    myAttendance.putExtra("act", "SA_77_1_1");
                    myAttendance.putExtra("user", sessionManager.getEmpId());
                    startActivity(myAttendance);
                }

            }
        });

    }

    /**
     * Moves the screen to a 1-based month and year and starts a load for it. twodigits turns month
     * 3 into selectedMonth "03". The method does not rebuild the adapter: the old grid stays
     * visible until the new task's onPostExecute replaces it. Reassigning loading makes any
     * earlier task's reply be dropped when it arrives.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        selectedMonth = twodigits.format(month);
        selectedYear = String.valueOf(year);
        // Calendar months are zero-based, hence month - 1. Day 1 is valid in every month, so set
        // never rolls into the next month.
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));


        if (sessionManager.getUserTypeCode().equals("2") || sessionManager.getUserTypeCode().equals("3")) {
            studentId = sessionManager.getEmpId();
            loading = new LoadStudentRecord().execute(studentId, selectedMonth, selectedYear);
        } else {
            studentId = sessionManager.getEmpNo();
            loading = new LoadTeacherRecord().execute(studentId, selectedMonth, selectedYear);
        }


    }

    /**
     * onClick() method.
     *
     * @param v v.
     */
    @Override
    public void onClick(View v) {
        // Steps one month back or forward with wrap-around. Previous from month 1 gives 12 of year
        // - 1; next from month 12 gives 1 of year + 1. Each branch then reloads through
        // setGridCellAdapterToDate.
        if (v == prevMonth) {
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }

            setGridCellAdapterToDate(month, year);
        }
        if (v == nextMonth) {

            // month > 11 holds only for 12, the last valid month, so next wraps to January of the
            // following year.
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }
            setGridCellAdapterToDate(month, year);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * isOnline() method.
     */
    public boolean isOnline() {
        // True only when an active network exists and reports connected or connecting.
        // getActiveNetworkInfo is called twice, and both calls must return a network for the
        // result to be true.
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // menuItem belongs to the activity, so it is hidden once more as this fragment is
        // destroyed.
        menuItem.setVisibility(View.GONE);
    }

    /**
     * Pads a month number to two digits: 3 becomes "03" and 12 stays "12". As an instance field it
     * is initialised when the fragment object is created, before any method here runs, so its
     * position in the class does not matter.
     */
    DecimalFormat twodigits = new DecimalFormat("00");

    /**
     * Loads the day-wise attendance of a teacher for a month.
     */
    private class LoadTeacherRecord extends AsyncTask<String, String, String> {
        /**
         * ProgressDialog.
         */
        private ProgressDialog progressDialog;

        /**
         * onPreExecute method.
         */
        protected void onPreExecute() {
            // Runs on the main thread before the request. It empties integers, map and every
            // status map, so days from the previously shown month cannot appear in this one. Any
            // adapter built before this task answers therefore draws a bare calendar.
            super.onPreExecute();
            integers.clear();
            PresentMap.clear();
            AbsentMap.clear();
            CasualLeaveMap.clear();
            CompensatoryOffMap.clear();
            WeeklyOffMap.clear();
            SummerVacationMap.clear();
            SickLeaveMap.clear();
            PriviledegeMap.clear();
            MaternityLeaveMap.clear();
            LWPMap.clear();
            LeaveMap.clear();
            HolidayMap.clear();
            HalfDayMap.clear();
            HOP.clear();
            PPLD_WO.clear();
            PLD_HO_HALF.clear();
            ALD.clear();
            ALD_WO.clear();
            HALF_PLD_WO.clear();
            L_ML.clear();
            WO_ML.clear();
            WOA.clear();
            ALD_HO.clear();
            map.clear();
            // Each task object has its own dialog. It is shown here and dismissed in onPostExecute
            // even when that task's reply is dropped.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Nullable
        @Override
        protected String doInBackground(String... args) {

            // Runs off the main thread. args are userid, month and year in that order, as passed
            // to execute. They are posted as a form together with the act value for the day-wise
            // teacher report, and the raw response body is returned. A failed call or a failed
            // body read returns null, which onPostExecute treats as no data.
            String responseDataa = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", args[0])
                    .add("month", args[1])
                    .add("year", args[2])
                    .add("act", "SA_BioMaxAttendanceDayWiseByMonthYear")
                    .build();
            Request request = new Request.Builder().url("https://school.example/school/webservices/index.php?").post(formBody).build();
            Response response = null;
            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException ignored) {
            }

            if (response != null) {
                try {
                    responseDataa = response.body().string();
                } catch (IOException ignored) {
                }
            }
            return responseDataa;
        }

        /**
         * onPostExecute() method.
         */
        protected void onPostExecute(@Nullable String result) {
            // dismiss the dialog
            try {
                // Exceptions from dismiss are swallowed so that the rest of the result handling
                // still runs.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            // A task that a later month change has replaced in loading stops here, after closing
            // its own dialog. This way, a slow reply for an earlier month never overwrites the
            // month on screen.
            if (loading != this) {
                return;
            }
            // No response: the grid for month and year is drawn from the maps emptied in
            // onPreExecute, so it shows no markers.
            if (result == null) {
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                calendarView.setAdapter(adapter);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The reply must be an object with a boolean success. When success is true, data
                // is an array of rows, each carrying DetailedStatusCode and AttendanceDate. A
                // missing key throws JSONException, which jumps to the catch below and draws
                // whatever rows were already sorted.
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject detail = jsonArray.getJSONObject(i);

                        // Each row's code is compared, ignoring case, against every known code.
                        // The codes are distinct strings, so a row lands in at most one status
                        // map, plus map and integers. Rows with an unknown code are skipped.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("A")) {
                            // The day is the third dash-separated part of AttendanceDate. One
                            // leading zero is removed to match the keys getView looks up: "07"
                            // becomes "7", and "17" stays "17". Every branch below repeats the
                            // same conversion.
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }

                            // i is the row's index in data; getView uses only the key.
                            map.put(day, i);
                            AbsentMap.put(day, i);
                            integers.add(Integer.parseInt(day));

                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("P")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            PresentMap.put(day, i);
                            integers.add(Integer.parseInt(day));

                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("WO")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            WeeklyOffMap.put(day, i);
                            integers.add(Integer.parseInt(day));

                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("L(CL)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            CasualLeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));

                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("CO")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            CompensatoryOffMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // The code spelled with the one-half sign and the code spelled with 1/2
                        // both go to HalfDayMap.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("½PLD")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            HalfDayMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            HalfDayMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("HO")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            HolidayMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("HOP")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            HOP.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // Both spellings of this code, with the one-half sign or with 1/2, go to
                        // PPLD_WO.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("½PPLD(WO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            PPLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("1/2PPLD(WO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            PPLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        // This else-if chain also covers ALD, ALD(WO) and ALD(HO). Because every
                        // code in it is a distinct string, chaining them behaves the same as
                        // separate ifs.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("½PLD(HO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            PLD_HO_HALF.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD(HO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            PLD_HO_HALF.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("ALD")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            ALD.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("ALD(WO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            ALD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("ALD(HO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            ALD_HO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // Both spellings go to HALF_PLD_WO. The WO suffix makes this a different
                        // code from the (HO) one handled above.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("½PLD(WO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            HALF_PLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD(WO)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            HALF_PLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }


                        // L(ML) has its own map, separate from plain ML and from WO(ML).
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("L(ML)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            L_ML.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        // The code written with or without a space before the parenthesis goes to
                        // WO_ML either way.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("WO(ML)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            WO_ML.put(day, i);
                            integers.add(Integer.parseInt(day));
                        } else if (detail.getString("DetailedStatusCode").equalsIgnoreCase("WO (ML)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            WO_ML.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }


                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("WOA")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            WOA.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        // The comparison covers the whole string, so only a bare L matches here;
                        // L(CL), L(PL) and the other bracketed codes do not.
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("L")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            LeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("LWP")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            LWPMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("ML")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            MaternityLeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("L(PL)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            PriviledegeMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("L(SL)")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            SickLeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        if (detail.getString("DetailedStatusCode").equalsIgnoreCase("SV")) {
                            String day = detail.getString("AttendanceDate").split("-")[2];
                            if (day.startsWith("0")) {
                                day = day.substring(1);
                            }
                            map.put(day, i);
                            SummerVacationMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                    }//for end
                    // The adapter is built only after the loop because printMonth reads integers
                    // in its constructor to choose WHITE2 for days with a record. An adapter built
                    // before parsing would show every day as WHITE. Here it is built, set and
                    // notified twice, and the second instance is the one left attached.
                    adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    calendarView.invalidate();
                } else {

                    // success is false: the maps stay as emptied by onPreExecute, so the grid is
                    // drawn without markers.
                    adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    calendarView.invalidate();
                }
            } catch (JSONException e) {
                // On malformed JSON or a missing key, the stack trace is printed and the grid is
                // redrawn with any rows sorted before the failure.
                e.printStackTrace();
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                calendarView.setAdapter(adapter);
            }
        }
    }

    /**
     * Student counterpart of LoadTeacherRecord. It has the same lifecycle, the same loading check
     * and the same shared maps, but uses a different act value, and its reply is grouped by status
     * name instead of by row.
     */
    private class LoadStudentRecord extends AsyncTask<String, String, String> {
        /**
         * ProgressDialog.
         */
        private ProgressDialog progressDialog;

        /**
         * onPreExecute method.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties integers, map and the thirteen status maps this reply can fill. HOP and the
            // maps after it are filled only by the teacher task.
            integers.clear();
            PresentMap.clear();
            AbsentMap.clear();
            CasualLeaveMap.clear();
            CompensatoryOffMap.clear();
            WeeklyOffMap.clear();
            SummerVacationMap.clear();
            SickLeaveMap.clear();
            PriviledegeMap.clear();
            MaternityLeaveMap.clear();
            LWPMap.clear();
            LeaveMap.clear();
            HolidayMap.clear();
            HalfDayMap.clear();
            map.clear();
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(getActivity());
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            // Same form POST as the teacher task, with the student act value. args are id, month
            // and year. The method returns null when the call or the body read fails.
            String responseDataa = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", args[0])
                    .add("month", args[1])
                    .add("year", args[2])
                    .add("act", "SA_77_2")
                    .build();
            Request request = new Request.Builder().url("https://school.example/school/webservices/index.php?").post(formBody).build();
            Response response = null;

            try {
                response = okHttpClient.newCall(request).execute();
            } catch (IOException ignored) {
            }
            if (response != null) {
                try {
                    responseDataa = response.body().string();
                } catch (IOException ignored) {
                }
            }
            return responseDataa;
        }

        /**
         * onPostExecute() method.
         */
        protected void onPostExecute(@Nullable String result) {
            // dismiss the dialog

            try {
                // Dialog errors are swallowed so that the stale check and drawing still run.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }

            // A reply from a task that is no longer in loading is dropped after its dialog closes,
            // so only the most recently requested month is drawn.
            if (loading != this) {
                return;
            }

            // The reply is an object with a boolean Status, where each status name maps to an
            // array of day values. A key that is absent or JSON null is skipped, so a month with
            // no absences simply has no Absent entry.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Status")) {
                        if (jsonObject.has("Present") && !jsonObject.isNull("Present")) {
                            // Each element is converted with toString, so a day may arrive as a
                            // number or as a string. Both 5 and "05" end up as key "5" after the
                            // leading zero is removed below.
                            JSONArray values = jsonObject.getJSONArray("Present");
                            ArrayList<String> PresentArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    PresentArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < PresentArrayList.size(); i++) {
                                String day = PresentArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                // i is the index within this status's array, so values repeat
                                // across statuses; only the keys are read later.
                                map.put(day, i);
                                PresentMap.put(day, i);
                                integers.add(Integer.parseInt(day));

                            }
                        }

                        if (jsonObject.has("Absent") && !jsonObject.isNull("Absent")) {
                            JSONArray values = jsonObject.getJSONArray("Absent");
                            ArrayList<String> AbsentArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    AbsentArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < AbsentArrayList.size(); i++) {
                                String day = AbsentArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                AbsentMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        // Status names are matched exactly, including spaces and case, so the
                        // reply must use "Casual Leave" and the other names as written here.
                        if (jsonObject.has("Casual Leave") && !jsonObject.isNull("Casual Leave")) {
                            JSONArray values = jsonObject.getJSONArray("Casual Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                CasualLeaveMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        if (jsonObject.has("Compensatory Off") && !jsonObject.isNull("Compensatory Off")) {
                            JSONArray values = jsonObject.getJSONArray("Compensatory Off");
                            // The local list name is reused from the previous block, but each
                            // block builds a fresh list; these days go to CompensatoryOffMap.
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                CompensatoryOffMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        // Half Day entries go to HalfDayMap, the same map that the teacher task
                        // fills from its half-day codes.
                        if (jsonObject.has("Half Day") && !jsonObject.isNull("Half Day")) {
                            JSONArray values = jsonObject.getJSONArray("Half Day");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                HalfDayMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        if (jsonObject.has("Holiday") && !jsonObject.isNull("Holiday")) {
                            JSONArray values = jsonObject.getJSONArray("Holiday");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                HolidayMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }

                        if (jsonObject.has("Leave") && !jsonObject.isNull("Leave")) {
                            JSONArray values = jsonObject.getJSONArray("Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                LeaveMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        if (jsonObject.has("LWP") && !jsonObject.isNull("LWP")) {
                            JSONArray values = jsonObject.getJSONArray("LWP");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                LWPMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        if (jsonObject.has("Maternity Leave") && !jsonObject.isNull("Maternity Leave")) {
                            JSONArray values = jsonObject.getJSONArray("Maternity Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                MaternityLeaveMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }

                        }
                        // Looked up under the exact spelling "Priviledege".
                        if (jsonObject.has("Priviledege") && !jsonObject.isNull("Priviledege")) {
                            JSONArray values = jsonObject.getJSONArray("Priviledege");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                PriviledegeMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        if (jsonObject.has("Sick Leave") && !jsonObject.isNull("Sick Leave")) {
                            JSONArray values = jsonObject.getJSONArray("Sick Leave");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                SickLeaveMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }

                        if (jsonObject.has("Summer Vacation") && !jsonObject.isNull("Summer Vacation")) {
                            JSONArray values = jsonObject.getJSONArray("Summer Vacation");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                SummerVacationMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }
                        // Weekly Off is the last status read. Its days, like all the others, are
                        // added to map and integers as well as to their own map.
                        if (jsonObject.has("Weekly Off") && !jsonObject.isNull("Weekly Off")) {
                            JSONArray values = jsonObject.getJSONArray("Weekly Off");
                            ArrayList<String> CasualLeaveArrayList = new ArrayList<String>();
                            if (values != null) {
                                for (int i = 0; i < values.length(); i++) {
                                    CasualLeaveArrayList.add(values.get(i).toString());
                                }
                            }
                            for (int i = 0; i < CasualLeaveArrayList.size(); i++) {
                                String day = CasualLeaveArrayList.get(i);
                                if (day.startsWith("0")) {
                                    day = day.substring(1);
                                }
                                map.put(day, i);
                                WeeklyOffMap.put(day, i);
                                integers.add(Integer.parseInt(day));
                            }
                        }

                        // Built after every array has been read so that printMonth sees the filled
                        // integers. As in the teacher task, it is set twice, and the second
                        // instance stays attached.
                        adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        calendarView.invalidate();


                    } else {

                        // Status is false: the maps stay as emptied by onPreExecute, so the grid
                        // shows no markers.
                        adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                        calendarView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException ignored) {
                    // A JSON error is swallowed, and the grid is drawn with whatever statuses were
                    // read before the failure.
                    adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                }
            } else {
                // No response: the grid is drawn without markers.
                adapter = new GridCellAdapter(getActivity(), R.id.calendar_day_gridcell, month, year);
                calendarView.setAdapter(adapter);
            }
        }
    }

    /**
     * Adapter class class GridCellAdapter.
     */
    public class GridCellAdapter extends BaseAdapter {

        /**
         * Added to a zero-based loop index to give a 1-based day number for the filler cells.
         */
        private static final int DAY_OFFSET = 1;
        /**
         * Parts of the cell string last split in getView: day, colour tag, month name and year.
         */
        String[] day_color;
        /**
         * One entry per grid cell in row order, each written as "day-TAG-MonthName-year".
         * printMonth fills it once in the constructor and it never changes afterwards, which is
         * why callers build a new adapter for a new month or for new data.
         */
        private final List<String> list;
        private final Context _context;
        /**
         * month array.
         */
        private final String[] months = {"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        /**
         * day array.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30,
                31, 30, 31};
        /**
         * Today's day of month and Calendar.DAY_OF_WEEK value (Sunday is 1), captured when the
         * adapter is built and exposed only through getters.
         */
        private int currentDayOfMonth;
        private int currentWeekDay;
        /**
         * Length of the shown month, with February's leap-year day already added by printMonth.
         */
        private int daysInMonth;
        /**
         * Views of the cell most recently bound in getView. They are reassigned on every call, so
         * they refer to one row at a time.
         */
        private Button gridcell;
        private TextView num_events_per_day;

        /**
         * Holds the fragment's map itself as returned by findNumberOfEventsPerMonth, so it is the
         * same object that getView tests, not a snapshot.
         */
        private final HashMap<String, Integer> eventsPerMonthMap;


        public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {

            // Records today's day and weekday, builds the cell list from the shared integers as
            // they are at this moment, then adds the "0" placeholder keys. Later changes to
            // integers do not reach this adapter.
            this._context = context;
            this.list = new ArrayList<String>();
            Calendar calendar = Calendar.getInstance();
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
            printMonth(month, year);
            eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
        }

        private String getMonthAsString(int i) {
            // i is a zero-based month index, so 0 gives January. Names are always English and
            // appear only in list entries and in button tags.
            return months[i];
        }

        private int getNumberOfDaysOfMonth(int i) {
            // Returns the length of a zero-based month in a common year; printMonth adds
            // February's leap day itself.
            return daysOfMonth[i];
        }

        public String getItem(int position) {
            // Returns the encoded "day-TAG-MonthName-year" string of a cell.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Prints Month
         */
        private void printMonth(int mm, int yy) {
            // Builds list as a Sunday-first grid, with mm 1-based. It starts with grey days of the
            // previous month up to the weekday of the 1st, then every day of this month tagged
            // WHITE2 if it is in integers and WHITE otherwise. Grey days of the next month
            // complete the last week.
            int trailingSpaces = 0;
            int daysInPrevMonth = 0;
            int prevMonth = 0;
            int prevYear = 0;
            int nextMonth = 0;
            int nextYear = 0;

            int currentMonth = mm - 1;
            daysInMonth = getNumberOfDaysOfMonth(currentMonth);
            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
            // Works out the neighbouring months and their years for the filler cells. December's
            // next month is January of yy + 1, and January's previous month is December of yy - 1.
            if (currentMonth == 11) {
                prevMonth = currentMonth - 1;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;
            } else if (currentMonth == 0) {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;
            } else {
                prevMonth = currentMonth - 1;
                nextMonth = currentMonth + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            }

            // DAY_OF_WEEK is 1 for Sunday, so this gives the number of empty cells before the 1st
            // in a Sunday-first row; a month starting on Wednesday (4) gets 3.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            trailingSpaces = currentWeekDay;
            // February has an extra day in a leap year
            if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2) {
                ++daysInMonth;
            }

            // Fills the leading cells with the last days of the previous month. With 3 leading
            // cells and a 31-day previous month, i = 0, 1, 2 gives 29, 30 and 31.
            for (int i = 0; i < trailingSpaces; i++) {

                list.add(String.valueOf((i + daysInPrevMonth - trailingSpaces + DAY_OFFSET))
                        + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);

            }

            for (int i = 1; i <= daysInMonth; i++) {


                // integers holds only the days of the reply parsed last, so the tag reflects that
                // reply. WHITE2 becomes white text in getView.
                if (integers.contains(i)) {
                    list.add(String.valueOf(i) + "-WHITE2" + "-"
                            + getMonthAsString(currentMonth) + "-" + yy);
                } else {
                    list.add(String.valueOf(i) + "-WHITE" + "-"
                            + getMonthAsString(currentMonth) + "-" + yy);
                }


            }

            // The bound list.size() % 7 is re-read after every add, and this pads the grid to a
            // full week. With 33 cells the remainder is 5: i = 0 adds one (34 cells, remainder 6),
            // i = 1 adds one (35, remainder 0), and i = 2 stops, so two cells are added. A list
            // already a multiple of 7 gets none.
            for (int i = 0; i < list.size() % 7; i++) {
                list.add(String.valueOf(i + DAY_OFFSET) + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
            }
        }

        /**
         * @return HashMap of all days that have an attendance entry
         */
        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
            // Puts the key "0" into every shared map and then returns map itself. Grid days start
            // at 1, so "0" never matches a cell, but map is never empty after this call, and the
            // isEmpty guard in getView always passes. The placeholders remain until the next
            // onPreExecute clears them.
            map.put("0", 0);
            PresentMap.put("0", 0);
            AbsentMap.put("0", 0);
            CasualLeaveMap.put("0", 0);
            CompensatoryOffMap.put("0", 0);
            WeeklyOffMap.put("0", 0);
            SummerVacationMap.put("0", 0);
            SickLeaveMap.put("0", 0);
            PriviledegeMap.put("0", 0);
            MaternityLeaveMap.put("0", 0);
            LWPMap.put("0", 0);
            LeaveMap.put("0", 0);
            HolidayMap.put("0", 0);
            HalfDayMap.put("0", 0);
            HOP.put("0", 0);
            PPLD_WO.put("0", 0);
            PLD_HO_HALF.put("0", 0);
            ALD.put("0", 0);
            ALD_WO.put("0", 0);
            HALF_PLD_WO.put("0", 0);
            L_ML.put("0", 0);
            WO_ML.put("0", 0);
            WOA.put("0", 0);
            ALD_HO.put("0", 0);
            return map;
        }

        @Override
        public long getItemId(int position) {
            // A cell's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds one cell. It decodes the cell's list string, shows the marker when the day key
            // is in map, picks the marker background from the status maps, writes the day number,
            // sets a tag and colours the text by tag. convertView is reused when given, so a value
            // left unset for one day stays on the recycled view.
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.screen_gridcell_attendance, parent, false);
            }
            // Get a reference to the Day gridcell
            gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);

            // Each entry has exactly four dash-separated parts, which holds because month names
            // and years contain no dash.
            day_color = list.get(position).split("-");
            // Set the Day GridCell
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];

            num_events_per_day = (TextView) row.findViewById(R.id.num_events_per_day);
            // Only the day number is looked up, not the month. A grey filler cell from a
            // neighbouring month whose number matches a recorded day is therefore given a marker
            // here, and the GREY branch below hides it.
            if (eventsPerMonthMap != null && !eventsPerMonthMap.isEmpty()) {
                if (map.containsKey(theday)) {
                    num_events_per_day.setVisibility(View.VISIBLE);
                } else {
                    num_events_per_day.setVisibility(View.GONE);
                }
                // Each matching map overwrites the background set before it, so the order of these
                // tests is their priority. A day in both AbsentMap and WOA ends with the WOA
                // drawable, which is the absent one. ALD, ALD_WO and ALD_HO share one drawable,
                // and L_ML and WO_ML share another.
                if (PresentMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.present);
                }
                if (AbsentMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.absent);
                }
                if (CasualLeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.casaul_leave);
                }
                if (CompensatoryOffMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.comp_off);
                }
                if (WeeklyOffMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.weekly_off);
                }
                if (SummerVacationMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.summer_vacation);
                }
                if (SickLeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.seek_leave);
                }
                if (PriviledegeMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.priviledge_leave);
                }
                if (MaternityLeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.maternity_leave);
                }
                if (LWPMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.lwp);
                }
                if (LeaveMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.leave);
                }
                if (HolidayMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.holiday);
                }
                if (HalfDayMap.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.half_day);
                }
                if (HOP.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.hop);
                }
                if (PPLD_WO.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.ppld_wo);
                }
                if (PLD_HO_HALF.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.ppld_ho_half);
                }
                if (ALD.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.ald);
                }
                if (ALD_WO.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.ald);
                }
                if (HALF_PLD_WO.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.half_pld_wo);
                }
                if (L_ML.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.lml);
                }
                if (WO_ML.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.lml);
                }
                if (WOA.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.absent);
                }
                if (ALD_HO.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.ald);
                }


            }


            try {
                // The "dd" pattern parses "7" as day 7 and formats it back as "07", so every cell
                // shows two digits in the session language's format. On a ParseException the trace
                // is printed and the button text is left unchanged.
                Date date3 = dateDigit.parse(theday);


                gridcell.setText(dateDigit.format(date3));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The tag joins the day, English month name and year taken from list with dashes, the
            // same layout as the list entry without the colour tag.
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);


            // Account for spaces
            if (day_color[1].equals("GREY")) {

                // Filler cells from neighbouring months stay in the grid only for alignment: the
                // marker is hidden and the day number is drawn transparent.
                num_events_per_day.setVisibility(View.GONE);
                gridcell.setTextColor(Color.TRANSPARENT);

            }
            if (day_color[1].equals("WHITE")) {
                // WHITE days have no record and get black text.
                gridcell.setTextColor(Color.BLACK);
            }
            if (day_color[1].equals("WHITE2")) {
                // WHITE2 days have a record in the parsed reply and get white text.
                gridcell.setTextColor(Color.WHITE);
            }
            if (day_color[1].equals("BLUE")) {
            }
            return row;
        }

        public int getCurrentDayOfMonth() {
            // Returns today's day of month as captured when this adapter was built.
            return currentDayOfMonth;
        }

        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        public void setCurrentWeekDay(int currentWeekDay) {
            // Stores a Calendar.DAY_OF_WEEK value, where Sunday is 1.
            this.currentWeekDay = currentWeekDay;
        }

        public int getCurrentWeekDay() {
            return currentWeekDay;
        }
    }
}
