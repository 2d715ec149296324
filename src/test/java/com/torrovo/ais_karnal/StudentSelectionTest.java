/*
 * Tests for a parent choosing a child. The @Before step loads one parent, two children of that
 * parent, one child of another parent and two notifications aimed at the two children's
 * class-section pairs, then stores a type-3 session for parent P7. StudentSelection opens
 * StudentSelectionForParent to pick a child, and the pick only shows in StudentSelection after a
 * pause and resume. View Info then writes the child into the session and opens MainActivity.
 * Further tests cover modules following the chosen child's class, an early back press during a
 * slow load, and the no-child, unknown-parent and offline paths.
 */
package com.torrovo.ais_karnal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A parent's profile, picking a child and opening the main screen for it. */
public class StudentSelectionTest extends AppTest {

    @Before
    public void parent() throws Exception {
        // S99 belongs to P8, so the picker's count of 2 proves that only P7's children are listed.
        // The notification targets 7-C and 2-A match Ira's and Dev's class and section.
        StandIn.load("{\"parents\":[{\"parent_id\":\"P7\",\"title\":\"Mrs.\",\"first_name\":\"Sunita\",\"middle_name\":\"\","
                + "\"last_name\":\"Rao\",\"address1\":\"\",\"address2\":\"\",\"pin_code\":\"110001\",\"city_value\":\"Delhi\","
                + "\"state_value\":\"Delhi\",\"country_value\":\"India\",\"mobile\":\"98111\",\"email\":\"s@example.org\","
                + "\"relation_value\":\"MOTHER\",\"photo\":\"\"}],"
                + "\"students\":[{\"student_id\":\"S71\",\"parent_id\":\"P7\",\"first_name\":\"Ira\",\"mid_name\":\"\",\"last_name\":\"Rao\",\"class_id\":\"7\",\"section_id\":\"C\"},"
                + "{\"student_id\":\"S72\",\"parent_id\":\"P7\",\"first_name\":\"Dev\",\"mid_name\":\"K\",\"last_name\":\"Rao\",\"class_id\":\"2\",\"section_id\":\"A\"},"
                + "{\"student_id\":\"S99\",\"parent_id\":\"P8\",\"first_name\":\"Other\",\"mid_name\":\"\",\"last_name\":\"Child\"}],"
                + "\"users\":[{\"username\":\"sunita\",\"password\":\"pw7\",\"user_type\":\"3\",\"user_access_id\":\"X7\",\"parent_id\":\"P7\"}],"
                + "\"notifications\":[{\"date\":\"2026-11-02\",\"title\":\"Class 7C trip\",\"sent_to\":\"Class 7 C\",\"to\":\"7-C\"},"
                + "{\"date\":\"2026-11-03\",\"title\":\"Class 2A play\",\"sent_to\":\"Class 2 A\",\"to\":\"2-A\"}]}");
        // These two session values are all StudentSelection needs to ask for P7.
        // unknownParentShowsTheServersMessage replaces the id to get the empty case.
        session().setUserTypeCode("3");
        session().setPARENT_ID("P7");
    }

    @Test
    public void parentPicksAChildAndOpensTheMainScreenForIt() {
        ActivityController<StudentSelection> controller = Robolectric.buildActivity(StudentSelection.class).setup();
        StudentSelection selection = controller.get();
        TextView name = (TextView) selection.findViewById(R.id.txtFatherName);
        // Title, first, middle and last name are joined with single spaces, so the empty
        // middle_name leaves two spaces: "Mrs." + " " + "Sunita" + " " + "" + " " + "Rao".
        waitFor(() -> name.getText().toString().equals("Mrs. Sunita  Rao"));
        // The relation_value MOTHER picks the mother's label for the name field.
        assertEquals("Mother's Name", ((TextView) selection.findViewById(R.id.parent_type)).getText().toString());

        selection.findViewById(R.id.timeSlotLayoutDate).performClick();
        assertEquals(StudentSelectionForParent.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        StudentSelectionForParent picker = Robolectric.buildActivity(StudentSelectionForParent.class).setup().get();
        ListView children = (ListView) picker.findViewById(R.id.list);
        // Two rows rather than three, because S99 has another parent_id.
        assertEquals(2, children.getAdapter().getCount());
        // Row 1 is Dev, whose mid_name K sits between the names, giving "Dev K Rao" with single
        // spaces.
        shadowOf(children).performItemClick(1);
        // The picked child only appears once StudentSelection resumes, so the controller is paused
        // and resumed as it would be on returning from the picker.
        controller.pause().resume();
        assertEquals("Dev K Rao", ((EditText) selection.findViewById(R.id.selectedStudent)).getText().toString());

        selection.findViewById(R.id.btnViewInfo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        // Just as in the student sign-in, the chosen child's id goes into both the student id and
        // the emp id.
        assertEquals("S72", session().getStudentId());
        assertEquals("S72", session().getEmpId());
    }

    @Test
    public void backDuringASlowLoadLeavesNoNetworkDialogBehind() {
        // The delay of 11000 is longer than the activity lives here, so its load is still pending
        // when back is pressed and the activity is destroyed. waitMillis(13500) then gives the
        // load time to finish.
        StandIn.delay = 11000;
        earlierLoadTakes(3000);
        ActivityController<StudentSelection> controller = Robolectric.buildActivity(StudentSelection.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        waitMillis(13500);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog at all, or a dialog with another title, passes. Only a "Network error" dialog
        // raised by the load finishing after destroy fails.
        assertTrue(shown == null || !"Network error".equals(shadowOf(shown).getTitle().toString()));
    }

    /** The notification titles the Notifications module shows. */
    private static String notifications() {
        // Opens the Notifications module as user type 3 and waits for rows before joining their
        // texts.
        RecyclerView list = (RecyclerView) shown(open("3", "Notifications")).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return texts(list);
    }

    @Test
    public void pickedChildsClassReachesTheModulesAndFollowsAChangeOfChild() {
        // Unlike the other tests, this one really signs in and hands the resulting intent to
        // StudentSelection, so the screen starts with the extras the login sets.
        Intent next = signIn("sunita", "pw7");
        ActivityController<StudentSelection> controller = Robolectric.buildActivity(StudentSelection.class, next).setup();
        StudentSelection selection = controller.get();
        // The static StudentSelection.student list reaching two entries is the sign that P7's
        // children have loaded.
        waitFor(() -> StudentSelection.student.size() == 2);
        selection.findViewById(R.id.timeSlotLayoutDate).performClick();
        StudentSelectionForParent picker = Robolectric.buildActivity(StudentSelectionForParent.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        // Row 0 is Ira, class 7 section C, so the module should list the 7-C notification.
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(0);
        controller.pause().resume();
        selection.findViewById(R.id.btnViewInfo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notifications().contains("Class 7C trip"));

        // StudentSelectionStudentProfile changes the child without going back through
        // StudentSelection. Picking row 1 (Dev, 2-A) must swap the 7-C notification for the 2-A
        // one, which shows that the class is read again instead of being kept from the first pick.
        StudentSelectionStudentProfile children = Robolectric.buildActivity(StudentSelectionStudentProfile.class).setup().get();
        ListView list = (ListView) children.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        String shown = notifications();
        assertTrue(shown, shown.contains("Class 2A play") && !shown.contains("Class 7C trip"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aTapOnTheStudentFieldOpensThePicker() {
        StudentSelection selection = Robolectric.buildActivity(StudentSelection.class).setup().get();
        View field = selection.findViewById(R.id.selectedStudent);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // A DOWN then UP pair at the field's centre goes through the decor view's touch dispatch,
        // so the test covers a real tap path and not performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            selection.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, at[0] + field.getWidth() / 2f, at[1] + field.getHeight() / 2f, 0));
        }
        // Lets posted work run before the started activity is read.
        idleFor(100);
        assertEquals(StudentSelectionForParent.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewInfoWithoutAChildAsksForOne() {
        StudentSelection selection = Robolectric.buildActivity(StudentSelection.class).setup().get();
        waitFor(() -> StudentSelection.student.size() == 2);
        // With no child chosen, View Info only shows a toast and starts nothing, which the null
        // intent below confirms.
        selection.findViewById(R.id.btnViewInfo).performClick();
        assertEquals("Please Select Student", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void unknownParentShowsTheServersMessage() {
        session().setPARENT_ID("P404");
        Robolectric.buildActivity(StudentSelection.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineViewInfoShowsTheNoNetworkScreen() {
        StudentSelection selection = Robolectric.buildActivity(StudentSelection.class).setup().get();
        waitFor(() -> StudentSelection.student.size() == 2);
        ((EditText) selection.findViewById(R.id.selectedStudent)).setText("Ira  Rao");
        ConnectivityManager network = (ConnectivityManager) selection.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen takes as having no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        selection.findViewById(R.id.btnViewInfo).performClick();
        Intent offline = shadowOf(selection).getNextStartedActivity();
        assertEquals(NoNetwork.class.getName(), offline.getComponent().getClassName());
        NoNetwork notice = Robolectric.buildActivity(NoNetwork.class, offline).setup().get();
        // A tap on the notice body must finish NoNetwork.
        notice.findViewById(R.id.body).performClick();
        assertTrue(notice.isFinishing());
    }
}
