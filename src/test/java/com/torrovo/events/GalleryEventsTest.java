/*
 * Tests for gallery albums, events, consent forms and holidays. EVENTS holds two events, one
 * consent form, two students and a single stored answer. list() waits until a module's ListView
 * reaches an exact row count before it is read. Events and consent forms share EventDetail: a list
 * click starts it with the item's id, accept or reject finishes it, and the list must show the new
 * answer once MainActivity's controller is paused and resumed.
 */
package com.torrovo.events;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.EventDetail;
import com.torrovo.ais_karnal.GalleryDetail;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gallery, events, consent forms and holidays. */
public class GalleryEventsTest extends AppTest {

    /**
     * Only S2 has answered, on E1 with answer 2. Every other student and item has no answer, which
     * the staff view shows as No action.
     */
    static final String EVENTS = "{\"students\":[{\"student_id\":\"S1\",\"first_name\":\"Ira\",\"last_name\":\"Rao\"},{\"student_id\":\"S2\",\"first_name\":\"Dev\",\"last_name\":\"Rao\"}],"
            + "\"events\":[{\"id\":\"E1\",\"kind\":\"event\",\"title\":\"Science trip\",\"remarks\":\"Planetarium visit\",\"date\":\"2026-10-01\","
            + "\"date_from\":\"2026-10-10\",\"date_to\":\"2026-10-10\",\"fee\":\"300\"},"
            + "{\"id\":\"E2\",\"kind\":\"event\",\"title\":\"Annual day\",\"remarks\":\"Costumes needed\",\"date\":\"2026-11-01\",\"date_from\":\"2026-12-20\",\"date_to\":\"2026-12-20\",\"fee\":\"0\"},"
            + "{\"id\":\"C1\",\"kind\":\"consent\",\"title\":\"Photo consent\",\"remarks\":\"Yearbook photos\",\"date\":\"2026-09-05\",\"date_from\":\"\",\"date_to\":\"\",\"fee\":\"\"}],"
            + "\"answers\":[{\"event_id\":\"E1\",\"student_id\":\"S2\",\"answer\":\"2\"}]}";

    private static ListView list(MainActivity main, int rows) {
        ListView list = (ListView) shown(main).getView().findViewById(R.id.list);
        // Waiting on the exact count rather than just an adapter keeps assertions off a list that
        // is only partly filled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void albumsOpenAndPageThroughTheirImages() {
        StandIn.load("{\"albums\":[{\"album_id\":\"A1\",\"name\":\"Sports day\",\"cover\":\"http://school.example/a1.jpg\"},{\"album_id\":\"A2\",\"name\":\"Diwali\",\"cover\":\"\"}],"
                + "\"images\":[{\"image_id\":\"1\",\"album_id\":\"A1\",\"url\":\"http://school.example/1.jpg\"},{\"image_id\":\"2\",\"album_id\":\"A1\",\"url\":\"http://school.example/2.jpg\"},"
                + "{\"image_id\":\"3\",\"album_id\":\"A2\",\"url\":\"http://school.example/3.jpg\"}]}");
        MainActivity main = open("3", "Gallery");
        RecyclerView albums = (RecyclerView) shown(main).getView().findViewById(R.id.galleryImage);
        waitFor(() -> albums.getAdapter().getItemCount() == 2);
        assertEquals("Sports day|Diwali|", texts(albums));
        // Tapping the first album must send its album_id A1 under the ImageId extra.
        albums.getChildAt(0).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals("A1", album.getStringExtra("ImageId"));

        GalleryDetail detail = Robolectric.buildActivity(GalleryDetail.class, album).setup().get();
        assertEquals("Sports day", detail.getSupportActionBar().getTitle());
        RecyclerView images = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor(() -> images.getAdapter().getItemCount() == 2);
        texts(images);
        images.getChildAt(1).performClick();
        // Tapping the second image opens a dialog pager over the album's two images, starting on
        // the tapped one, so the current item is 1.
        Dialog pages = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> texts(pager) != null && pager.getChildCount() == 2);
        assertTrue(pager.getChildAt(0) instanceof TouchImageView);
    }

    @Test
    public void parentAnswersAnEventAndTheListShowsIt() {
        StandIn.load(EVENTS);
        session().setStudentId("S1");
        MainActivity main = open("3", "Events");
        ListView events = list(main, 2);
        // S1 has not answered E1, so it reads Pending, with its fee of 300.
        assertTrue(texts(events), texts(events).startsWith("Science trip|2026-10-10|2026-10-10|300|Pending|Annual day|"));
        ((EditText) shown(main).getView().findViewById(R.id.inputSearch)).setText("costume");
        assertEquals(1, events.getAdapter().getCount());
        shadowOf(events).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("E2", open.getStringExtra("id"));

        EventDetail detail = Robolectric.buildActivity(EventDetail.class, open).setup().get();
        assertEquals("Costumes needed", ((TextView) detail.findViewById(R.id.body)).getText().toString());
        detail.findViewById(R.id.accept).performClick();
        waitFor(detail::isFinishing);
        // Resuming the main activity is what brings the accepted answer into the list.
        mainController.pause().resume();
        waitFor(() -> texts(list(main, 2)).contains("Annual day|2026-12-20|2026-12-20|0|Accepted|"));
    }

    @Test
    public void staffSeeEachStudentsAnswer() {
        StandIn.load(EVENTS);
        MainActivity main = open("1", "Events");
        ListView events = list(main, 2);
        // Staff rows hide the status column.
        assertEquals(View.GONE, events.getAdapter().getView(0, null, events).findViewById(R.id.layoutStatus).getVisibility());
        shadowOf(events).performItemClick(0);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView answers = (ListView) detail.findViewById(R.id.list);
        waitFor(() -> answers.getAdapter() != null);
        assertEquals(View.GONE, detail.findViewById(R.id.answer).getVisibility());
        // Answer 2 is shown as Rejected, and the consent test below shows that reject stores "2".
        assertEquals("S1|Ira Rao|No action|S2|Dev Rao|Rejected|", texts(answers));
    }

    @Test
    public void consentFormsAreAnsweredLikeEvents() {
        StandIn.load(EVENTS);
        session().setStudentId("S2");
        MainActivity main = open("3", "Consent forms");
        ListView forms = list(main, 1);
        assertTrue(texts(forms), texts(forms).startsWith("2026-09-05|Photo consent|Yearbook photos|Pending|"));
        shadowOf(forms).performItemClick(0);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.reject).performClick();
        waitFor(detail::isFinishing);
        // The stored answer is read back through StandIn.find; reject writes "2".
        assertEquals("2", StandIn.find("answers", "event_id", "C1").optString("answer"));
    }

    @Test
    public void holidaysAndAnEmptyList() {
        StandIn.load("{\"holidays\":[{\"name\":\"Summer break\",\"from\":\"2027-05-20\",\"to\":\"2027-06-30\"},{\"name\":\"Republic Day\",\"from\":\"2027-01-26\"}]}");
        MainActivity main = open("2", "Holidays");
        ListView holidays = list(main, 2);
        // The range counts both ends: 12 days in the first month plus 30 in the second give 42. A
        // row with no "to" reads as 1 day.
        assertEquals("Summer break|Thursday, 20 May|2027|42 days, to Wednesday, 30 June|Republic Day|Tuesday, 26 January|2027|1 day|", texts(holidays));

        // No consent forms are loaded, so the empty view must become visible with the module's
        // no-record text.
        MainActivity other = open("2", "Consent forms");
        TextView empty = (TextView) shown(other).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No consent form found", empty.getText().toString());
    }
}
