/*
 * Shows a month calendar of one person's daily attendance, colouring each day by the status the
 * web service reports. onCreate reads the id and name from the launching Intent and starts a
 * LoadTeacherRecord task for the current month. The task POSTs the id, month and year, then files
 * each returned day number into one of the shared per-status HashMaps and into integers.
 * GridCellAdapter reads those shared collections to build and colour the grid cells. The arrows
 * move month and year and start a new load, and the loading field makes sure only the newest load
 * redraws the grid.
 */
package com.torrovo.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
 * Listens for clicks on both month arrows through onClick. All attendance state lives in fields
 * that LoadTeacherRecord writes and GridCellAdapter reads, so a new load must clear them before
 * the grid is rebuilt.
 */
public class SelectEmpAttendanceTeacher extends AppCompatActivity implements View.OnClickListener  {

     /**
      * Holds the first day of the displayed month after navigation, and is used only to format the
      * month title.
      */
     private Calendar _calendar;
     /**
      * month is 1-based (1 to 12) and year is the calendar year. These two drive both the request
      * and the grid. m keeps the 0-based month from start-up and is only assigned.
      */
     private int month, year,m;
     TextView attendanceByMonth, attendanceByYear;
     /**
      * Replaced by a new instance on every redraw. The grid has no other way of picking up changed
      * maps.
      */
     private GridCellAdapter adapter;
     private TextView currentMonth;
     private ImageView prevMonth;
     private ImageView nextMonth;
     private GridView calendarView;
    /**
     * Day numbers (1 to 31) that carry any recognised status in the loaded month. printMonth tags
     * these days WHITE2, so their number is drawn in white over the badge. Duplicates can occur
     * and do no harm, because only contains() is used.
     */
    ArrayList<Integer> integers = new ArrayList<>();


    /**
     * Pads the 1-based month to two digits for the request, so 3 becomes "03", matching the MM
     * format used at start-up.
     */
    DecimalFormat twodigits= new DecimalFormat("00");
    /** The month load started last: an earlier one that answers later is not drawn. */
    private AsyncTask<String, String, String> loading;

    /**
     * Union of every day key with any recognised status, keyed by the day without a leading zero
     * ("5", not "05"). The values are the record's index in the JSON array, and only the keys are
     * read when drawing. GridCellAdapter keeps a reference to this same object as
     * eventsPerMonthMap.
     */
    HashMap<String,Integer> map = new HashMap<String, Integer>();
    /**
     * One map per status group, with the same key scheme as map. getView checks them in a fixed
     * order, so when a day is in several maps the last matching check decides its badge.
     */
    HashMap<String,Integer> PresentMap = new HashMap<String, Integer>();
    HashMap<String,Integer> AbsentMap = new HashMap<String, Integer>();
    HashMap<String,Integer> CasualLeaveMap = new HashMap<String, Integer>();
    HashMap<String,Integer> CompensatoryOffMap = new HashMap<String, Integer>();
    HashMap<String,Integer> WeeklyOffMap = new HashMap<String, Integer>();
    HashMap<String,Integer> SummerVacationMap = new HashMap<String, Integer>();
    HashMap<String,Integer> SickLeaveMap = new HashMap<String, Integer>();
    HashMap<String,Integer> PriviledegeMap = new HashMap<String, Integer>();
    HashMap<String,Integer> MaternityLeaveMap = new HashMap<String, Integer>();
    HashMap<String,Integer> LWPMap = new HashMap<String, Integer>();
    HashMap<String,Integer> LeaveMap = new HashMap<String, Integer>();
    HashMap<String,Integer> HolidayMap = new HashMap<String, Integer>();
    HashMap<String,Integer> HalfDayMap = new HashMap<String, Integer>();
    HashMap<String,Integer> HOP = new HashMap<String, Integer>();
    HashMap<String,Integer> PPLD_WO = new HashMap<String, Integer>();
    HashMap<String,Integer> PLD_HO_HALF = new HashMap<String, Integer>();
    HashMap<String,Integer> ALD = new HashMap<String, Integer>();
    HashMap<String,Integer> ALD_WO = new HashMap<String, Integer>();
    HashMap<String,Integer> HALF_PLD_WO = new HashMap<String, Integer>();
    HashMap<String,Integer> L_ML = new HashMap<String, Integer>();
    HashMap<String,Integer> WO_ML = new HashMap<String, Integer>();
    HashMap<String,Integer> WOA = new HashMap<String, Integer>();
    HashMap<String,Integer> WOP = new HashMap<String, Integer>();
    HashMap<String,Integer> ALD_HO = new HashMap<String, Integer>();


    /**
     * Captured when the activity is created, and used once to fill selectedMonth and selectedYear
     * for the first request.
     */
    Date d = new Date();
    Context context;
    SessionManager sessionManager;
    /**
     * Two-digit day pattern in the session's language locale. getView uses it to turn the cell's
     * day string into its displayed form.
     */
    SimpleDateFormat dateDigit;
    /**
     * Locale.US keeps the request's month and year in ASCII digits, whatever the user's language.
     */
    SimpleDateFormat currentMonthFormat = new SimpleDateFormat("MM",Locale.US);
    SimpleDateFormat currentYearFormat = new SimpleDateFormat("yyyy",Locale.US);
    /**
     * The month ("MM") and year ("yyyy") last requested. The two detail screens opened from the
     * summary labels receive these as well.
     */
    String selectedMonth = "";
    String selectedYear = "";
    /**
     * Id of the person whose attendance is shown, taken from the "studentId" Intent extra and sent
     * as "userid".
     */
    String studentId = "";
    private String studentName="";
    /**
     * "MMMM yyyy" title format in the session language, created in onCreate before iniStuff, which
     * uses it.
     */
    SimpleDateFormat getCurrentMonthFormat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The steps below depend on their order. The two formats must exist before iniStuff sets
        // the title, and the views must be bound before the load task touches calendarView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emp_attendance);
        Intent i = getIntent();
        studentId = i.getStringExtra("studentId");
        studentName = i.getStringExtra("studentName");
        sessionManager = SessionManager.getInstance(this);
        // Built from the language code stored in SessionManager, so the month name in the title
        // follows the app's language choice rather than the device default.
        getCurrentMonthFormat = new SimpleDateFormat("MMMM yyyy",new Locale(sessionManager.getLanguageSelection()));
        dateDigit = new SimpleDateFormat("dd",new Locale(sessionManager.getLanguageSelection()));
        context=this;
        iniStuff();
        headerBar(studentName);
        try {

            // The first request uses the month and year of d, formatted in Locale.US. Any
            // exception leaves the empty-string defaults in place.
            selectedMonth = currentMonthFormat.format(d);
            selectedYear = currentYearFormat.format(d);

        }
        catch (Exception e){

        }
        // execute() runs onPreExecute synchronously, so the shared maps are already cleared before
        // onResume builds its first adapter. Keeping the task in loading marks it as the one whose
        // result may be drawn.
        loading = new LoadTeacherRecord().execute(studentId,selectedMonth,selectedYear);

    }

    /**
     * Runs after onCreate and again on returning from a detail screen. It rebuilds the grid from
     * the shared maps, which keep their contents across the pause, so a return shows the loaded
     * days again. On first start the maps are still empty and the grid shows no badges until the
     * load finishes.
     */
    @Override
    public void onResume() {
        super.onResume();

        adapter = new GridCellAdapter(getApplicationContext(), R.id.calendar_day_gridcell, month, year);
        calendarView.setAdapter(adapter);
    }

    /**
     * Reformats a yyyy-MM-dd string to yyyy-MMM-dd with English month abbreviations, so a month
     * part of 05 becomes "May". When parsing fails, date stays null, the format call throws inside
     * the second try, and the method returns null.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "yyyy-MMM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern,Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern,Locale.US);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
        } catch (Exception e){

        }
        try {
            str = outputFormat.format(date);
        }
        catch (Exception e){

        }
        return str;
    }

    /**
     * Binds the views, wires the arrows to this activity's onClick, and sets the initial month and
     * year from the device calendar.
     */
    private void iniStuff(){
        _calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, so adding 1 gives the 1-based month that onClick and
        // GridCellAdapter expect. For example, MONTH 0 gives month 1.
        month = _calendar.get(Calendar.MONTH) + 1;
        m = _calendar.get(Calendar.MONTH);
        year = _calendar.get(Calendar.YEAR);
        prevMonth = (ImageView) findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        currentMonth = (TextView) findViewById(R.id.currentMonth);
        // The title is formatted from the Calendar instance, not from month and year.
        // setGridCellAdapterToDate therefore has to move _calendar too, or the title would lag
        // behind the grid.
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        nextMonth = (ImageView) findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        calendarView = (GridView) findViewById(R.id.calendar);

        //Get total month wise attendance details
        attendanceByYear = (TextView)findViewById(R.id.attendanceByYear);
        attendanceByMonth = (TextView)findViewById(R.id.attendanceByMonth);
        attendanceByMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User type codes "4", "1" and "10" open MyAttendanceDetail with the month-year
                // "act" value. Every other code opens MyAttendanceDetailStudent with "SA_77_1_1".
                // Both screens receive the currently selected month and year and the same user id.
                if(sessionManager.getUserTypeCode().equals("4")||sessionManager.getUserTypeCode().equals("1")||sessionManager.getUserTypeCode().equals("10")) {
                    Intent i = new Intent(SelectEmpAttendanceTeacher.this, MyAttendanceDetail.class);
                    i.putExtra("month", selectedMonth);
                    i.putExtra("year", selectedYear);
                    i.putExtra("act", "SA_BioMaxAttendanceByMonthYear");
                    i.putExtra("user", studentId);
                    startActivity(i);

                }
                else {
                    Intent i = new Intent(SelectEmpAttendanceTeacher.this, MyAttendanceDetailStudent.class);
                    i.putExtra("month", selectedMonth);
                    i.putExtra("year", selectedYear);
                    i.putExtra("act", "SA_77_1_1");
                    i.putExtra("user", studentId);
                    startActivity(i);

                }

            }
        });

        attendanceByYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same split by user type as the month label. Here the month extra is passed as an
                // empty string, and for the first group the year-only "act" value is sent.
                if(sessionManager.getUserTypeCode().equals("4")||sessionManager.getUserTypeCode().equals("1")||sessionManager.getUserTypeCode().equals("10")) {
                    Intent i = new Intent(SelectEmpAttendanceTeacher.this, MyAttendanceDetail.class);
                    i.putExtra("month", "");
                    i.putExtra("year", selectedYear);
                    i.putExtra("act", "SA_BioMaxAttendanceByYear");
                    i.putExtra("user", studentId);
                    startActivity(i);
                }

                else {
                    Intent i = new Intent(SelectEmpAttendanceTeacher.this, MyAttendanceDetailStudent.class);
                    i.putExtra("month", "");
                    i.putExtra("year", selectedYear);
                    i.putExtra("act", "SA_77_1_1");
                    i.putExtra("user", studentId);
                    startActivity(i);

                }

            }
        });
    }

    /**
     * Takes a 1-based month. It updates the request strings and the title, then starts a new load.
     * The grid itself is rebuilt only when that load finishes, using the month and year fields.
     */
    private void setGridCellAdapterToDate(int month, int year)
    {
        selectedMonth = twodigits.format(month);
        selectedYear = String.valueOf(year);
        // Calendar months are 0-based, so month - 1 is passed. The day is set to 1 so that moving
        // to a shorter month cannot roll over into the next one.
        _calendar.set(year, month - 1, 1);
        currentMonth.setText(getCurrentMonthFormat.format(_calendar.getTime()));
        // Overwriting loading here makes any load still in flight stale, and onPostExecute then
        // skips drawing it.
        loading = new LoadTeacherRecord().execute(studentId,selectedMonth,selectedYear);
    }
    /**
     * Handles only the two arrow views. Each arrow wraps the 1-based month across year boundaries
     * and then reloads.
     */
    @Override
    public void onClick(View v) {
        if (v == prevMonth) {
            // At January (1), going back gives December (12) of the previous year. Otherwise month
            // just decreases.
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            setGridCellAdapterToDate(month, year);
        }
        if (v == nextMonth) {
            // At December (12), going forward gives January (1) of the next year. Otherwise month
            // just increases.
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
    public void onPause() {
        super.onPause();
    }

    /**
     * True only when an active network exists and it is connected or connecting. A missing active
     * network gives false rather than an exception.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Makes the toolbar the action bar, with a white-tinted up arrow and the person's name as the
     * title.
     */
    private void headerBar(String studentName)
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP replaces the drawable's colour with white while keeping its shape.
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(studentName);
    }

    /**
     * The up arrow has the android.R.id.home id and closes this screen. Other items fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //respond to menu item selection
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one month of day-wise statuses and turns them into the shared maps. Parameters are
     * id, two-digit month and four-digit year, in that order. The result is the raw response body,
     * or null.
     */
    private class LoadTeacherRecord extends AsyncTask<String, String, String> {

        /**
         * Created on first use. Each navigation makes a new task, so each task shows and dismisses
         * its own dialog.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Runs on the UI thread before the request starts. The previous month's days must be
            // cleared here, or they would stay coloured in the new month's grid.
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
            WOP.clear();
            ALD_HO.clear();
            map.clear();
            // Shows a progress dialog while the request runs. The same instance would be reused if
            // this task showed it again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createProgressDialog(SelectEmpAttendanceTeacher.this);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }

        /**
         * Runs off the UI thread and only builds and sends the request. All parsing and drawing
         * happens in onPostExecute.
         */
        @Override
        protected String doInBackground(String... userDetail) {
            String responseStr = null;
            OkHttpClient client = new OkHttpClient();

            // Form fields sent with the POST. The "act" value selects the day-wise month and year
            // query on the server.
            RequestBody formBody = new FormEncodingBuilder()
                    .add("userid", userDetail[0])
                    .add("month", userDetail[1])
                    .add("year", userDetail[2])
                    .add("act", "SA_BioMaxAttendanceDayWiseByMonthYear")
                    .build();


            Request request = new Request.Builder()
                    .url("https://attendance-portal.example/school/webservices/index.php?")
                    .post(formBody)
                    .build();

            Response response = null;
            // An IOException from the call leaves response null, and the method then returns null.
            try {
                response = client.newCall(request).execute();
            } catch (IOException e) {

            }

            // Reads the whole body as a string. A failure while reading also leads to a null
            // result.
            if (response != null) {
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {

                }
            }
            return responseStr;
        }

        /**
         * Runs on the UI thread. It dismisses this task's dialog and returns early if a newer load
         * has started. Otherwise it parses the JSON and redraws the grid for the current month and
         * year.
         */
        @Override
        protected void onPostExecute(@Nullable String s) {

            try {
                // Dismissal happens before the staleness check, so a superseded task still closes
                // its own dialog.
                progressDialog.dismiss();

            }catch(Exception e){

            }
            // Only the task most recently stored in loading may draw. An older month that answers
            // late is dropped and does not overwrite the newer grid.
            if (loading != this) {
                return;
            }
            // No response when the request failed
            if (s == null) {
                // With no body the maps stay as onPreExecute cleared them, so the month is drawn
                // without badges.
                adapter = new GridCellAdapter(SelectEmpAttendanceTeacher.this, R.id.calendar_day_gridcell, month, year);
                calendarView.setAdapter(adapter);
                return;
            }
            try {

                // Expects an object with a boolean "success" and, when it is true, a "data" array
                // of objects carrying "DetailedStatusCode" and "AttendanceDate".
                JSONObject allRecords = new JSONObject(s);
                if(allRecords.getBoolean("success"))
                {
                    JSONArray records = allRecords.getJSONArray("data");

                    // Each record whose status code matches one of the recognised codes, ignoring
                    // case, adds its day to map, to integers and to the status's own map. Records
                    // with other codes add nothing.
                    for (int i = 0; i < records.length(); i++) {

                        JSONObject c = records.getJSONObject(i);

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("A"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            // Takes the third dash-separated part of AttendanceDate as the day. A
                            // day part of "05" becomes key "5", matching String.valueOf(i) in
                            // printMonth and the day string getView reads back.
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            // The stored value is the record's index. Only the key matters to
                            // GridCellAdapter.
                            map.put(day, i);
                            AbsentMap.put(day, i);
                            // Integer.parseInt turns "5" into 5, so printMonth can match the day
                            // against its loop counter.
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("P"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PresentMap.put(day,i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("WO"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            WeeklyOffMap.put(day,i);
                            integers.add(Integer.parseInt(day));

                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("L(CL)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            CasualLeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("CO"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            CompensatoryOffMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // The "½" and "1/2" spellings of the same code go to the same map through
                        // an if / else-if pair. The same pattern is used for the other half-day
                        // codes below.
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("½PLD"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            HalfDayMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            HalfDayMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("HO"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            HolidayMap.put(day, i);
                            integers.add(Integer.parseInt(day));

                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("HOP"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            HOP.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // Codes in both spellings are filed into PPLD_WO.
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("½PPLD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PPLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("1/2PPLD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PPLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // These codes also go into PPLD_WO. The block further down additionally
                        // files them into HALF_PLD_WO, and getView checks HALF_PLD_WO later, so
                        // that badge is the one drawn.
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("½PLD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PPLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PPLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // This chain tests codes that exclude each other, so at most one of its
                        // branches runs for a record.
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("½PLD(HO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PLD_HO_HALF.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD(HO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PLD_HO_HALF.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("ALD"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            ALD.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("ALD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            ALD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("ALD(HO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            ALD_HO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // Puts the same codes as the block above into HALF_PLD_WO as well.
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("½PLD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            HALF_PLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("1/2PLD(WO)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            HALF_PLD_WO.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        // Each of the following plain if blocks tests a single code against its
                        // own map. Since the codes differ, a record lands in at most one of them.
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("L(ML)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            L_ML.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("WO(ML)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            WO_ML.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }
                        else if(c.getString("DetailedStatusCode").equalsIgnoreCase("WO (ML)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            WO_ML.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("WOA"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            WOA.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("WOP"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            WOP.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }


                        // Matched as a whole string ignoring case, so "L" does not match codes
                        // such as "L(CL)" or "LWP".
                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("L"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            LeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("LWP"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            LWPMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("ML"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            MaternityLeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("L(PL)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            PriviledegeMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("L(SL)"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            SickLeaveMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                        if(c.getString("DetailedStatusCode").equalsIgnoreCase("SV"))
                        {
                            String attendanceDate = c.getString("AttendanceDate");
                            String rawDay = attendanceDate.split("-")[2];
                            final String day;
                            if(rawDay.startsWith("0"))
                            {
                                day = rawDay.substring(1);
                            }
                            else
                            {
                                day = rawDay;
                            }
                            map.put(day, i);
                            SummerVacationMap.put(day, i);
                            integers.add(Integer.parseInt(day));
                        }

                    }
                    // Builds the adapter from the current month and year fields. Its constructor
                    // reads integers and the shared maps, so this has to run after the loop above.
                    adapter = new GridCellAdapter(SelectEmpAttendanceTeacher.this, R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter = new GridCellAdapter(SelectEmpAttendanceTeacher.this, R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    calendarView.invalidate();

                }
                else
                {
                    // A false "success" draws the month with the maps still empty, as cleared in
                    // onPreExecute.
                    adapter = new GridCellAdapter(SelectEmpAttendanceTeacher.this, R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter = new GridCellAdapter(SelectEmpAttendanceTeacher.this, R.id.calendar_day_gridcell, month, year);
                    calendarView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    calendarView.invalidate();
                }

            } catch (JSONException e) {
                // Malformed JSON leaves the grid with its previous adapter and does not rebuild
                // it.
                e.printStackTrace();
            }

        }
    }


    /**
     * Turns the month into a flat list of cell strings of the form "day-TAG-MonthName-year". TAG
     * is GREY for days of the neighbouring months, WHITE for plain days of this month and WHITE2
     * for days listed in integers. getView splits each string on "-" to decide the text, the badge
     * and the tag of the cell.
     */
    public class GridCellAdapter extends BaseAdapter {
        /**
         * Added when numbering the previous month's days, so the last filler cell ends exactly on
         * that month's final day.
         */
        private static final int DAY_OFFSET = 1;
        private final Context _context;
        @NonNull
        private final List<String> list;
        /**
         * February is listed as 28. printMonth adds the leap day.
         */
        private final int[] daysOfMonth =
                { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
        private int daysInMonth;
        private int currentDayOfMonth;
        private int currentWeekDay;
        private Button gridcell;
        private TextView num_events_per_day;

        @NonNull
        private final HashMap<String, Integer> eventsPerMonthMap;
        /**
         * Parts of the cell string currently being drawn: [0] the day, [1] the colour tag, [2] the
         * English month name, [3] the year.
         */
        String[] day_color;

        /**
         * textViewResourceId is accepted but not read. The month is 1-based. The list is built
         * first, then the "0" entries are added to the shared maps, so the constructor must run on
         * the UI thread after the maps are filled.
         */
        public GridCellAdapter(Context context, int textViewResourceId, int month, int year) {

            _context = context;
            list = new ArrayList<String>();
            // Records today's day of month and weekday at construction time, independent of the
            // month being shown.
            Calendar calendar = Calendar.getInstance();
            setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

            // Print Month
            printMonth(month, year);

            // Find Number of Events
            eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);

        }



        private final String[] months = { "January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December" };

        /**
         * Takes a 0-based month index and returns an English name, which goes into the cell string
         * and its tag.
         */
        private String getMonthAsString(int i) {
            return months[i];
        }

        private int getNumberOfDaysOfMonth(int i) {
            return daysOfMonth[i];
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * mm is 1-based and yy is the full year. The cells are appended in order: previous month's
         * filler days, this month's days, then next-month days.
         */
        private void printMonth(int mm, int yy) {
            int trailingSpaces = 0;
            int daysInPrevMonth = 0;
            int prevMonth = 0;
            int prevYear = 0;
            int nextMonth = 0;
            int nextYear = 0;
            int currentMonth = mm - 1;
            // The table lookup needs the 0-based index computed just above.
            daysInMonth = getNumberOfDaysOfMonth(currentMonth);
            // Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

            // Calendar SUN=1, MON=2, TUE=3 ..... ; minus 1 so the week starts on Sunday
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            // Figure out the previous and next month
            if (currentMonth == 11) {
                // December: the next month is January of the following year.
                prevMonth = currentMonth - 1;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;

            } else if (currentMonth == 0) {
                // January: the previous month is December of the previous year, with 31 days taken
                // from the table.
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;

            } else {
                // Any other month: both neighbours fall in the same year.
                prevMonth = currentMonth - 1;
                nextMonth = currentMonth + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            }

            // DAY_OF_WEEK is Sunday = 1, so subtracting 1 gives the number of filler cells before
            // the 1st in a grid that starts on Sunday. A month starting on Wednesday (DAY_OF_WEEK
            // 4) needs 3.
            trailingSpaces = currentWeekDay;

            // Only February of a leap year grows to 29. For example, February of a year that
            // isLeapYear accepts gets 28 + 1.
            if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2) {
                ++daysInMonth;
            }
            // Trailing Month days
            for (int i = 0; i < trailingSpaces; i++) {

                // Numbers the filler cells so they end on the previous month's last day. With 31
                // days and 3 filler cells: 31 - 3 + 1 + i gives 29, 30 and 31.
                list.add(String
                        .valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET)
                                + i) + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
            }


            // Current Month Days
            for (int i = 1; i <= daysInMonth; i++) {

                // Days that appear in integers get the WHITE2 tag, which getView turns into white
                // text.
                if(integers.contains(i)) {
                    list.add(String.valueOf(i) + "-WHITE2" + "-"
                            + getMonthAsString(currentMonth) + "-" + yy);
                }
                else
                {
                    list.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
                }

            }

            // Leading Month days
            for (int i = 0; i < list.size() % 7; i++) {

                // Appends next-month cells numbered from 1 and tagged GREY, so their badge is
                // hidden and their text is transparent.
                list.add(String.valueOf(i + 1) + "-GREY" + "-"
                        + getMonthAsString(nextMonth) + "-" + nextYear);
            }
        }

        /**
         * Adds a "0" key to every shared map and returns the activity's own map, which becomes
         * eventsPerMonthMap. Cells hold day numbers of 1 or more, so "0" never matches a cell. Its
         * effect is to keep map non-empty until the next load clears it.
         */
        @NonNull
        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {

            map.put("0", 0);
            PresentMap.put("0",0);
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
            HOP.put("0",0);
            PPLD_WO.put("0",0);
            PLD_HO_HALF.put("0",0);
            ALD.put("0",0);
            ALD_WO.put("0",0);
            HALF_PLD_WO.put("0",0);
            L_ML.put("0",0);
            WO_ML.put("0",0);
            WOA.put("0",0);
            WOP.put("0",0);
            ALD_HO.put("0",0);
            return map;
        }



        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when given one, otherwise inflates a new one. It then sets the
         * badge visibility and drawable from the shared maps and the day text, tag and text colour
         * from the cell's tag.
         */
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            View view = row;

            // Recycled rows keep their old badge background. Visibility is reset below for every
            // cell, but the background changes only when a map matches.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) _context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.screen_gridcell_attendance, parent, false);
            }

            // Get a reference to the Day gridcell
            gridcell = (Button) view.findViewById(R.id.calendar_day_gridcell);

            // Every cell string from printMonth has exactly four dash-separated parts, so indexes
            // 0 to 3 exist.
            day_color = list.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];


            //Set the Day GridCell
            num_events_per_day = (TextView) view.findViewById(R.id.num_events_per_day);
            // The badge logic runs only while eventsPerMonthMap holds at least the "0" entry added
            // at construction.
            if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {


                // The badge shows for any day key with a recognised status. The lookup uses only
                // the day number, not the month part of the cell.
                if (map.containsKey(theday)) {

                    num_events_per_day.setVisibility(View.VISIBLE);
                } else {
                    num_events_per_day.setVisibility(View.GONE);
                }

                // These checks run one after another without else, so each match overwrites the
                // previous background. For example, a day in both PresentMap and WOP ends up with
                // the wop drawable.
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
                if(WOA.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.absent);
                }
                if(WOP.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.wop);
                }
                if(ALD_HO.containsKey(theday)) {
                    num_events_per_day.setBackgroundResource(R.drawable.ald);
                }

            }
            try {
                // Parses the day string with the locale-aware "dd" format and formats it back, so
                // "5" is shown as "05" in the session language's digits. A day that fails to parse
                // leaves the button's previous text.
                Date xc = dateDigit.parse(theday);
                gridcell.setText(dateDigit.format(xc));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Set the THEDAY as TAG
            gridcell.setTag(theday + "-" + themonth + "-" + theyear);

            // COLOR the Grey Days

            if (day_color[1].equals("GREY")) {
                // Filler days of the neighbouring months can share a day number with a key in map.
                // Hiding the badge here, after the map checks, stops them from showing this
                // month's status.
                num_events_per_day.setVisibility(View.GONE);
                gridcell.setTextColor(Color.TRANSPARENT);
            }
            // Days of this month with no status get black text on the plain cell.
            if (day_color[1].equals("WHITE")) {
                gridcell.setTextColor(Color.BLACK);
            }
            // Days with a status get white text, drawn over the badge background.
            if (day_color[1].equals("WHITE2")) {
                gridcell.setTextColor(Color.WHITE);
            }
            if (day_color[1].equals("BLUE")) {
            }
            return view;
        }

        /**
         * Returns the day of month captured when this adapter was built, not the displayed month's
         * day.
         */
        public int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }

        private void setCurrentDayOfMonth(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        /**
         * Stores the Calendar.DAY_OF_WEEK value taken at construction, where Sunday is 1. It is a
         * different value from the local currentWeekDay in printMonth.
         */
        public void setCurrentWeekDay(int currentWeekDay) {
            this.currentWeekDay = currentWeekDay;
        }

        public int getCurrentWeekDay() {
            return currentWeekDay;
        }
    }
}
