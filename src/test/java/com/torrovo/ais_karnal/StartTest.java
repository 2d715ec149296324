/*
 * Robolectric tests of the flow before and during sign-in. Each test seeds records through
 * StandIn.load, builds an activity with Robolectric.buildActivity(...).setup() and clicks its
 * views. It then checks the next started intent, the latest toast or the values left in session().
 * Checks on loaded content sit behind waitFor polls because the content is not yet in place right
 * after setup. The shared USERS fixture holds one user for each user_type code, so the parent,
 * student and staff routes are compared against the same records.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrovo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way in: dashboard, About us, sign-in. */
public class StartTest extends AppTest {

    /**
     * One user for each of the codes 3, 2 and 1. The single students row is the one that S9, the
     * student_id of the type-2 user, points to. Its class_id 7 and section_id C are what the
     * student sign-in test expects to find in the session.
     */
    private static final String USERS = "{\"users\":["
            + "{\"username\":\"meena\",\"password\":\"pw1\",\"user_type\":\"3\",\"user_access_id\":\"X1\",\"parent_id\":\"P9\"},"
            + "{\"username\":\"kabir\",\"password\":\"pw2\",\"user_type\":\"2\",\"user_access_id\":\"X2\",\"student_id\":\"S9\"},"
            + "{\"username\":\"rao\",\"password\":\"pw3\",\"user_type\":\"1\",\"user_access_id\":\"X3\",\"emp_id\":\"E9\",\"emp_no\":\"909\"}],"
            + "\"students\":[{\"student_id\":\"S9\",\"parent_id\":\"P9\",\"class_id\":\"7\",\"section_id\":\"C\"}]}";

    @Test
    public void dashboardShowsTheSchoolsLinksAndSwitchesLanguage() throws Exception {
        StandIn.load("{\"links\":[{\"image\":\"\",\"link\":\"https://school.example/a\"},{\"image\":\"\",\"link\":\"https://school.example/b\"},{\"image\":\"\",\"link\":\"https://school.example/c\"}]}");
        BeforeLoginDashboard dashboard = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        RecyclerView links = (RecyclerView) dashboard.findViewById(R.id.links);
        // The adapter count only reaches 3 once all three loaded links have arrived, so asserting
        // straight after setup could see fewer.
        waitFor(() -> links.getAdapter().getItemCount() == 3);

        // The click must both store "hi" as the session language and switch this activity's
        // resources. That is why the Login string is read back from the dashboard itself.
        dashboard.findViewById(R.id.hindi).performClick();
        assertEquals("hi", session().getLanguageSelection());
        assertEquals("साइन इन", dashboard.getResources().getString(R.string.Login));

        // With the session untouched, the login button opens the Login screen. The next test shows
        // a stored parent type sending the same button elsewhere.
        dashboard.findViewById(R.id.login).performClick();
        assertEquals(Login.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.aboutUs).performClick();
        assertEquals(OutsideAboutActivityUs.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInParentOnTheDashboardGoesToChildSelection() {
        // User type 3 plus an id in setEmpId is all the dashboard needs to treat the user as a
        // signed-in parent; no sign-in step or loaded data takes part.
        session().setUserTypeCode("3");
        session().setEmpId("P9");
        BeforeLoginDashboard dashboard = Robolectric.buildActivity(BeforeLoginDashboard.class).setup().get();
        dashboard.findViewById(R.id.login).performClick();
        assertEquals(StudentSelection.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsTheSchoolsTextAndTiming() throws Exception {
        // about_us carries HTML bold tags, and page 0 is expected to show only the inner text, so
        // the markup must be rendered rather than shown raw.
        StandIn.load("{\"about\":{\"about_us\":\"<b>Founded 1975</b>\",\"image\":\"\",\"image_heading\":\"Our campus\",\"school_timing\":\"8 to 2\"}}");
        OutsideAboutActivityUs about = Robolectric.buildActivity(OutsideAboutActivityUs.class).setup().get();
        TextView header = (TextView) about.findViewById(R.id.textHeader);
        waitFor(() -> header.getText().toString().equals("Our campus"));
        ViewPager pager = (ViewPager) about.findViewById(R.id.viewPager);
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals("School Timing", pager.getAdapter().getPageTitle(1));
        assertEquals("Founded 1975", ((TextView) pager.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The timing page is read only after setCurrentItem(1) and a wait for a second child, so
        // the check does not depend on when the pager creates neighbouring pages.
        pager.setCurrentItem(1);
        waitFor(() -> pager.getChildCount() > 1);
        assertEquals("8 to 2", ((TextView) pager.getChildAt(1).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aboutUsMissingShowsTheServersMessage() {
        // Nothing is loaded, so the about request finds no record and the screen must pass the "No
        // record found" text on as a toast.
        Robolectric.buildActivity(OutsideAboutActivityUs.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStoresNothing() throws Exception {
        StandIn.load(USERS);
        // signIn yields the next started intent, which is null when the login fails. The session
        // checks below confirm that a wrong password sets neither the logged-in flag nor the user
        // type.
        assertEquals(null, signIn("meena", "nope"));
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
        assertEquals("", session().getUserTypeCode());
    }

    @Test
    public void parentSignsInToChildSelection() throws Exception {
        StandIn.load(USERS);
        // A parent lands on StudentSelection, with parent_id and user_access_id copied into the
        // session.
        assertEquals(StudentSelection.class.getName(), signIn("meena", "pw1").getComponent().getClassName());
        assertEquals("3", session().getUserTypeCode());
        assertEquals("P9", session().getPARENT_ID());
        assertEquals("X1", session().getUserAccessId());
    }

    @Test
    public void studentAndTeacherSignInToTheMainScreen() throws Exception {
        StandIn.load(USERS);
        assertEquals(MainActivity.class.getName(), signIn("kabir", "pw2").getComponent().getClassName());
        // The student's id is stored both as the student id and as the emp id. Class and section
        // come from the matching students row, not from the user row.
        assertEquals("S9", session().getStudentId());
        assertEquals("S9", session().getEmpId());
        assertEquals("7", session().getSTUDENT_CLASS_ID());
        assertEquals("C", session().getSTUDENT_SECTION_ID());
        assertTrue(session().isLoggedIn());

        // The second sign-in in the same test overwrites the student's emp id with E9 and adds
        // emp_no 909, so each login replaces the values of the one before.
        assertEquals(MainActivity.class.getName(), signIn("rao", "pw3").getComponent().getClassName());
        assertEquals("E9", session().getEmpId());
        assertEquals("909", session().getEmpNo());
        assertEquals("1", session().getUserTypeCode());
    }
}
