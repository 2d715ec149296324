package com.torrovo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torrovo.help.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh session and the in-process stand-in server with empty tables;
 * each test loads its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshSessionAndServer() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("sessionManager");
        instance.setAccessible(true);
        instance.set(null, null);
        StandIn.start();
        StandIn.load("{}");
    }

    protected static SessionManager session() {
        return SessionManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while the app's background calls finish. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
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
        throw new AssertionError("timed out");
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the given one starts, and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
