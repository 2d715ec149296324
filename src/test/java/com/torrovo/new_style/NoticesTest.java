/*
 * Tests the notice and learning modules reached from MainActivity: notifications, circulars,
 * important information, schedule, rhymes, listening and syllabus. Each test loads its own StandIn
 * rows, opens a module, and follows taps into detail screens, attachment viewers and staff upload
 * forms. sendForm is the shared way to fill and send an upload form; some modules start it for a
 * result and refresh through receiveResult, while circulars start it plainly and refresh on
 * onResume. Error paths cover rows with unreadable dates, an unreachable server, an empty title,
 * and audio that must stop the first track before another plays.
 */
package com.torrovo.new_style;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.UploadCircular;
import com.torrovo.ais_karnal.UploadNotification;
import com.torrovo.ais_karnal.Video;
import com.torrovo.ais_karnal.ViewDocImage;
import com.torrovo.new_style.ptm.NewNotificationDetailEdit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices and learning lists: lists, search, details, attachments, staff uploads. */
public class NoticesTest extends AppTest {

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) shown(main).getView().findViewById(R.id.recyclerView);
    }

    /** Fills and sends the staff form, then waits for it to close. */
    private static <T extends Activity> T sendForm(Class<T> form, Intent intent, String title, String attachment) {
        // The description is the title plus " details", which later assertions look for; an empty
        // title is refused, so callers pass a non-empty one to reach isFinishing.
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        ((EditText) activity.findViewById(R.id.title)).setText(title);
        ((EditText) activity.findViewById(R.id.description)).setText(title + " details");
        ((EditText) activity.findViewById(R.id.attachment)).setText(attachment);
        activity.findViewById(R.id.send).performClick();
        // The form sends its data and only then finishes, so after this wait the stored row can be
        // read.
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void notificationsSearchOpenAndStaffAdd() throws Exception {
        // Row 2 is dated later than row 1.
        StandIn.load("{\"notifications\":[{\"id\":\"1\",\"date\":\"2026-10-05\",\"title\":\"Library week\",\"sent_to\":\"All\"},"
                + "{\"id\":\"2\",\"date\":\"2026-10-09\",\"title\":\"Zoo trip\",\"sent_to\":\"All\"}]}");
        MainActivity main = open("1", "Notifications");
        RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The newer notice comes first; each row's text holds the day, the month with a two-digit
        // year, the title, sent_to, then the title again.
        assertTrue(texts(list), texts(list).startsWith("09|Oct 26|Zoo trip|All|Zoo trip|05|Oct 26|Library week|"));

        EditText search = (EditText) shown(main).getView().findViewById(R.id.inputSearch);
        // Filtering is case-insensitive and applied at once, since the counts are checked without
        // waitFor.
        search.setText("library");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("no such notice");
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing the search restores both rows before the tap below, so row 0 is the newer
        // notice.
        search.setText("");

        Intent detail = tapItem(main, list, 0, 0);
        assertEquals(NewNotificationDetailEdit.class.getName(), detail.getComponent().getClassName());
        NewNotificationDetailEdit shownDetail = Robolectric.buildActivity(NewNotificationDetailEdit.class, detail).setup().get();
        assertEquals("Zoo trip", shownDetail.getSupportActionBar().getTitle());
        // The detail body includes the recipients as "To: All".
        assertTrue(texts(shownDetail.findViewById(R.id.body)).contains("To: All"));

        View add = shown(main).getView().findViewById(R.id.updateNotification);
        // The add button is visible for this signed-in user, who may post notices.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent upload = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UploadNotification.class.getName(), upload.getComponent().getClassName());
        sendForm(UploadNotification.class, upload, "Sports day", "");
        // The new notice is appended after the two loaded rows, and its "by" field records U1 as
        // the sender.
        JSONObject stored = StandIn.rows("notifications").getJSONObject(2);
        assertEquals("Sports day", stored.getString("title"));
        assertEquals("U1", stored.getString("by"));
        // Returning RESULT_OK for the upload request reloads the list so the new notice appears.
        shadowOf(main).receiveResult(upload, Activity.RESULT_OK, new Intent());
        waitFor(() -> texts(list).contains("Sports day"));
    }

    @Test
    public void circularsOpenEditAndAdd() throws Exception {
        // One circular with a PDF attachment, so the edit screen can open it.
        StandIn.load("{\"circulars\":[{\"id\":\"4\",\"date\":\"2026-09-01\",\"title\":\"Fee dates\",\"description\":\"Pay by the 10th\",\"pdf\":\"http://school.example/fees.pdf\"}]}");
        MainActivity main = open("1", "Circulars");
        RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Intent detail = tapItem(main, list, 0, 0);
        assertEquals(CircularEdit.class.getName(), detail.getComponent().getClassName());

        CircularEdit edit = Robolectric.buildActivity(CircularEdit.class, detail).setup().get();
        // The edit screen is filled from the tapped row, description included.
        assertEquals("Pay by the 10th", ((EditText) edit.findViewById(R.id.description)).getText().toString());
        edit.findViewById(R.id.viewAttachment).performClick();
        assertEquals("http://school.example/fees.pdf", shadowOf(edit).getNextStartedActivity().getStringExtra("url"));
        ((EditText) edit.findViewById(R.id.title)).setText("Fee dates changed");
        edit.findViewById(R.id.send).performClick();
        waitFor(edit::isFinishing);
        // Sending from the edit screen updates the stored row that has the same id.
        assertEquals("Fee dates changed", StandIn.find("circulars", "id", "4").getString("title"));

        shown(main).getView().findViewById(R.id.updateNotification).performClick();
        // Circular uploads are started without a result, so the list picks up the new row on
        // onResume instead of receiveResult.
        Intent upload = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadCircular.class.getName(), upload.getComponent().getClassName());
        sendForm(UploadCircular.class, upload, "Winter break", "http://school.example/break.jpg");
        // A non-PDF attachment is stored under "image".
        assertEquals("http://school.example/break.jpg", StandIn.find("circulars", "title", "Winter break").getString("image"));
        shown(main).onResume();
        waitFor(() -> texts(list).contains("Winter break"));
        // The reload also shows the title changed on the edit screen.
        assertTrue(texts(list).contains("Fee dates changed"));
    }

    @Test
    public void circularDeletedByStaffLeavesTheList() throws Exception {
        StandIn.load("{\"circulars\":[{\"id\":\"4\",\"date\":\"2026-09-01\",\"title\":\"Old\",\"description\":\"\"}]}");
        // User type "1" is set before the screen is built, so the delete action is offered.
        session().setUserTypeCode("1");
        // The intent is built by hand with every extra the edit screen reads, since no list row is
        // tapped here.
        Intent intent = new Intent().putExtra("id", "4").putExtra("title", "Old").putExtra("description", "")
                .putExtra("image", "").putExtra("date", "01").putExtra("year_month", "Sep 26");
        CircularEdit edit = Robolectric.buildActivity(CircularEdit.class, intent).setup().get();
        edit.findViewById(R.id.delete).performClick();
        waitFor(edit::isFinishing);
        assertEquals(0, StandIn.rows("circulars").length());
        // Deleting also sets the static NewCircular.isRefresh flag, which the list screen reads.
        assertTrue(NewCircular.isRefresh);
    }

    @Test
    public void learningListsOpenTheirDetailsAndAttachments() throws Exception {
        // Row 8 is for class 6-B, so a 5-A student sees only row 7, which has a PDF and no video.
        String row = "[{\"id\":\"7\",\"date\":\"2026-08-14\",\"title\":\"Unit 3\",\"description\":\"Fractions\",\"pdf\":\"http://school.example/u3.pdf\",\"to\":\"5-A\"},"
                + "{\"id\":\"8\",\"date\":\"2026-08-15\",\"title\":\"Other class\",\"description\":\"Hidden\",\"to\":\"6-B\"}]";
        StandIn.load("{\"students\":[{\"student_id\":\"U1\",\"class_id\":\"5\",\"section_id\":\"A\"}],\"important_info\":" + row
                + ",\"schedule\":" + row + ",\"rhymes\":" + row + ",\"listening\":" + row + ",\"syllabus\":" + row + "}");
        session().setStudentId("U1");
        session().setSTUDENT_CLASS_ID("5");
        session().setSTUDENT_SECTION_ID("A");
        // Each pair is the menu title to open and the detail class that tapping a row must start.
        String[][] modules = {{"Important information", ImportantInfoDetail.class.getName()}, {"Schedule calendar", ScheduleCalenderDetail.class.getName()},
                {"Rhymes", RhymesDetail.class.getName()}, {"Listening module", ListeningModuleDetail.class.getName()},
                {"Syllabus", MySyllabusDetail.class.getName()}};
        for (String[] module : modules) {
            // A fresh MainActivity per module, so no list is left over from the previous module.
            MainActivity main = open("2", module[0]);
            RecyclerView list = list(main);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            Intent detail = tapItem(main, list, 0, 0);
            assertEquals(module[1], detail.getComponent().getClassName());
            assertEquals("7", detail.getStringExtra("id"));
            // The detail class is built by name so one loop covers every module.
            Activity screen = Robolectric.buildActivity(Class.forName(module[1]).asSubclass(Activity.class), detail).setup().get();
            waitFor(() -> screen.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
            assertEquals(module[0], View.VISIBLE, screen.findViewById(R.id.viewPdf).getVisibility());
            assertEquals(module[0], View.GONE, screen.findViewById(R.id.viewVideo).getVisibility());
            screen.findViewById(R.id.viewPdf).performClick();
            assertEquals(module[0], "http://school.example/u3.pdf", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        }
    }

    @Test
    public void unreadableDatesAndAnUnreachableServerAreReported() {
        // A date that cannot be read makes the row unusable, so the four learning modules show
        // "Record not found" rather than a list.
        String row = "[{\"id\":\"7\",\"date\":\"soon\",\"title\":\"Unit 3\",\"description\":\"Fractions\"}]";
        StandIn.load("{\"important_info\":" + row + ",\"schedule\":" + row + ",\"rhymes\":" + row + ",\"listening\":" + row + ",\"circulars\":" + row + "}");
        for (String module : new String[]{"Important information", "Schedule calendar", "Rhymes", "Listening module"}) {
            TextView empty = (TextView) shown(open("1", module)).getView().findViewById(R.id.empty);
            waitFor(() -> empty.getText().toString().equals("Record not found"));
        }
        // Earlier toasts are cleared so the wait below sees only a toast from the circulars
        // screen, which reports the bad date that way instead of with an empty view.
        ShadowToast.reset();
        open("1", "Circulars");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // Stopping StandIn makes requests fail, which the list shows as a connection message.
        StandIn.stop();
        TextView empty = (TextView) shown(open("1", "Important information")).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getText().toString().equals("Check your internet connection. Please try again"));
    }

    @Test
    public void audioDetailsTitleThemselvesAndPlayOneTrackAtATime() throws Exception {
        String row = "[{\"id\":\"3\",\"date\":\"2026-08-14\",\"description\":\"<p>Birds</p>\",\"audio\":\"http://school.example/birds.mp3\"}]";
        StandIn.load("{\"listening\":" + row + ",\"rhymes\":" + row + "}");
        // Registers this URL with the shadow player, lasting 1000 ms with no preparation delay, so
        // setting it as the data source succeeds and preparation completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://school.example/birds.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (Class<? extends Activity> type : Arrays.asList(ListeningModuleDetail.class, RhymesDetail.class)) {
            // Both detail classes take the same extras; only ListeningModuleDetail shows the title
            // extra.
            Activity detail = Robolectric.buildActivity(type, new Intent().putExtra("id", "3").putExtra("title", "Listening")).setup().get();
            waitFor(() -> detail.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
            if (type == ListeningModuleDetail.class) {
                assertEquals("Listening", ((TextView) detail.findViewById(R.id.title)).getText().toString());
            }
            // The player is held in a private field named mp, read by reflection after the first
            // tap creates it.
            Field player = type.getDeclaredField("mp");
            player.setAccessible(true);
            detail.findViewById(R.id.audio).performClick();
            MediaPlayer first = (MediaPlayer) player.get(detail);
            // The first tap starts preparing the player, which moves to STARTED once preparation
            // completes.
            assertEquals(type.getSimpleName(), ShadowMediaPlayer.State.PREPARING, shadowOf(first).getState());
            waitFor(() -> shadowOf(first).getState() == ShadowMediaPlayer.State.STARTED);
            detail.findViewById(R.id.audio).performClick();
            // A second tap ends the first player rather than starting a second track over it.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        }
    }

    @Test
    public void signedInTeacherSeesEveryListeningRow() {
        StandIn.load("{\"users\":[{\"username\":\"rao\",\"password\":\"pw3\",\"user_type\":\"1\",\"user_access_id\":\"X3\",\"emp_id\":\"E9\",\"emp_no\":\"909\"}],"
                + "\"listening\":[{\"id\":\"1\",\"date\":\"2026-08-14\",\"description\":\"Birds\",\"to\":\"5-A\"},"
                + "{\"id\":\"2\",\"date\":\"2026-08-15\",\"description\":\"Trains\",\"to\":\"6-B\"}]}");
        // signIn returns the intent that follows login, which must open MainActivity for this
        // teacher.
        assertEquals(MainActivity.class.getName(), signIn("rao", "pw3").getComponent().getClassName());
        RecyclerView list = list(open("1", "Listening module"));
        // A signed-in teacher sees every row whatever its "to" class, unlike the filtered student
        // view.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void staffUploadReachesTheListThatIsOpen() throws Exception {
        MainActivity main = open("1", "Rhymes");
        RecyclerView list = list(main);
        TextView empty = (TextView) shown(main).getView().findViewById(R.id.empty);
        // With no rows the rhymes list shows its own empty message.
        waitFor(() -> empty.getText().toString().equals("No rhyme found"));
        shown(main).getView().findViewById(R.id.updateNotification).performClick();
        Intent upload = shadowOf(main).getNextStartedActivityForResult().intent;
        sendForm(UploadNotification.class, upload, "Twinkle", "http://school.example/twinkle.mp3");
        // For rhymes the attachment is stored under "audio".
        assertEquals("http://school.example/twinkle.mp3", StandIn.rows("rhymes").getJSONObject(0).getString("audio"));
        shadowOf(main).receiveResult(upload, Activity.RESULT_OK, new Intent());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The reloaded row shows the description that sendForm built from the title.
        assertTrue(texts(list).contains("Twinkle details"));
    }

    @Test
    public void emptyTitleIsRefusedAndNothingStored() {
        // The type fragment chooses which module the form writes to, here important information.
        session().setTypeFragment("ImportantInformation");
        UploadNotification form = Robolectric.buildActivity(UploadNotification.class).setup().get();
        form.findViewById(R.id.send).performClick();
        // Sending with an empty title shows a toast, leaves the form open and stores nothing.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("Title is required", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, StandIn.rows("important_info").length());
    }

    @Test
    public void viewersShowImagesPlayVideoAndHandPdfsOn() {
        ActivityController<ViewDocImage> pdf = Robolectric.buildActivity(ViewDocImage.class,
                new Intent().putExtra("url", "http://school.example/a.PDF").putExtra("title", "A")).setup();
        Intent handed = shadowOf(pdf.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals("application/pdf", handed.getType());
        // A PDF is passed to another app as an ACTION_VIEW intent with the PDF type, and the
        // viewer finishes itself.
        assertTrue(pdf.get().isFinishing());

        ViewDocImage image = Robolectric.buildActivity(ViewDocImage.class,
                new Intent().putExtra("url", "http://school.example/a.jpg").putExtra("title", "Photo")).setup().get();
        assertEquals("Photo", image.getSupportActionBar().getTitle());
        assertFalse(image.isFinishing());

        Video video = Robolectric.buildActivity(Video.class, new Intent().putExtra("video", "http://school.example/v.mp4")).setup().get();
        // The video screen hands the "video" extra to its VideoView as the URI.
        assertEquals("http://school.example/v.mp4", shadowOf((VideoView) video.findViewById(R.id.video)).getVideoURIString());

        NewNotificationDetail plain = Robolectric.buildActivity(NewNotificationDetail.class, new Intent().putExtra("title", "T")
                .putExtra("date", "02").putExtra("sender", "Office").putExtra("description", "Bring forms")).setup().get();
        // The body joins "Date: ", the date, "To: ", the sender and the description, with line
        // breaks removed before the comparison.
        assertEquals("Date: 02To: OfficeBring forms", ((TextView) plain.findViewById(R.id.body)).getText().toString().replace("\n", ""));
    }
}
