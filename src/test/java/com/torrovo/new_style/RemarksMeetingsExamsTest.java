/*
 * Seeds the StandIn store with JSON for each screen, opens a menu entry through open with a first
 * argument of "3", "2" or "1", waits for the list to fill, taps a row, and builds the detail
 * activity from the intent the tap produced. The helpers list and detail wrap that wait, tap and
 * build sequence, so each test only states its data and the texts it expects. Tests that cover two
 * sessions change the session's student id between the two opens, because that id decides which
 * rows the second list holds.
 */
package com.torrovo.new_style;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.ExamDetails;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.TouchImageView;
import com.torrovo.new_style.ptm.Ptm_details;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teacher remarks, PTM, feedback and exams lists and their detail screens. */
public class RemarksMeetingsExamsTest extends AppTest {

    /**
     * Waits until the shown fragment's recycler has an adapter holding exactly rows items. A tap
     * made before that could hit an empty list or the wrong row.
     */
    private static RecyclerView list(MainActivity main, int rows) {
        RecyclerView list = (RecyclerView) shown(main).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Taps view index 0 of the given row and asserts that the started intent targets screen. It
     * then builds that activity with the very same intent through setup, so the detail reads the
     * same extras the app passed.
     */
    private static Activity detail(MainActivity main, RecyclerView list, int group, Class<? extends Activity> screen) {
        Intent intent = tapItem(main, list, group, 0);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void remarksOpenForParentsAndStaff() {
        StandIn.load("{\"remarks\":[{\"date\":\"2026-10-01\",\"title\":\"Homework missed\",\"sender\":\"Ms. Das\",\"description\":\"Twice this week\","
                + "\"image\":\"\",\"video\":\"http://school.example/r.mp4\",\"student_name\":\"Ira\",\"class_section\":\"5 A\",\"teacher_id\":\"U1\",\"to\":\"S1\"},"
                + "{\"date\":\"2026-10-02\",\"title\":\"Great essay\",\"sender\":\"Mr. Sen\",\"description\":\"Well argued\",\"image\":\"http://school.example/e.jpg\","
                + "\"student_name\":\"Om\",\"class_section\":\"6 B\",\"teacher_id\":\"T9\",\"to\":\"S2\"}]}");
        // Of the two remarks only the first has "to" equal to S1, so the parent's list must hold
        // exactly one row.
        session().setStudentId("S1");
        MainActivity parent = open("3", "Teacher remarks");
        Activity remark = detail(parent, list(parent, 1), 0, Teacher_Remarks_details_foradmin_Detail.class);
        assertEquals("Ira", ((TextView) remark.findViewById(R.id.student)).getText().toString());
        // The video view must start an activity whose "video" extra is the remark's video address
        // taken unchanged from the data.
        remark.findViewById(R.id.video).performClick();
        assertEquals("http://school.example/r.mp4", shadowOf(remark).getNextStartedActivity().getStringExtra("video"));

        // With the student id cleared, the "1" session sees both remarks. Row 1 opens
        // Teacher_Remarks_details_foradmin_Detail while row 0 opens NewTeacherDetail_for_Admin, so
        // the detail class depends on which remark is tapped.
        session().setStudentId("");
        MainActivity staff = open("1", "Teacher remarks");
        RecyclerView rows = list(staff, 2);
        assertEquals(Teacher_Remarks_details_foradmin_Detail.class.getName(), tapItem(staff, rows, 1, 0).getComponent().getClassName());
        Activity other = detail(staff, rows, 0, NewTeacherDetail_for_Admin.class);
        // Row 0 is the later-dated remark, so the list puts the newest first. Its title view shows
        // the student name rather than the remark's title field, and texts ends every text with
        // "|".
        assertEquals("Om|Mr. Sen|Well argued|", texts(other.findViewById(R.id.title)) + texts(other.findViewById(R.id.sender))
                + texts(other.findViewById(R.id.description)));
        assertEquals("Om", ((TextView) other.findViewById(R.id.student)).getText().toString());
        // Tapping the image must open a dialog whose image view is a TouchImageView, which lets
        // the picture be zoomed.
        other.findViewById(R.id.imageView).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.imageView) instanceof TouchImageView);
    }

    @Test
    public void meetingsShowTheirFeedbackToParentsAndTheAdminDetailToStaff() {
        StandIn.load("{\"ptm\":[{\"date\":\"2026-09-12\",\"title\":\"Term 1 PTM\",\"sender\":\"Office\",\"description\":\"Room 4\",\"image\":\"http://school.example/p.jpg\","
                + "\"name\":\"Term 1 meeting\",\"student_name\":\"Ira\",\"class_section\":\"5 A\",\"id\":\"M1\",\"feedback\":\"Reads well\","
                + "\"feedback_teacher\":\"Ms. Das\",\"feedback_time\":\"10:15\"}]}");
        MainActivity parent = open("3", "Parent-teacher meetings");
        Activity meeting = detail(parent, list(parent, 1), 0, Ptm_details.class);
        // The parent's meeting detail joins the feedback, teacher and time fields with a blank
        // line between each.
        assertTrue(texts(meeting.findViewById(R.id.body)).contains("Feedback: Reads well\n\nTeacher: Ms. Das\n\nTime: 10:15"));

        // The same meeting opened in the "1" session goes to NewPTMDetail_for_Admin instead. Its
        // title comes from the "name" field rather than "title", and its class comes from
        // class_section.
        MainActivity staff = open("1", "Parent-teacher meetings");
        Activity admin = detail(staff, list(staff, 1), 0, NewPTMDetail_for_Admin.class);
        assertEquals("Term 1 meeting", ((TextView) admin.findViewById(R.id.title)).getText().toString());
        assertEquals("5 A", ((TextView) admin.findViewById(R.id.classsection)).getText().toString());
        admin.findViewById(R.id.imageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imageView) instanceof TouchImageView);
    }

    @Test
    public void feedbackOpensWithItsName() {
        StandIn.load("{\"feedback\":[{\"date\":\"2026-08-01\",\"title\":\"Canteen\",\"sender\":\"A parent\",\"description\":\"More fruit\",\"name\":\"Canteen committee\"}]}");
        MainActivity main = open("1", "Feedback");
        Activity feedback = detail(main, list(main, 1), 0, NewFeedbackDetail.class);
        // The feedback detail body must include the record's "name" field with a "Name: " prefix.
        assertTrue(texts(feedback.findViewById(R.id.body)).contains("Name: Canteen committee"));
    }

    @Test
    public void examsShowTheStudentsEntries() {
        // Student S1 is in class 5, and the one exam has entries for classes 5 and 6. This lets
        // the test check that each session is filtered differently.
        StandIn.load("{\"students\":[{\"student_id\":\"S1\",\"class_id\":\"5\",\"section_id\":\"A\"}],"
                + "\"exams\":[{\"date\":\"2026-09-01\",\"title\":\"Half yearly\",\"sender\":\"Exam cell\",\"description\":\"Bring your card\"}],"
                + "\"exam_entries\":[{\"exam\":\"Half yearly\",\"class_id\":\"5\",\"subject\":\"Maths\",\"detail\":\"9:00, hall 2\",\"date\":\"2026-09-14\"},"
                + "{\"exam\":\"Half yearly\",\"class_id\":\"6\",\"subject\":\"Physics\",\"detail\":\"9:00\",\"date\":\"2026-09-15\"}]}");
        session().setStudentId("S1");
        MainActivity main = open("2", "Exams");
        Activity exam = detail(main, list(main, 1), 0, ExamDetails.class);
        ListView entries = (ListView) exam.findViewById(R.id.list);
        waitFor(() -> entries.getAdapter() != null);
        // The parent sees only the class 5 entry. Its date is split into the day of month and a
        // short month-year label, and there is no class suffix.
        assertEquals("14|Sep 26|Maths|9:00, hall 2|", texts(entries));

        session().setStudentId("");
        MainActivity staff = open("1", "Exams");
        ListView all = (ListView) detail(staff, list(staff, 1), 0, ExamDetails.class).findViewById(R.id.list);
        waitFor(() -> all.getAdapter() != null);
        // With no student id both entries appear in date order, and each detail gains a ", class
        // N" suffix taken from the entry's class_id.
        assertEquals("14|Sep 26|Maths|9:00, hall 2, class 5|15|Sep 26|Physics|9:00, class 6|", texts(all));
    }

    @Test
    public void emptyListShowsTheServersMessage() {
        // This test loads no exams, so the list stays empty and the empty view must become visible
        // with this exact message.
        MainActivity main = open("3", "Exams");
        TextView empty = (TextView) shown(main).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No exam found", empty.getText().toString());
    }
}
