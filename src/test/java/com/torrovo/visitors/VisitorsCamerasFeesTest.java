/*
 * Covers three screens. The visitor list is filtered to the session's user and can be searched,
 * opens a detail screen, and adds a visitor through a form with a country picker, reloading when
 * the form returns a result. The camera grid is filtered by the student's class and opens a
 * camera's address. The fees screen shows an HTML page and fee periods and opens online payment.
 * Each test loads its own StandIn data; the camera test also registers a package with the package
 * manager before the screen opens.
 */
package com.torrovo.visitors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.PaymentOnline;
import com.torrovo.ais_karnal.R;
import com.torrovo.new_style.Add_Visitors;
import com.torrovo.new_style.VisitorsDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitors, cameras and fees. */
public class VisitorsCamerasFeesTest extends AppTest {

    @Test
    public void visitorsListOpenAndAdd() throws Exception {
        // The second visitor belongs to user U9, so the "1" session's list holds one row.
        StandIn.load("{\"visitors\":[{\"user_id\":\"U1\",\"recorded\":\"2026-11-30\",\"name\":\"Anil Mehta\",\"gender\":\"Male\",\"mobile\":\"98300\","
                + "\"phone\":\"\",\"email\":\"\",\"address1\":\"5 Park St\",\"city\":\"Karnal\",\"state\":\"Haryana\",\"country\":\"India\",\"pin_code\":\"132001\","
                + "\"visit_purpose\":\"Admission enquiry\",\"visit_person_name\":\"Principal\",\"visit_date\":\"01-12-2026\",\"visit_time\":\"10:30\",\"image\":\"\"},"
                + "{\"user_id\":\"U9\",\"recorded\":\"2026-11-30\",\"name\":\"Not mine\",\"visit_date\":\"01-12-2026\"}]}");
        MainActivity main = open("1", "Visitors");
        RecyclerView list = (RecyclerView) shown(main).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A row shows the day and the month-year split from visit_date, then the name, mobile and
        // purpose.
        assertTrue(texts(list), texts(list).startsWith("01|Dec 26|Anil Mehta|98300|Admission enquiry|"));
        ((EditText) shown(main).getView().findViewById(R.id.inputSearch)).setText("plumber");
        // The search filters the adapter as soon as the text changes, which is why no wait is
        // needed. Clearing the text brings the row back before it is tapped.
        assertEquals(0, list.getAdapter().getItemCount());
        ((EditText) shown(main).getView().findViewById(R.id.inputSearch)).setText("");

        Intent detail = tapItem(main, list, 0, 0);
        // The "Date_needed" extra carries the visitor's "recorded" field, not the visit date.
        assertEquals("2026-11-30", detail.getStringExtra("Date_needed"));
        VisitorsDetail screen = Robolectric.buildActivity(VisitorsDetail.class, detail).setup().get();
        String shown = texts(screen.findViewById(R.id.body));
        assertTrue(shown, shown.contains("Name: Anil Mehta\n\nGender: Male\n\nPurpose: Admission enquiry\n\nTo meet: Principal\n\nVisit date: 01-12-2026"));
        assertTrue(shown, shown.contains("Date needed: 2026-11-30"));

        shown(main).getView().findViewById(R.id.updateNotification).performClick();
        // The form is started for a result. The list reloads only when that result is delivered at
        // the later receiveResult call.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        Add_Visitors form = Robolectric.buildActivity(Add_Visitors.class, add).setup().get();
        ((EditText) form.findViewById(R.id.title)).setText("Sara Khan");
        ((EditText) form.findViewById(R.id.description)).setText("Fee query");
        ((EditText) form.findViewById(R.id.visit_date)).setText("02-12-2026");
        form.findViewById(R.id.country).performClick();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(R.id.inputSearch)).setText("nepa");
        ListView found = (ListView) countries.findViewById(R.id.list);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        assertEquals("Nepal", ((EditText) form.findViewById(R.id.country)).getText().toString());
        form.findViewById(R.id.send).performClick();
        // Waits until the form finishes after send. The stored visitor, found by name, must hold
        // the picked country and the session's user id U1.
        waitFor(form::isFinishing);
        JSONObject stored = StandIn.find("visitors", "name", "Sara Khan");
        assertEquals("Nepal", stored.getString("country"));
        assertEquals("U1", stored.getString("user_id"));
        // Handing RESULT_OK back to main makes it reload. The new visitor has the later visit
        // date, so it becomes the first of two rows.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list).startsWith("02|Dec 26|Sara Khan|"));
    }

    @Test
    public void camerasOfTheClassOpenTheirAddress() throws Exception {
        StandIn.load("{\"cameras\":[{\"name\":\"Gate\",\"address\":\"http://cam.school.example/gate\"},"
                + "{\"name\":\"Class 3A\",\"address\":\"http://cam.school.example/3a\",\"class_id\":\"3\"},"
                + "{\"name\":\"Class 9B\",\"address\":\"http://cam.school.example/9b\",\"class_id\":\"9\"}]}");
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.cloudmosa.puffinFree";
        // Registers a package under a fixed browser name. The tap on a camera is then checked to
        // start an activity whose data is that camera's address.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
        session().setSTUDENT_CLASS_ID("3");
        MainActivity main = open("3", "Cameras");
        RecyclerView grid = (RecyclerView) shown(main).getView().findViewById(R.id.galleryImage);
        // Of three cameras, the one without a class_id and the class 3 one are shown, while the
        // class 9 camera is left out.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Gate|Class 3A|", texts(grid));
        grid.getChildAt(1).performClick();
        assertEquals("http://cam.school.example/3a", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void classWithoutCamerasShowsTheMessage() {
        // No cameras are loaded in this test, so class 7 gets the empty message.
        session().setSTUDENT_CLASS_ID("7");
        MainActivity main = open("3", "Cameras");
        TextView empty = (TextView) shown(main).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No camera for this class", empty.getText().toString());
    }

    @Test
    public void feesPagePeriodsAndPayNow() throws Exception {
        StandIn.load("{\"fee_pages\":[{\"student_id\":\"S3\",\"detail\":\"<h3>Term fee 12,000</h3>\"}],"
                + "\"fees\":[{\"student_id\":\"S3\",\"month_year\":\"Apr 2026\",\"paid\":\"12000\",\"fees\":[{\"key\":\"Tuition\",\"value\":\"10000\"},{\"key\":\"Transport\",\"value\":\"2000\"}]},"
                + "{\"student_id\":\"S3\",\"month_year\":\"Jul 2026\",\"paid\":\"4000\",\"fees\":[{\"key\":\"Tuition\",\"value\":\"10000\"}]}]}");
        session().setStudentId("S3");
        MainActivity main = open("3", "Fees");
        WebView page = (WebView) shown(main).getView().findViewById(R.id.webview);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The fee page's HTML is handed to the web view unchanged through loadDataWithBaseURL.
        assertEquals("<h3>Term fee 12,000</h3>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        RecyclerView periods = (RecyclerView) shown(main).getView().findViewById(R.id.feeList);
        waitFor(() -> periods.getAdapter().getItemCount() == 2);
        // Paid amounts use two decimals. A period is Paid when paid covers its heads, as in 10000
        // plus 2000 against 12000, and Due when it does not, as in 4000 against 10000.
        assertEquals("Apr 2026|12000.00|Paid|Tuition|10000|Transport|2000|Jul 2026|4000.00|Due|Tuition|10000|", texts(periods));

        TextView payNow = (TextView) main.findViewById(R.id.paynow);
        assertEquals("Pay Now", payNow.getText().toString());
        payNow.performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        PaymentOnline bank = Robolectric.buildActivity(PaymentOnline.class, pay).setup().get();
        // The payment activity must load exactly the "url" extra that the Pay Now tap put in its
        // intent.
        assertEquals(pay.getStringExtra("url"), shadowOf((WebView) bank.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
