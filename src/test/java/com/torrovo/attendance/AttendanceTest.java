/*
 * Tests for the attendance module. days() builds attendance rows dated in the current month, and
 * mark() reads back which status drawable a calendar cell shows, so tests load rows, open the
 * module for a user type and compare drawables day by day. Totals screens are reached by following
 * the intent the calendar screen starts and building its target activity, whose row texts are
 * compared as "|"-joined strings. Other tests cover month navigation, a failed month load, a
 * recycled totals row, and private calendar state set through reflection.
 */
package com.torrovo.attendance;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrovo.new_model.AttendanceDetailModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attendance calendars, month and year totals, a chosen employee, leave list. */
public class AttendanceTest extends AppTest {

    /**
     * Fixed once for the class, so every row date and month name in a run refers to the same day
     * even if the run crosses midnight.
     */
    static final LocalDate NOW = LocalDate.now();

    /** Attendance rows of one user: day of this month and status code, pairs. */
    static String days(String user, String... dayCodes) {
        // Arguments come as day and code pairs: days("701", "2", "P", "3", "A") gives two rows, on
        // days 2 and 3 of the current month with codes P and A. An odd count throws when
        // dayCodes[i + 1] is read.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < dayCodes.length; i += 2) {
            // A comma goes only before the second and later rows, so the result drops straight
            // into a JSON array.
            rows.append(rows.length() == 0 ? "" : ",").append("{\"user\":\"").append(user).append("\",\"date\":\"")
                    .append(NOW.withDayOfMonth(Integer.parseInt(dayCodes[i]))).append("\",\"code\":\"").append(dayCodes[i + 1]).append("\"}");
        }
        return rows.toString();
    }

    /** The status drawable under a day of the shown month, or 0 when it has none. */
    static int mark(GridView calendar, int day) {
        return mark(calendar, day, NOW);
    }

    static int mark(GridView calendar, int day, LocalDate inMonth) {
        // The month is named in US English to match the text in the grid items.
        String month = inMonth.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            // Each item is split on "-" with the day in part 0, a flag in part 1 and the month
            // name in part 2. Cells flagged GREY are skipped even when day and month match.
            String[] cell = calendar.getAdapter().getItem(i).toString().split("-");
            if (cell[0].equals(String.valueOf(day)) && cell[2].equals(month) && !cell[1].equals("GREY")) {
                View marker = calendar.getAdapter().getView(i, null, calendar).findViewById(R.id.num_events_per_day);
                // A hidden marker, or one without a background, counts as unmarked and gives 0.
                // Otherwise the resource the background was created from is returned, for
                // comparison with R.drawable ids.
                return marker.getVisibility() != View.VISIBLE || marker.getBackground() == null ? 0
                        : shadowOf(marker.getBackground()).getCreatedFromResId();
            }
        }
        // A day absent from the grid fails at once instead of returning 0, which would look like
        // an unmarked day.
        throw new AssertionError("no day " + day);
    }

    static GridView calendar(View screen) {
        return (GridView) screen.findViewById(R.id.calendar);
    }

    @Test
    public void staffCalendarMarksDaysAndOpensMonthTotals() throws Exception {
        // Staff user 701 gets seven codes on days 2 to 9; day 5 has no row, which is why its mark
        // reads 0.
        StandIn.load("{\"attendance\":[" + days("701", "2", "P", "3", "A", "4", "L(CL)", "6", "HOP", "7", "1/2PLD(WO)", "8", "ALD(WO)", "9", "WO (ML)") + "]}");
        session().setEmpNo("701");
        // Staff are type 1 and keyed by emp_no, while the student test below is keyed by emp id.
        MainActivity main = open("1", "Attendance");
        View page = shown(main).getView();
        waitFor(() -> mark(calendar(page), 2) == R.drawable.present);
        assertEquals(R.drawable.absent, mark(calendar(page), 3));
        assertEquals(R.drawable.casaul_leave, mark(calendar(page), 4));
        assertEquals(0, mark(calendar(page), 5));

        page.findViewById(R.id.attendanceByMonth).performClick();
        Intent totals = shadowOf(main).getNextStartedActivity();
        // The totals screen learns which request to make and for whom from these extras. The
        // employee screen's year button sends a different act.
        assertEquals("SA_BioMaxAttendanceByMonthYear", totals.getStringExtra("act"));
        assertEquals("701", totals.getStringExtra("user"));
        Activity detail = Robolectric.buildActivity(MyAttendanceDetail.class, totals).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Each of the seven loaded codes yields its own label with a count of 1.
        assertEquals("Present|1|Absent|1|Casual leave|1|Half day on weekly off|1|Present on holiday|1|Single punch on weekly off|1|"
                + "Maternity leave on weekly off|1|", texts(list));
    }

    @Test
    public void studentCalendarAndYearTotals() {
        StandIn.load("{\"attendance\":[" + days("S4", "6", "P", "7", "P", "8", "L(SL)") + "]}");
        session().setEmpId("S4");
        MainActivity main = open("3", "Attendance");
        View page = shown(main).getView();
        waitFor(() -> mark(calendar(page), 6) == R.drawable.present);
        assertEquals(R.drawable.seek_leave, mark(calendar(page), 8));

        page.findViewById(R.id.attendanceByYear).performClick();
        Intent totals = shadowOf(main).getNextStartedActivity();
        // The year button sends an empty month extra, and MyAttendanceDetailStudent is built from
        // exactly that intent.
        assertEquals("", totals.getStringExtra("month"));
        Activity detail = Robolectric.buildActivity(MyAttendanceDetailStudent.class, totals).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Student rows begin with an empty field, then label and count: the two P days give
        // Present 2 and the L(SL) day gives Sick Leave 1.
        assertEquals("|Present|2||Sick Leave|1|", texts(list));
    }

    @Test
    public void monthWithoutRecordsRedrawsTheGridAndHeader() throws Exception {
        StandIn.load("{\"attendance\":[" + days("701", "2", "P") + "]}");
        session().setEmpNo("701");
        MainActivity main = open("1", "Attendance");
        View page = shown(main).getView();
        waitFor(() -> mark(calendar(page), 2) == R.drawable.present);
        // One step forward and two back ends one month before the current month, which has no
        // rows.
        page.findViewById(R.id.nextMonth).performClick();
        page.findViewById(R.id.prevMonth).performClick();
        page.findViewById(R.id.prevMonth).performClick();
        TextView header = (TextView) page.findViewById(R.id.currentMonth);
        // The header's first word must name that month straight after the clicks.
        assertEquals(NOW.minusMonths(1).getMonth().getDisplayName(TextStyle.FULL, Locale.US), header.getText().toString().split(" ")[0]);
        // The grid is checked through waitFor because it may redraw later than the header. Item 10
        // naming the current month would mean the old grid is still shown.
        waitFor(() -> !calendar(page).getAdapter().getItem(10).toString().contains(NOW.getMonth().getDisplayName(TextStyle.FULL, Locale.US)));
    }

    @Test
    public void quickMonthTapsDrawOnlyTheLastMonthsDays() {
        // next is the first day of the following month, and the only record falls on its day 2.
        LocalDate next = NOW.withDayOfMonth(1).plusMonths(1);
        StandIn.load("{\"attendance\":[{\"user\":\"701\",\"date\":\"" + next.withDayOfMonth(2) + "\",\"code\":\"P\"}]}");
        session().setEmpNo("701");
        View page = shown(open("1", "Attendance")).getView();
        page.findViewById(R.id.nextMonth).performClick();
        // Two quick taps end on the month after next. Its day 2 must stay unmarked, so a reply for
        // the skipped month must not be drawn over the last one.
        page.findViewById(R.id.nextMonth).performClick();
        // A fixed wait is used because the expected state, an unmarked day, already holds before
        // any reply arrives.
        waitMillis(2000);
        assertEquals(0, mark(calendar(page), 2, next.plusMonths(1)));
    }

    @Test
    public void aRecycledTotalsRowLosesTheSwatchOfTheRowBefore() {
        // The first row has a colour and the second an empty one. Binding both into one holder
        // checks that the second bind clears the swatch the first set.
        List<AttendanceDetailModel> totals = new Gson().fromJson("[{\"color_code\":\"#2E7D32\",\"leave_name\":\"Present\",\"total_leave\":\"4\"},"
                + "{\"color_code\":\"\",\"leave_name\":\"Other\",\"total_leave\":\"1\"}]", new TypeToken<List<AttendanceDetailModel>>() {
        }.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttendanceDetailAdaptorStudent adapter = new AttendanceDetailAdaptorStudent(activity, totals);
        // A single holder made with a bare FrameLayout parent is reused for both positions, as a
        // recycled row would be.
        AttendanceDetailAdaptorStudent.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertNull(row.itemView.findViewById(R.id.colorName).getBackground());
    }

    @Test
    public void headerOnThe31stMovesToA30DayMonth() throws Exception {
        session().setEmpNo("701");
        MainActivity main = open("1", "Attendance");
        MyAttendance fragment = (MyAttendance) shown(main);
        // _calendar, month and year are private, so reflection places the screen on day 31 of a
        // 31-day month followed by a 30-day one.
        Field calendar = MyAttendance.class.getDeclaredField("_calendar");
        calendar.setAccessible(true);
        ((Calendar) calendar.get(fragment)).set(2026, Calendar.MARCH, 31);
        // month is set to 3 while Calendar.MARCH is 2, so these fields count months from 1, unlike
        // Calendar.
        for (String[] field : new String[][]{{"month", "3"}, {"year", "2026"}}) {
            Field f = MyAttendance.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.setInt(fragment, Integer.parseInt(field[1]));
        }
        fragment.getView().findViewById(R.id.nextMonth).performClick();
        // The header must show the very next month: the day 31 carried over must not spill the
        // date into the month after that.
        assertEquals("April 2026", ((TextView) fragment.getView().findViewById(R.id.currentMonth)).getText().toString());
    }

    @Test
    public void staffPickAnEmployeeAndSeeTheirCalendarOverHttps() {
        // Two employees, with attendance rows only for emp_no 802, the second row.
        StandIn.load("{\"employees\":[{\"emp_id\":\"E1\",\"emp_no\":\"801\",\"name\":\"Mr. Gupta\"},{\"emp_id\":\"E2\",\"emp_no\":\"802\",\"name\":\"Ms. Roy\"}],"
                + "\"attendance\":[" + days("802", "9", "WO", "10", "P") + "]}");
        MainActivity main = open("1", "Employee attendance");
        ListView employees = (ListView) shown(main).getView().findViewById(R.id.list);
        waitFor(() -> employees.getAdapter().getCount() == 2);
        shadowOf(employees).performItemClick(1);
        Intent calendarIntent = shadowOf(main).getNextStartedActivity();
        // The chosen employee's emp_no, not the emp_id, travels in the studentId extra.
        assertEquals("802", calendarIntent.getStringExtra("studentId"));
        Activity screen = Robolectric.buildActivity(SelectEmpAttendanceTeacher.class, calendarIntent).setup().get();
        // This calendar belongs to an activity rather than a MainActivity fragment, so cells are
        // looked up from the decor view.
        waitFor(() -> mark(calendar(screen.getWindow().getDecorView()), 10) == R.drawable.present);
        assertEquals(R.drawable.weekly_off, mark(calendar(screen.getWindow().getDecorView()), 9));

        screen.findViewById(R.id.attendanceByYear).performClick();
        Intent totals = shadowOf(screen).getNextStartedActivity();
        // The year act here differs from the month act checked for the staff's own calendar.
        assertEquals("SA_BioMaxAttendanceByYear", totals.getStringExtra("act"));
        Activity detail = Robolectric.buildActivity(MyAttendanceDetail.class, totals).setup().get();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Present|1|Weekly off|1|", texts(list));
    }

    @Test
    public void employeeCalendarIsRedrawnWhenAMonthFailsToLoad() {
        StandIn.load("{\"attendance\":[" + days("802", "10", "P") + "]}");
        Activity screen = Robolectric.buildActivity(SelectEmpAttendanceTeacher.class,
                new Intent().putExtra("studentId", "802").putExtra("studentName", "Ms. Roy")).setup().get();
        View page = screen.getWindow().getDecorView();
        waitFor(() -> mark(calendar(page), 10) == R.drawable.present);
        // After stop the next month's load fails, yet the grid must still be redrawn so the old
        // month's marks do not stay under the new header.
        StandIn.stop();
        page.findViewById(R.id.nextMonth).performClick();
        waitFor(() -> !calendar(page).getAdapter().getItem(10).toString().contains(NOW.getMonth().getDisplayName(TextStyle.FULL, Locale.US)));
    }

    @Test
    public void leaveApplicationsWithSearch() {
        StandIn.load("{\"leaves\":[{\"user_id\":\"S1\",\"applied_by\":\"Ira Rao\",\"applied_date\":\"2026-11-01\",\"from_date\":\"2026-11-03\",\"to_date\":\"2026-11-04\",\"status\":\"2\"},"
                + "{\"user_id\":\"S2\",\"applied_by\":\"Dev Rao\",\"applied_date\":\"2026-11-05\",\"from_date\":\"2026-11-06\",\"to_date\":\"2026-11-06\",\"status\":\"1\"}]}");
        MainActivity main = open("1", "Leave");
        ListView list = (ListView) shown(main).getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Status 2 is shown as Approved.
        assertTrue(texts(list), texts(list).startsWith("Ira Rao|2026-11-01|2026-11-03|2026-11-04|Approved|Dev Rao|"));
        ((EditText) shown(main).getView().findViewById(R.id.inputSearch)).setText("dev");
        assertEquals(1, list.getAdapter().getCount());

        // As a type-3 user with student id S1, only S1's application is listed.
        session().setStudentId("S1");
        MainActivity parent = open("3", "Leave");
        ListView own = (ListView) shown(parent).getView().findViewById(R.id.list);
        waitFor(() -> own.getAdapter() != null && own.getAdapter().getCount() == 1);
    }
}
