package com.torrovo.ais_karnal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A parent's profile over plain http, picking a child and opening the main screen for it. */
public class StudentSelectionTest extends AppTest {

    @Before
    public void parent() throws Exception {
        StandIn.load("{\"parents\":[{\"parent_id\":\"P7\",\"title\":\"Mrs.\",\"first_name\":\"Sunita\",\"middle_name\":\"\","
                + "\"last_name\":\"Rao\",\"address1\":\"\",\"address2\":\"\",\"pin_code\":\"110001\",\"city_value\":\"Delhi\","
                + "\"state_value\":\"Delhi\",\"country_value\":\"India\",\"mobile\":\"98111\",\"email\":\"s@example.org\","
                + "\"relation_value\":\"MOTHER\",\"photo\":\"\"}],"
                + "\"students\":[{\"student_id\":\"S71\",\"parent_id\":\"P7\",\"first_name\":\"Ira\",\"mid_name\":\"\",\"last_name\":\"Rao\"},"
                + "{\"student_id\":\"S72\",\"parent_id\":\"P7\",\"first_name\":\"Dev\",\"mid_name\":\"K\",\"last_name\":\"Rao\"},"
                + "{\"student_id\":\"S99\",\"parent_id\":\"P8\",\"first_name\":\"Other\",\"mid_name\":\"\",\"last_name\":\"Child\"}]}");
        session().setUserTypeCode("3");
        session().setPARENT_ID("P7");
    }

    @Test
    public void parentPicksAChildAndOpensTheMainScreenForIt() {
        ActivityController<StudentSelection> controller = Robolectric.buildActivity(StudentSelection.class).setup();
        StudentSelection selection = controller.get();
        TextView name = (TextView) selection.findViewById(R.id.txtFatherName);
        waitFor(() -> name.getText().toString().equals("Mrs. Sunita  Rao"));
        assertEquals("Mother's Name", ((TextView) selection.findViewById(R.id.parent_type)).getText().toString());

        selection.findViewById(R.id.timeSlotLayoutDate).performClick();
        assertEquals(StudentSelectionForParent.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        StudentSelectionForParent picker = Robolectric.buildActivity(StudentSelectionForParent.class).setup().get();
        ListView children = (ListView) picker.findViewById(R.id.list);
        assertEquals(2, children.getAdapter().getCount());
        shadowOf(children).performItemClick(1);
        controller.pause().resume();
        assertEquals("Dev K Rao", ((EditText) selection.findViewById(R.id.selectedStudent)).getText().toString());

        selection.findViewById(R.id.btnViewInfo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S72", session().getStudentId());
        assertEquals("S72", session().getEmpId());
    }

    @Test
    public void viewInfoWithoutAChildAsksForOne() {
        StudentSelection selection = Robolectric.buildActivity(StudentSelection.class).setup().get();
        waitFor(() -> StudentSelection.student.size() == 2);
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
        shadowOf(network).setActiveNetworkInfo(null);
        selection.findViewById(R.id.btnViewInfo).performClick();
        Intent offline = shadowOf(selection).getNextStartedActivity();
        assertEquals(NoNetwork.class.getName(), offline.getComponent().getClassName());
        NoNetwork notice = Robolectric.buildActivity(NoNetwork.class, offline).setup().get();
        notice.findViewById(R.id.body).performClick();
        assertTrue(notice.isFinishing());
    }
}
