package com.torrovo.ais_karnal;

import android.content.Intent;

import com.torrovo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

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
        assertEquals("साइन इन", org.robolectric.RuntimeEnvironment.getApplication().getResources().getString(R.string.Login));
    }

    @Test
    public void signedInWithAStudentOpensTheMainScreen() {
        session().setStudentId("S1");
        assertEquals(MainActivity.class.getName(), afterTimer().getComponent().getClassName());
    }

    @Test
    public void signedInWithoutAStudentOpensTheDashboard() {
        session().setEmpId("E1");
        assertEquals(BeforeLoginDashboard.class.getName(), afterTimer().getComponent().getClassName());
    }
}
