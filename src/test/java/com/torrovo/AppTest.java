/*
 * Sets up every Robolectric test of the app. Before each test it resets the SessionManager
 * singleton and starts StandIn with no data, and after each it checks that StandIn recorded no
 * plain acts. Helpers drive the real screens: signIn and open walk Login and MainActivity, waitFor
 * pumps the main looper until background results arrive, and texts flattens a laid-out view into a
 * "|"-joined string that tests search. Subclasses load their own rows into StandIn before opening
 * a screen.
 */
package com.torrovo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovo.ais_karnal.Login;
import com.torrovo.ais_karnal.MainActivity;
import com.torrovo.ais_karnal.R;
import com.torrovo.help.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh session and the in-process stand-in server with empty tables;
 * each test loads its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshSessionAndServer() throws Exception {
        // Nulls the private static sessionManager field through reflection, so each test starts
        // from a new SessionManager instance rather than the previous test's.
        Field instance = SessionManager.class.getDeclaredField("sessionManager");
        instance.setAccessible(true);
        instance.set(null, null);
        StandIn.start();
        // Loading an empty object drops the tables of the previous test, and delay and plainActs
        // are reset for the same reason.
        StandIn.load("{}");
        StandIn.delay = 0;
        StandIn.plainActs.clear();
    }

    @After
    public void schoolCallsTravelOverHttps() {
        // Any entry left in plainActs fails the test, because the list's printed form must equal
        // an empty list.
        assertEquals("[]", StandIn.plainActs.toString());
    }

    protected static SessionManager session() {
        // Uses the same getInstance as the app, so values set here are what the screens read.
        return SessionManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while the app's background calls finish. */
    protected static void waitFor(BooleanSupplier condition) {
        // Allows 20 seconds of real time, checking the condition after each idle pass and sleeping
        // 20 ms so background threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-looper tasks, such as AsyncTask onPostExecute callbacks, before
            // each check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when the condition never held within the 20 seconds.
        throw new AssertionError("timed out");
    }

    protected static void idleFor(long millis) {
        // Advances the looper's clock without real waiting, so posts delayed up to that time run
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Keeps the app's serial background queue busy for a while, like an earlier slow load. */
    protected static void earlierLoadTakes(long millis) {
        // AsyncTask.execute uses the serial executor, so tasks the app queues after this one start
        // only once this sleep returns.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        }.execute();
    }

    /** Runs the main looper for the given real time. */
    protected static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Built on waitFor, so the main looper keeps running throughout the wait.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Signs in through Login and returns the screen it starts, or null when it refuses. */
    protected static Intent signIn(String name, String password) {
        // setup() drives the activity to resumed, so its views exist before the fields are filled.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Stops on either outcome, a started screen or a toast; a refusal starts nothing, so the
        // call below then returns null.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The controller of the MainActivity that open() started. */
    protected static ActivityController<MainActivity> mainController;

    /** Signs the session in as the given user type and opens the named module of MainActivity. */
    protected static MainActivity open(String type, String module) {
        session().setUserTypeCode(type);
        // Sets a default employee id only when getEmpId() returns an empty string, so an id set by
        // the test is kept.
        if (session().getEmpId().equals("")) {
            session().setEmpId("U1");
        }
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView modules = (ListView) main.findViewById(R.id.modules);
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            // Every adapter item equal to the module name is clicked; a name not in the list
            // clicks nothing, and the wait below then times out.
            if (modules.getAdapter().getItem(i).equals(module)) {
                shadowOf(modules).performItemClick(i);
            }
        }
        // A module either fills the container with a fragment or starts another activity, so
        // either one ends the wait.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null
                || shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the screen out, then returns every text in the view, each followed by "|". */
    protected static String texts(View view) {
        View root = view.getRootView();
        // An exact 480 by 4000 pixel measure and layout makes RecyclerView create its rows, which
        // an unlaid-out list would not hold.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder into) {
        // Gone or invisible views and all their children are skipped, so hidden texts never appear
        // in the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A TextView ends its branch, and EditText and Button are TextViews too, so their text
            // is collected as well.
            into.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps item j of date group i of a ListAdaptor list and returns the screen it starts. */
    protected static Intent tapItem(Activity activity, RecyclerView list, int i, int j) {
        // Called for its layout side effect, so row i and its grid exist before getChildAt.
        texts(list);
        GridView grid = (GridView) list.getChildAt(i).findViewById(R.id.brand);
        // j serves as both position and id, and the grid's listener receives child view j.
        grid.performItemClick(grid.getChildAt(j), j, j);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next activity the given one starts, and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it took, since getNextStartedActivity removes
        // it from the queue.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
