/*
 * Drives the library screens through Robolectric against the StandIn data that library() loads
 * before each test. Most tests follow one pattern: act on the issue screen, capture the intent it
 * starts, build the target activity from that intent, then resume the host fragment so it reads
 * the result. borrowerChosen is the shared first step for tests that issue or return books, and it
 * leaves a student chosen as borrower. Server replies arrive after the action that asks for them,
 * so checks poll with waitFor instead of asserting at once.
 */
package com.torrovo.library;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;
import com.torrovo.ais_karnal.BookByCategory;
import com.torrovo.ais_karnal.IssuedBookStudent;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.ais_karnal.ScanBook;
import com.torrovo.ais_karnal.SelectStudentEmpBookReturn;
import com.torrovo.holder.IssuedBookStudentAdaptor;
import com.torrovo.modal.IssuedBookModal;
import com.torrovo.select_book.BookCatalogue;
import com.torrovo.temporary_selection.CategoryForIssueBook;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Catalogue, issuing and returning books, issued-book lists. */
public class LibraryTest extends AppTest {

    /**
     * Reloaded before every test, so each test starts from the same rows: two categories, three
     * books, one student, one employee and one open issue.
     */
    @Before
    public void library() throws Exception {
        // Issue I1 lends B2 to S1, which is why the catalogue marks B2 as issued, a scan of B2 is
        // refused, and the borrower's list starts with one row.
        StandIn.load("{\"book_categories\":[{\"book_cat_id\":\"C1\",\"category_name\":\"Stories\"},{\"book_cat_id\":\"C2\",\"category_name\":\"Science\"}],"
                + "\"books\":[{\"book_id\":\"B1\",\"book_cat_id\":\"C1\",\"title\":\"Panchatantra\",\"author\":\"Vishnu Sharma\"},"
                + "{\"book_id\":\"B2\",\"book_cat_id\":\"C1\",\"title\":\"Malgudi Days\",\"author\":\"R. K. Narayan\"},"
                + "{\"book_id\":\"B3\",\"book_cat_id\":\"C2\",\"title\":\"Atoms\",\"author\":\"A. Rao\"}],"
                + "\"students\":[{\"student_id\":\"S1\",\"first_name\":\"Ravi\",\"last_name\":\"Gill\",\"class_id\":\"8\",\"section_id\":\"B\"}],"
                + "\"employees\":[{\"emp_id\":\"E7\",\"name\":\"Mrs. Kaur\"}],"
                + "\"issues\":[{\"issue_id\":\"I1\",\"book_id\":\"B2\",\"user_id\":\"S1\",\"user_type\":\"2\",\"issue_date\":\"2020-01-01\",\"expiry_date\":\"2020-01-15\"}]}");
    }

    /**
     * Several screens share the id R.id.list for their ListView, so one lookup serves the category
     * picker, the person picker, the book catalogue and the student's issued list.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * The issue screen is the view of whichever fragment MainActivity currently shows, not a
     * separate activity.
     */
    private static View issueScreen(MainActivity main) {
        return shown(main).getView();
    }

    /** Borrower chosen through the two pickers, as the issue screen opens them. */
    private static MainActivity borrowerChosen() {
        // Opens the issue and return screen with no borrower chosen yet.
        MainActivity main = open("1", "Issue and return books");
        // The click only records the started intent in the shadow, so the test must build the
        // picker itself.
        issueScreen(main).findViewById(R.id.layoutSentTo).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        CategoryForIssueBook categories = Robolectric.buildActivity(CategoryForIssueBook.class, category).setup().get();
        // Item 0 is the category that leads to the student picker, as the userType check below
        // confirms.
        shadowOf(list(categories)).performItemClick(0);
        // Resuming the host fragment is what reads the chosen category and starts the person
        // picker; without it the next started intent would be null.
        shown(main).onResume();
        Intent borrower = shadowOf(main).getNextStartedActivity();
        // The picker is asked for user type "2", the same code that I1 stores as user_type for S1.
        assertEquals("2", borrower.getStringExtra("userType"));
        SelectStudentEmpBookReturn picker = Robolectric.buildActivity(SelectStudentEmpBookReturn.class, borrower).setup().get();
        // The picker fills its list after a reply arrives, so it waits for the single student;
        // each row holds the full name, then the class and section on a second line.
        waitFor(() -> list(picker).getAdapter().getCount() == 1);
        assertEquals("Ravi Gill\nClass 8 B", list(picker).getAdapter().getItem(0));
        shadowOf(list(picker)).performItemClick(0);
        shown(main).onResume();
        // No further activity starts after the pick, so the flow has returned to the issue screen
        // with the borrower set.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        return main;
    }

    @Test
    public void catalogueShowsACategorysBooks() {
        // The category list sits in R.id.listFargment inside the fragment, not in a separate
        // activity.
        MainActivity main = open("3", "Library catalogue");
        ListView categories = (ListView) issueScreen(main).findViewById(R.id.listFargment);
        waitFor(() -> categories.getAdapter().getCount() == 2);
        shadowOf(categories).performItemClick(0);
        Intent books = shadowOf(main).getNextStartedActivity();
        // Tapping the first category starts BookByCategory and passes the category id C1 as the
        // "id" extra.
        assertEquals("C1", books.getStringExtra("id"));
        BookByCategory screen = Robolectric.buildActivity(BookByCategory.class, books).setup().get();
        // The action bar title comes from the category name, not the id.
        assertEquals("Stories", screen.getSupportActionBar().getTitle());
        waitFor(() -> list(screen).getAdapter().getCount() == 2);
        // Each row is the title, a newline, the author and the shelf status: B1 has no issue row
        // so it is on the shelf, while B2 has I1 so it shows as issued.
        assertEquals("Panchatantra\nVishnu Sharma, on the shelf", list(screen).getAdapter().getItem(0));
        assertEquals("Malgudi Days\nR. K. Narayan, issued", list(screen).getAdapter().getItem(1));
    }

    @Test
    public void leavingTheCatalogueBeforeASlowLoadFailsDoesNotCrash() {
        // A 12000 ms delay keeps the load pending while the activity is paused, stopped and
        // destroyed. Waiting 11500 ms keeps the test alive while the load is still outstanding,
        // and the test passes as long as nothing is thrown.
        StandIn.delay = 12000;
        open("3", "Library catalogue");
        mainController.pause().stop().destroy();
        waitMillis(11500);
    }

    @Test
    public void theReturnReminderShowsWhileAnyListedBookIsDue() {
        // Built without an intent only to give the adapter a context and a parent; returnBook is a
        // static view on this activity.
        IssuedBookStudent screen = Robolectric.buildActivity(IssuedBookStudent.class).setup().get();
        ArrayList<IssuedBookModal> books = new ArrayList<>();
        // The first row has a due date and the second has none, so the test checks that rendering
        // the row without a due date afterwards does not hide the reminder set by the first.
        for (String due : new String[]{"2020-01-15", ""}) {
            IssuedBookModal book = new IssuedBookModal();
            book.setTitle("Atoms");
            book.setIssueDate("2020-01-01");
            book.setReturnDate(due);
            book.setExact_return_date("");
            book.setFine("0");
            book.setIssue_return("");
            books.add(book);
        }
        IssuedBookStudentAdaptor adapter = new IssuedBookStudentAdaptor(screen, books);
        // getView is called directly and in order, so the assertion sees the state left by the
        // last row rendered.
        adapter.getView(0, null, list(screen));
        adapter.getView(1, null, list(screen));
        assertEquals(View.VISIBLE, IssuedBookStudent.returnBook.getVisibility());
    }

    @Test
    public void backFromThePersonPickerReturnsToTheIssueScreen() {
        MainActivity main = open("1", "Issue and return books");
        issueScreen(main).findViewById(R.id.layoutSentTo).performClick();
        CategoryForIssueBook categories = Robolectric.buildActivity(CategoryForIssueBook.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Item 1 is the other borrower category, which also opens a person picker.
        shadowOf(list(categories)).performItemClick(1);
        shown(main).onResume();
        SelectStudentEmpBookReturn picker = Robolectric.buildActivity(SelectStudentEmpBookReturn.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Backing out of the picker must finish it without a choice.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        shown(main).onResume();
        // Resuming without a pick must not start the picker again.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aBookIsNotIssuedWithoutABorrower() throws Exception {
        // No borrower is chosen here, unlike the tests built on borrowerChosen.
        MainActivity main = open("1", "Issue and return books");
        issueScreen(main).findViewById(R.id.issueNewBook).performClick();
        // The issue button opens a two-item dialog; item 1 opens the catalogue, while the scan
        // test uses item 0.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        BookCatalogue picker = Robolectric.buildActivity(BookCatalogue.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> list(picker).getAdapter().getCount() == 2);
        // The first tap picks the first category, after which the same list is refilled with that
        // category's books.
        shadowOf(list(picker)).performItemClick(0);
        waitFor(() -> list(picker).getAdapter().getItem(0).toString().startsWith("Panchatantra"));
        // The second tap picks the first book, once the list has been replaced with it.
        shadowOf(list(picker)).performItemClick(0);
        shown(main).onResume();
        // With no borrower the choice is refused with a toast, and the issues table keeps only I1.
        waitFor(() -> "Choose the borrower first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StandIn.rows("issues").length());
    }

    @Test
    public void staffIssueABookPickedFromTheCatalogue() throws Exception {
        MainActivity main = borrowerChosen();
        ListView books = (ListView) issueScreen(main).findViewById(R.id.listview);
        // The one row is the existing issue I1 of the chosen student.
        waitFor(() -> books.getAdapter().getCount() == 1);
        assertEquals("Ravi Gill", ((TextView) issueScreen(main).findViewById(R.id.selectedStudentEmp)).getText().toString());

        issueScreen(main).findViewById(R.id.issueNewBook).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choose.getListView()).performItemClick(1);
        Intent catalogue = shadowOf(main).getNextStartedActivity();
        BookCatalogue picker = Robolectric.buildActivity(BookCatalogue.class, catalogue).setup().get();
        waitFor(() -> list(picker).getAdapter().getCount() == 2);
        // Item 1 is the second category, which holds only B3, so the refilled list has one row.
        shadowOf(list(picker)).performItemClick(1);
        waitFor(() -> list(picker).getAdapter().getCount() == 1 && list(picker).getAdapter().getItem(0).toString().startsWith("Atoms"));
        shadowOf(list(picker)).performItemClick(0);
        // Picking a book finishes the catalogue, which hands the choice back to the issue screen.
        assertTrue(picker.isFinishing());

        // Resuming the issue screen sends the issue request; the list then grows from one row to
        // two.
        shown(main).onResume();
        waitFor(() -> "Book issued".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> books.getAdapter().getCount() == 2);
        assertEquals("S1", StandIn.find("issues", "book_id", "B3").getString("user_id"));
        // The new issue row also carries class_id "8", taken from the student's own row, not only
        // the user id.
        assertEquals("8", StandIn.find("issues", "book_id", "B3").getString("class_id"));
    }

    @Test
    public void scannedCodesIssueUnlessOutOrEmpty() throws Exception {
        MainActivity main = borrowerChosen();
        ListView books = (ListView) issueScreen(main).findViewById(R.id.listview);
        waitFor(() -> books.getAdapter().getCount() == 1);
        // Order matters: B2 is refused because I1 holds it, the empty code must create no row, and
        // B1 is issued last, so the final toast reads "Book issued".
        String[] codes = {"B2", "", "B1"};
        for (String code : codes) {
            issueScreen(main).findViewById(R.id.issueNewBook).performClick();
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
            // The scanner is started for a result, so its result code and intent are handed back
            // to the same request with receiveResult.
            Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
            ScanBook scanner = Robolectric.buildActivity(ScanBook.class, scan).setup().get();
            ((EditText) scanner.findViewById(R.id.bookCode)).setText(code);
            scanner.findViewById(R.id.done).performClick();
            shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            if (code.equals("B2")) {
                waitFor(() -> "This book is already issued".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        waitFor(() -> "Book issued".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> books.getAdapter().getCount() == 2);
        // Two rows are I1 and the new B1 issue; neither the out book nor the empty code added one.
        assertEquals(2, StandIn.rows("issues").length());
        assertEquals(ShadowDialog.getLatestDialog().isShowing(), false);
    }

    @Test
    public void returnARowAfterConfirming() throws Exception {
        MainActivity main = borrowerChosen();
        ListView books = (ListView) issueScreen(main).findViewById(R.id.listview);
        waitFor(() -> books.getAdapter().getCount() == 1);
        // The returned text is discarded; the call comes before getChildAt(0), which reads a
        // laid-out row view.
        texts(books);
        books.getChildAt(0).findViewById(R.id.returnBook).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that confirms the return here.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> StandIn.find("issues", "issue_id", "I1").optBoolean("returned"));
        // I1's due date lies far in the past, so the fine computed on return exceeds 2000.
        assertTrue(Double.parseDouble(StandIn.find("issues", "issue_id", "I1").getString("fine")) > 2000);
        TextView empty = (TextView) issueScreen(main).findViewById(R.id.empty);
        // Once the only issue is returned, the list is empty and the empty view shows its message.
        waitFor(() -> empty.getText().toString().equals("No book issued"));
        assertEquals(0, books.getAdapter().getCount());
    }

    @Test
    public void borrowersSeeTheirOwnIssuedBooks() throws Exception {
        // Adds an issue of B3 to employee E7 with user type "1" and dates far ahead, so each
        // borrower has exactly one row and the staff row is not overdue.
        StandIn.rows("issues").put(new org.json.JSONObject("{\"issue_id\":\"I2\",\"book_id\":\"B3\",\"user_id\":\"E7\",\"user_type\":\"1\","
                + "\"issue_date\":\"2099-01-01\",\"expiry_date\":\"2099-01-15\"}"));
        // The student's list is filtered by the session's student id, so only I1 shows, not the
        // employee's row.
        session().setStudentId("S1");
        MainActivity student = open("2", "Issued books");
        IssuedBookStudent own = Robolectric.buildActivity(IssuedBookStudent.class, shadowOf(student).getNextStartedActivity()).setup().get();
        waitFor(() -> list(own).getAdapter().getCount() == 1);
        // texts joins the row fields with "|": title, issue date, then due date.
        assertTrue(texts(list(own)), texts(list(own)).startsWith("Malgudi Days|2020-01-01|2020-01-15|"));
        // The reminder shows because I1 is overdue.
        assertEquals(View.VISIBLE, IssuedBookStudent.returnBook.getVisibility());

        session().setEmpId("E7");
        // The staff path shows its list in the fragment itself rather than starting
        // IssuedBookStudent.
        MainActivity staff = open("4", "Issued books");
        ListView mine = (ListView) shown(staff).getView().findViewById(R.id.list);
        waitFor(() -> mine.getAdapter().getCount() == 1);
        // Staff rows add a status field after the dates, "Issued" for an open issue.
        assertTrue(texts(mine), texts(mine).startsWith("Atoms|2099-01-01|2099-01-15|Issued|"));
    }
}
