/*
 * Checks where Splash sends the user once its timer runs, then replays a full launcher run on seed
 * data. afterTimer builds Splash, asserts nothing starts before the looper advances 3000 ms, and
 * returns the intent started then; each routing test sets one session value first. The last test
 * feeds each started intent into the next screen, from the dashboard through Login and
 * StudentSelection into MainActivity.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    /**
     * Consumes the intent it returns, so each test calls it only once.
     */
    private Intent afterTimer() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        idleFor(3000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutOpensTheDashboardInTheStoredLanguage() {
        session().setLanguageSelection("hi");
        Intent next = afterTimer();
        assertEquals(BeforeLoginDashboard.class.getName(), next.getComponent().getClassName());
        // The resource lookup confirms the stored "hi" choice was applied to the app's resources
        // by the time the dashboard was started.
        assertEquals("साइन इन", org.robolectric.RuntimeEnvironment.getApplication().getResources().getString(R.string.Login));
    }

    @Test
    public void signedInWithAStudentOpensTheMainScreen() {
        // A student id alone is enough for Splash to open MainActivity.
        session().setStudentId("S1");
        assertEquals(MainActivity.class.getName(), afterTimer().getComponent().getClassName());
    }

    @Test
    public void signedInWithoutAStudentOpensTheDashboard() {
        // An employee id without a student id still leads to the dashboard.
        session().setEmpId("E1");
        assertEquals(BeforeLoginDashboard.class.getName(), afterTimer().getComponent().getClassName());
    }

    /** The launcher run of the README: seed data, sign in as the seed's parent, pick a child, see homework. */
    @Test
    public void fromTheLauncherWithTheSeedData() throws Exception {
        // The seed file's path comes from the stub.seed system property, which must be set for
        // this test to run.
        StandIn.load(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed"))), StandardCharsets.UTF_8));
        // The intent Splash started becomes the dashboard's launch intent, so the chain follows
        // what each screen really started.
        BeforeLoginDashboard dashboard = Robolectric.buildActivity(BeforeLoginDashboard.class, afterTimer()).setup().get();
        RecyclerView links = (RecyclerView) dashboard.findViewById(R.id.links);
        // Waiting for the two seed links makes sure the dashboard's background load has finished
        // before login is tapped.
        waitFor(() -> links.getAdapter().getItemCount() == 2);
        dashboard.findViewById(R.id.login).performClick();

        Login login = Robolectric.buildActivity(Login.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("parent");
        ((EditText) login.findViewById(R.id.password)).setText("care123");
        login.findViewById(R.id.btnLogin).performClick();
        // nextStarted waits, because sign-in completes in the background.
        StudentSelection selection = Robolectric.buildActivity(StudentSelection.class, nextStarted(login)).setup().get();
        TextView parent = (TextView) selection.findViewById(R.id.txtFatherName);
        // Waiting for the father's name text makes sure the background load finished before
        // StudentSelection.student is read.
        waitFor(() -> parent.getText().toString().equals("Mr. Ravi Kumar Sharma"));
        // Sets both the static selection and the visible field to the first child before the view
        // button is pressed.
        StudentSelection.selectedStudentString = StudentSelection.student.get(0);
        ((EditText) selection.findViewById(R.id.selectedStudent)).setText(StudentSelection.selectedStudentString);
        selection.findViewById(R.id.btnViewInfo).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();
        ListView modules = (ListView) main.findViewById(R.id.modules);
        // Module position 7 is expected to open the homework list, so reordering the modules
        // changes what this test opens.
        shadowOf(modules).performItemClick(7);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        RecyclerView homework = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recyclerView);
        waitFor(() -> homework.getAdapter().getItemCount() == 1);
        // The single seed homework row must flatten to title, subject line and description, in
        // that order.
        assertTrue(texts(homework), texts(homework).contains("Plants|Subject : Science|Draw a leaf and label it|"));
    }
}
