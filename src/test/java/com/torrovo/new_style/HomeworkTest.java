/*
 * Tests the homework screens: a student's list filtered by date and by the students a homework
 * targets, its detail with attachments, and a teacher's list with uploads. Each test loads its own
 * rows, and CLASS supplies two students of class 5 section A for the tests that need them.
 * pickDate drives the toolbar date picker by calling its onDateSet directly, then waits for the
 * dialog fragment to go away so the next pick does not find the old one. Lists are RecyclerViews
 * inside the fragment shown by MainActivity.
 */
package com.torrovo.new_style;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.UploadHomework;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework by date for students, by teacher, its detail and upload. */
public class HomeworkTest extends AppTest {

    /**
     * JSON fragment spliced into StandIn.load; two students of the same class and section, so the
     * teacher's loader lists both and homework aimed at one student stays hidden from the other.
     */
    private static final String CLASS = "\"students\":[{\"student_id\":\"S5\",\"first_name\":\"Nia\",\"last_name\":\"Sen\",\"class_id\":\"5\",\"section_id\":\"A\"},"
            + "{\"student_id\":\"S6\",\"first_name\":\"Om\",\"last_name\":\"Das\",\"class_id\":\"5\",\"section_id\":\"A\"}]";

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) shown(main).getView().findViewById(R.id.recyclerView);
    }

    /** Taps the toolbar's date button and picks that day of March 2026 in its picker. */
    private static void pickDate(MainActivity main, int day) {
        // The picker is added as a fragment, which appears only after its transaction runs, hence
        // the wait before looking it up.
        main.findViewById(R.id.txtDatePic).performClick();
        // The month argument is zero-based, as DatePickerDialog's callback uses, and the view is
        // null because the listener does not need it here.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("DatePicker") != null);
        ((NewHomework.DatePickerToDate) main.getFragmentManager().findFragmentByTag("DatePicker")).onDateSet(null, 2026, 2, day);
        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("DatePicker")).dismiss();
        // Waiting for removal keeps a later pickDate from finding this dismissed fragment.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("DatePicker") == null);
    }

    @Test
    public void studentSeesHomeworkByDateAndOpensOne() throws Exception {
        // H3 names only S6 in its students field, so S5 must not see it; H1 carries all three
        // attachment paths.
        StandIn.load("{" + CLASS + ",\"homework\":["
                + "{\"homework_id\":\"H1\",\"date\":\"2026-03-05\",\"class_id\":\"5\",\"section_id\":\"A\",\"subject_name\":\"Maths\",\"title\":\"Sums\","
                + "\"homework_desc\":\"Page 12\",\"file_path\":\"http://school.example/h1.jpg\",\"pdf_path\":\"http://school.example/h1.pdf\",\"video_path\":\"http://school.example/h1.mp4\"},"
                + "{\"homework_id\":\"H2\",\"date\":\"2026-03-06\",\"class_id\":\"5\",\"section_id\":\"A\",\"subject_name\":\"Hindi\",\"title\":\"Poem\",\"homework_desc\":\"Learn it\"},"
                + "{\"homework_id\":\"H3\",\"date\":\"2026-03-06\",\"class_id\":\"5\",\"section_id\":\"A\",\"subject_name\":\"Art\",\"title\":\"For Om\",\"homework_desc\":\"x\",\"students\":\"S6\"}]}");
        session().setStudentId("S5");
        MainActivity main = open("3", "Homework");
        RecyclerView list = list(main);
        // Before any date is picked the list holds H1 and H2, so it is not limited to a single
        // day, while H3 is left out.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(texts(list).contains("For Om"));
        TextView dateButton = (TextView) main.findViewById(R.id.txtDatePic);
        assertEquals(View.VISIBLE, dateButton.getVisibility());

        pickDate(main, 5);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The date button shows only the day number.
        assertEquals("5", dateButton.getText().toString());
        // Row text is the two-digit day, the short month with a two-digit year, the title,
        // "Subject : " and the subject, then the description.
        assertTrue(texts(list), texts(list).startsWith("05|Mar 26|Sums|Subject : Maths|Page 12|"));

        Intent detail = tapItem(main, list, 0, 0);
        // The detail screen is given the homework_id extra to load.
        assertEquals("H1", detail.getStringExtra("homework_id"));
        Activity screen = Robolectric.buildActivity(NewHomeworkDetail.class, detail).setup().get();
        // main_layout turns visible once the detail has loaded, and each attachment button shows
        // only when its path is present.
        waitFor(() -> screen.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        for (int button : new int[]{R.id.viewImage, R.id.viewPdf, R.id.viewVideo}) {
            assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
        }
        screen.findViewById(R.id.viewPdf).performClick();
        // PDFs go to the viewer as the "url" extra and videos as the "video" extra.
        assertEquals("http://school.example/h1.pdf", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        screen.findViewById(R.id.viewVideo).performClick();
        assertEquals("http://school.example/h1.mp4", shadowOf(screen).getNextStartedActivity().getStringExtra("video"));

        // No homework falls on this day, so the empty text shows and the list is cleared.
        pickDate(main, 9);
        TextView empty = (TextView) shown(main).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No homework found", empty.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void teacherSetsHomeworkForPickedStudents() throws Exception {
        // The only row belongs to teacher U1, whom this teacher session sees.
        StandIn.load("{" + CLASS + ",\"homework\":[{\"homework_id\":\"H1\",\"date\":\"2026-03-05\",\"teacher_id\":\"U1\",\"class_id\":\"5\","
                + "\"section_id\":\"A\",\"subject_name\":\"Maths\",\"title\":\"Sums\",\"homework_desc\":\"Page 12\",\"file_path\":\"\",\"pdf_path\":\"\"}]}");
        MainActivity main = open("1", "Homework");
        RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).contains("Sums"));

        // The add button starts UploadHomework for a result, so the list refreshes through
        // onActivityResult.
        shown(main).getView().findViewById(R.id.updateNotification).performClick();
        Intent upload = shadowOf(main).getNextStartedActivityForResult().intent;
        UploadHomework form = Robolectric.buildActivity(UploadHomework.class, upload).setup().get();
        ((EditText) form.findViewById(R.id.classId)).setText("5");
        ((EditText) form.findViewById(R.id.sectionId)).setText("A");
        // Loading uses the class and section typed into the form, which lists both CLASS students.
        form.findViewById(R.id.loadStudents).performClick();
        ListView students = (ListView) form.findViewById(R.id.students);
        waitFor(() -> students.getAdapter().getCount() == 2);
        texts(students);
        // Clicking the status of the second row selects only S6, which the stored row records in
        // its students field.
        students.getChildAt(1).findViewById(R.id.status).performClick();
        ((EditText) form.findViewById(R.id.subject)).setText("Science");
        ((EditText) form.findViewById(R.id.title)).setText("Plants");
        ((EditText) form.findViewById(R.id.description)).setText("Draw a leaf");
        form.findViewById(R.id.send).performClick();
        waitFor(form::isFinishing);
        // New homework is appended after H1, hence index 1.
        JSONObject stored = StandIn.rows("homework").getJSONObject(1);
        assertEquals("S6", stored.getString("students"));
        // No field on the form sets the teacher id, so it comes from the signed-in user.
        assertEquals("U1", stored.getString("teacher_id"));

        // Returning RESULT_OK for the upload request makes the fragment reload, bringing the list
        // to two rows.
        shadowOf(main).receiveResult(upload, Activity.RESULT_OK, new Intent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list).contains("Plants|Subject : Science|Draw a leaf|"));
    }

    @Test
    public void teacherListEmptiesWhenTheServerHasNoneLeft() throws Exception {
        StandIn.load("{\"homework\":[{\"homework_id\":\"H1\",\"date\":\"2026-03-05\",\"teacher_id\":\"U1\",\"class_id\":\"5\","
                + "\"section_id\":\"A\",\"subject_name\":\"Maths\",\"title\":\"Sums\",\"homework_desc\":\"Page 12\",\"file_path\":\"\",\"pdf_path\":\"\"}]}");
        MainActivity main = open("1", "Homework");
        RecyclerView list = list(main);
        waitFor(() -> texts(list).contains("Sums"));
        // The row is removed on the server side only, so the reload must clear rows left over from
        // the earlier load.
        StandIn.rows("homework").remove(0);
        // Calls the fragment's result handler directly with request code 2, without opening the
        // upload form.
        shown(main).onActivityResult(2, Activity.RESULT_OK, new Intent());
        TextView empty = (TextView) shown(main).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No homework found", empty.getText().toString());
        // An empty string shows the RecyclerView kept no old rows.
        assertEquals("", texts(list));
    }
}
