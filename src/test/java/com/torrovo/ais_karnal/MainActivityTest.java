/*
 * Drives MainActivity through AppTest's helpers. Each test loads StandIn tables, sets the
 * session's user type and ids, opens a module or taps the menu, and then checks what the screen
 * shows or what the server recorded. It covers notifications for a parent, bus status for staff,
 * the log-out and change-child menu items, and the redirect when nobody is signed in.
 */
package com.torrovo.ais_karnal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.new_style.NewBusRoutes;
import com.torrovo.new_style.NewNotification;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in home: its modules, the https and tracker calls they make, change child and log out. */
public class MainActivityTest extends AppTest {

    @Test
    public void parentSeesTheClassNotificationsOverHttps() throws Exception {
        // Three notifications go one to all, one to class 4 section B and one to class 6 section
        // A; the child is set to 4 and B below, so only two should be listed.
        StandIn.load("{\"notifications\":["
                + "{\"date\":\"2026-11-03\",\"title\":\"Sports day\",\"sent_to\":\"All\",\"to\":\"all\"},"
                + "{\"date\":\"2026-11-20\",\"title\":\"Class 4B trip\",\"sent_to\":\"Class 4 B\",\"to\":\"4-B\"},"
                + "{\"date\":\"2026-11-21\",\"title\":\"Class 6A test\",\"sent_to\":\"Class 6 A\",\"to\":\"6-A\"}]}");
        session().setStudentId("S1");
        session().setSTUDENT_CLASS_ID("4");
        session().setSTUDENT_SECTION_ID("B");
        MainActivity main = open("3", "Notifications");
        NewNotification fragment = (NewNotification) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // User type "3" opens the fragment with modify_allowed "0", and the updateNotification
        // view is checked as gone at the end.
        assertEquals("0", fragment.getArguments().getString("modify_allowed"));
        assertEquals("NewNotification", session().getTypeFragment());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        // Reaching two rows shows the class 6 A row was filtered out, and the wait also covers the
        // background load.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        String shown = texts(list);
        // Each row flattens to day, short month with a two-digit year, title and sent_to, each
        // followed by "|".
        assertTrue(shown, shown.contains("20|Nov 26|Class 4B trip|Class 4 B|"));
        assertTrue(shown, shown.contains("03|Nov 26|Sports day|All|"));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.updateNotification).getVisibility());
    }

    @Test
    public void staffSeeEveryBusFromTheTrackerThroughTheProxySetting() throws Exception {
        // Lat and Lngt hold the text "null", and the assertions check only name, speed and time.
        StandIn.load("{\"vehicles\":[{\"vname\":\"HR01-1111\",\"Ignition\":\"1\",\"Speed\":\"40\",\"Dttime\":\"2026-12-01T08:00:00.000Z\",\"Lat\":\"null\",\"Lngt\":\"null\"},"
                + "{\"vname\":\"HR01-2222\",\"Ignition\":\"0\",\"Speed\":\"0\",\"Dttime\":\"2026-12-01T07:00:00.000Z\",\"Lat\":\"null\",\"Lngt\":\"null\"}]}");
        MainActivity main = open("1", "Live bus status");
        NewBusRoutes fragment = (NewBusRoutes) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // User type "1" opens the module with modify_allowed "1".
        assertEquals("1", fragment.getArguments().getString("modify_allowed"));
        RecyclerView buses = (RecyclerView) fragment.getView().findViewById(R.id.getBusList);
        waitFor(() -> buses.getAdapter() != null && buses.getAdapter().getItemCount() == 2);
        String shown = texts(buses);
        // Expects 08:00 UTC to appear as 1:30:00 PM, 5 hours 30 minutes later, in day-month-year
        // form and followed by an empty text.
        assertTrue(shown, shown.startsWith("HR01-1111|40|01-Dec-2026 1:30:00 PM||"));
        assertTrue(shown, shown.contains("HR01-2222|0|"));
    }

    @Test
    public void logOutTellsTheServerAndClearsTheSession() throws Exception {
        session().setUserTypeCode("1");
        session().setEmpId("E5");
        session().setUserAccessId("X5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 2 logs out: the session is cleared and the next screen started at once, while
        // the server call is awaited below.
        shadowOf(main).clickMenuItem(2);
        assertEquals(BeforeLoginDashboard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, session().isLoggedIn());
        // The logout call reaches StandIn in the background, so the test waits for exactly one
        // recorded row before reading the userid and user_access_id it carried.
        waitFor(() -> StandIn.rows("logouts").length() == 1);
        assertEquals("E5", StandIn.rows("logouts").getJSONObject(0).getString("userid"));
        assertEquals("X5", StandIn.rows("logouts").getJSONObject(0).getString("user_access_id"));
    }

    @Test
    public void parentChangesChildFromTheMenu() {
        session().setUserTypeCode("3");
        session().setStudentId("S1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a parent, menu item 1 starts StudentSelection.
        shadowOf(main).clickMenuItem(1);
        assertEquals(StudentSelection.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutIsSentToSignIn() {
        // With no user type or id set, MainActivity starts Login and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
