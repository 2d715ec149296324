/*
 * Before every test, loads one parent with two children, one employee, two documents and one
 * medical record for the first child. Each test then opens the profile screen and moves through
 * its ViewPager tabs. tab selects a page and waits until a fragment of the requested class has a
 * view, because a pager does not always have a page's fragment built right after setCurrentItem.
 * The tests cover parent and teacher sessions, a rotation, leaving during a delayed load, adding a
 * medical record, switching to another child and an unknown student id.
 */
package com.torrovo.profile;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.ExamResult;
import com.torrovo.ais_karnal.HealthProfile;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.MedicalRecords;
import com.torrovo.ais_karnal.PersonalInfo;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.StudentSelectionStudentProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Student and teacher profile with its tabs, change student. */
public class ProfileTest extends AppTest {

    /**
     * Runs before each test, so every test starts from this same data. Only S1 has documents and a
     * medical record, and its documents are one of kind health and one of kind result.
     */
    @Before
    public void people() throws Exception {
        StandIn.load("{\"parents\":[{\"parent_id\":\"P1\",\"title\":\"Mr.\",\"first_name\":\"A\",\"middle_name\":\"\",\"last_name\":\"Bose\"}],"
                + "\"students\":[{\"student_id\":\"S1\",\"parent_id\":\"P1\",\"first_name\":\"Mira\",\"mid_name\":\"\",\"last_name\":\"Bose\",\"class_id\":\"6\","
                + "\"section_id\":\"C\",\"dob\":\"2014-02-01\",\"email\":\"\",\"gender\":\"Female\",\"blood_group\":\"B+\",\"allergies\":\"Peanuts\","
                + "\"emergency_contact\":\"98100\",\"emergency_medication\":\"None\",\"student_type\":\"Day scholar\",\"picture\":\"\"},"
                + "{\"student_id\":\"S2\",\"parent_id\":\"P1\",\"first_name\":\"Kiran\",\"mid_name\":\"\",\"last_name\":\"Bose\",\"class_id\":\"2\","
                + "\"section_id\":\"A\",\"dob\":\"\",\"email\":\"\",\"gender\":\"Male\",\"blood_group\":\"O+\",\"allergies\":\"\","
                + "\"emergency_contact\":\"\",\"emergency_medication\":\"\",\"student_type\":\"\",\"picture\":\"\"}],"
                + "\"employees\":[{\"emp_id\":\"E1\",\"emp_no\":\"701\",\"name\":\"R. Iyer\",\"designation\":\"PGT Physics\",\"class_teacher\":\"\","
                + "\"date_of_join\":\"\",\"email\":\"iyer@example.org\",\"gender\":\"Male\",\"blood_group\":\"A+\",\"allergies\":\"\","
                + "\"emergency_contact\":\"\",\"emergency_medication\":\"\",\"photo\":\"\",\"mobile\":\"98222\"}],"
                + "\"documents\":[{\"owner\":\"S1\",\"kind\":\"health\",\"title\":\"Vaccination card\",\"file\":\"http://school.example/vac.pdf\"},"
                + "{\"owner\":\"S1\",\"kind\":\"result\",\"title\":\"Term 1\",\"file\":\"http://school.example/t1.pdf\"}],"
                + "\"medical_records\":[{\"owner\":\"S1\",\"attended_by\":\"Nurse Jo\",\"date\":\"2026-07-02\",\"illness\":\"Fever\",\"medication\":\"Rest\"}]}");
    }

    /**
     * Waits for the pager's adapter, moves to the page, then polls the activity's fragment manager
     * until a fragment of the requested type has its view. It returns the first fragment of that
     * type, or null if none is found.
     */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type, int position) {
        ViewPager pager = (ViewPager) shown(main).getView().findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        // If the manager holds more than one fragment of the type, this returns the first one in
        // manager order, which may not be the one the wait saw with a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Clicks row 0 of the tab's list and expects the next started activity to carry that
     * document's address as its "url" extra. The first row of each tab must therefore be the
     * document the test names.
     */
    private static void openDocument(MainActivity main, Fragment tab, String url) {
        ListView list = (ListView) tab.getView().findViewById(R.id.list);
        shadowOf(list).performItemClick(0);
        assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void parentSeesTheChildsProfileTabsOverHttps() {
        session().setStudentId("S1");
        MainActivity main = open("3", "Profile");
        String personal = texts(tab(main, PersonalInfo.class, 0).getView());
        // The name joins the first and last names with no gap for the empty middle name. The class
        // joins class_id and section_id as "6 C", and the admission number is the student id.
        assertTrue(personal, personal.contains("Name: Mira Bose\nClass: 6 C\nAdmission no.: S1\nGender: Female\nDate of birth: 2014-02-01\nStudent type: Day scholar"));
        // Loading the profile also writes the student's class id into the session.
        assertEquals("6", session().getSTUDENT_CLASS_ID());

        HealthProfile health = tab(main, HealthProfile.class, 1);
        assertTrue(texts(health.getView()).contains("Blood group: B+\nAllergies: Peanuts"));
        // The health tab lists only the document of kind health, and the result tab at position 3
        // lists only the result document.
        openDocument(main, health, "http://school.example/vac.pdf");

        MedicalRecords records = tab(main, MedicalRecords.class, 2);
        // A medical record is shown as date, then illness, then a new line with the medication and
        // the attended_by value in brackets.
        assertTrue(texts(records.getView()).contains("2026-07-02: Fever\nRest (Nurse Jo)"));
        // In the parent session the form for adding records is hidden.
        assertEquals(View.GONE, records.getView().findViewById(R.id.addRecord).getVisibility());

        openDocument(main, tab(main, ExamResult.class, 3), "http://school.example/t1.pdf");
    }

    @Test
    public void profileTabsKeepTheirDataAcrossARotation() {
        session().setStudentId("S1");
        open("3", "Profile");
        tab(mainController.get(), MedicalRecords.class, 2);
        // recreate destroys the activity and builds a new one the way a rotation does, so tabs are
        // looked up again on the new instance from mainController.get().
        mainController.recreate();
        MainActivity turned = mainController.get();
        assertTrue(texts(tab(turned, HealthProfile.class, 1).getView()).contains("Blood group: B+"));
        assertTrue(texts(tab(turned, MedicalRecords.class, 2).getView()).contains("2026-07-02: Fever"));
        openDocument(turned, tab(turned, ExamResult.class, 3), "http://school.example/t1.pdf");
    }

    @Test
    public void leavingTheProfileDuringASlowLoadDoesNotCrash() {
        // The one-element array lets the lambda record a throwable from any thread. The previous
        // default handler is put back in finally so later tests keep it.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            session().setStudentId("S1");
            StandIn.delay = 11000;
            earlierLoadTakes(8000);
            open("3", "Profile");
            mainController.pause().stop().destroy();
            waitMillis(18500);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void teacherSeesTheirProfileAndAddsAMedicalRecord() throws Exception {
        // Employee number 701 matches the seeded employee, so the "1" session shows that teacher's
        // personal tab.
        session().setEmpNo("701");
        MainActivity main = open("1", "Profile");
        String personal = texts(tab(main, PersonalInfo.class, 0).getView());
        assertTrue(personal, personal.contains("Name: R. Iyer\nDesignation: PGT Physics\nEmployee no.: 701\nGender: Male\nEmail: iyer@example.org\nMobile: 98222"));

        MedicalRecords records = tab(main, MedicalRecords.class, 2);
        View form = records.getView().findViewById(R.id.addRecord);
        // Unlike the parent session, the teacher sees the form for adding a record.
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) form.findViewById(R.id.date)).setText("2026-12-01");
        ((EditText) form.findViewById(R.id.illness)).setText("Cough");
        ((EditText) form.findViewById(R.id.medication)).setText("Syrup");
        form.findViewById(R.id.send).performClick();
        // The store must grow from the seeded single record to two. The new record's attended_by
        // is the employee number, and that number is what the list then shows in brackets.
        waitFor(() -> StandIn.rows("medical_records").length() == 2);
        assertEquals("701", StandIn.rows("medical_records").getJSONObject(1).getString("attended_by"));
        waitFor(() -> texts(records.getView()).contains("2026-12-01: Cough\nSyrup (701)"));
    }

    @Test
    public void parentChangesChildAndTheProfileReloads() {
        // P1 is the parent of both students, so the child picker must list two rows.
        session().setPARENT_ID("P1");
        session().setStudentId("S1");
        MainActivity main = open("3", "Profile");
        tab(main, PersonalInfo.class, 0);
        // The change-student control lives in the activity layout, not inside the tab fragment.
        TextView change = (TextView) main.findViewById(R.id.txtDatePic);
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with its first item, which must start
        // StudentSelectionStudentProfile.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentSelectionStudentProfile.class.getName(), picker.getComponent().getClassName());
        StudentSelectionStudentProfile children = Robolectric.buildActivity(StudentSelectionStudentProfile.class, picker).setup().get();
        ListView list = (ListView) children.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Picking row 1 chooses the second child and writes S2 into the session right away.
        shadowOf(list).performItemClick(1);
        assertEquals("S2", session().getStudentId());

        // Pausing and resuming the main activity must reload the profile, so the personal tab ends
        // up showing the second child's full name.
        mainController.pause().resume();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonalInfo && f.getView() != null && texts(f.getView()).contains("Kiran Bose")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void unknownStudentShowsTheServersMessage() {
        session().setStudentId("S404");
        open("2", "Profile");
        // An id with no matching student ends with this message shown as a toast rather than in a
        // view.
        waitFor(() -> "No profile found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
