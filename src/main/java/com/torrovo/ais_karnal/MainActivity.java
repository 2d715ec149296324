/*
 * Hosts the module list for a signed-in user and swaps each chosen module's fragment into the
 * container, keeping the list hidden while any fragment is on the back stack. MODULES and
 * R.array.modules share list positions, so the two must change together. The open position, name
 * and student id are kept in fields and saved across re-creation. onResume compares that student
 * id with the session's, so a module reopens when the student has changed. The options menu offers
 * logout to everyone and a child switch to parents.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.torrovo.attendance.MyAttendance;
import com.torrovo.attendance.SelectEmpAttendance;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.new_style.FeeInformationWebView;
import com.torrovo.new_style.ImportantInformation;
import com.torrovo.new_style.Listeningmodule;
import com.torrovo.new_style.MySyllabusNew;
import com.torrovo.new_style.NewBusRoutes;
import com.torrovo.new_style.NewCircular;
import com.torrovo.new_style.NewHomework;
import com.torrovo.new_style.NewNotification;
import com.torrovo.new_style.NewVisitors;
import com.torrovo.new_style.Rhymes;
import com.torrovo.new_style.NewExam;
import com.torrovo.new_style.NewFeedback;
import com.torrovo.new_style.ScheduleCalender;
import com.torrovo.new_style.TeacherRemarks;
import com.torrovo.new_style.ViewLeave;
import com.torrovo.new_style.ptm.PtmList;

/**
 * The signed-in home: a list of the modules; a tap shows that module's fragment under the toolbar.
 */
public class MainActivity extends AppCompatActivity {

    /** One per entry of R.array.modules, in the same order. */
    static final Class<?>[] MODULES = {NewNotification.class, NewCircular.class, ImportantInformation.class,
            Rhymes.class, Listeningmodule.class, ScheduleCalender.class, MySyllabusNew.class, NewHomework.class,
            TeacherRemarks.class, PtmList.class, NewFeedback.class, NewExam.class, MyAttendance.class,
            SelectEmpAttendance.class, ViewLeave.class, Catalogue.class, NewBookIssueReturn.class, MyIssuedBooks.class,
            BusesRoutes.class, NewBusRoutes.class, StudentProfile.class, NewVisitors.class, CameraAccessFragment.class,
            FeeInformationWebView.class, Gallery.class, Events.class, ConsentForms.class, Holidays.class};

    SessionManager session;
    ListView modules;
    /** The open module, its name and the student it was opened for. */
    int openPosition;
    String openName, openedFor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = SessionManager.getInstance(MainActivity.this);
        // When the session is not signed in after checkLogin, the activity finishes at once and
        // nothing below runs, so the list and listeners are never set.
        session.checkLogin();
        if (!session.isLoggedIn()) {
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        // names is captured by the click listener, so the tapped row's text becomes both the
        // toolbar title and the back-stack entry name.
        final String[] names = getResources().getStringArray(R.array.modules);
        modules = (ListView) findViewById(R.id.modules);
        modules.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        modules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openModule(position, names[position]);
            }
        });
        // Fires on every back-stack change, but acts only when the last module is popped: it shows
        // the list again, hides the two activity views that modules may show, and resets the
        // title.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                modules.setVisibility(View.VISIBLE);
                findViewById(R.id.txtDatePic).setVisibility(View.GONE);
                findViewById(R.id.paynow).setVisibility(View.GONE);
                getSupportActionBar().setTitle(R.string.app_name);
            }
        });
        // On a fresh start savedInstanceState is null, so the three fields keep their defaults of
        // 0 and null.
        if (savedInstanceState != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Re-created, after a rotation say, with a module open: the fragment manager shows it again.
            openPosition = savedInstanceState.getInt("openPosition");
            openName = savedInstanceState.getString("openName");
            openedFor = savedInstanceState.getString("openedFor");
            modules.setVisibility(View.GONE);
            getSupportActionBar().setTitle(openName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when no module is open; onCreate restores them only when the back stack is
        // non-empty.
        outState.putInt("openPosition", openPosition);
        outState.putString("openName", openName);
        outState.putString("openedFor", openedFor);
    }

    void openModule(int position, String name) {
        String type = session.getUserTypeCode();
        if (MODULES[position] == MyIssuedBooks.class && (type.equals("2") || type.equals("3"))) {
            // Students and parents see the student's own books on their own screen.
            startActivity(new Intent(this, IssuedBookStudent.class));
            return;
        }
        try {
            // Each module class needs a public no-argument constructor for newInstance and must be
            // a support Fragment for the cast. Any failure is rethrown unchecked, which ends the
            // activity.
            Fragment fragment = (Fragment) MODULES[position].newInstance();
            Bundle bundle = new Bundle();
            // No rights source exists: staff may modify, students (2) and parents (3) may not.
            bundle.putString("modify_allowed", type.equals("2") || type.equals("3") ? "0" : "1");
            fragment.setArguments(bundle);
            // The module's simple class name is stored in the session before the fragment is
            // committed.
            session.setTypeFragment(MODULES[position].getSimpleName());
            openPosition = position;
            openName = name;
            // Recorded so onResume can tell whether the session's student has changed since this
            // module opened.
            openedFor = session.getStudentId();
            modules.setVisibility(View.GONE);
            getSupportActionBar().setTitle(name);
            // Using replace together with addToBackStack means Back pops to the list, which the
            // back-stack listener then shows.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                    .addToBackStack(name).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A parent who picked another child from a module sees the module again for that child.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !openedFor.equals(session.getStudentId())) {
            getSupportFragmentManager().popBackStackImmediate();
            openModule(openPosition, openName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Change Student (item id 1) is added only for type 3, while Logout (item id 2) is always
        // added.
        if (session.getUserTypeCode().equals("3")) {
            menu.add(0, 1, 0, R.string.ChangeStudent);
        }
        menu.add(0, 2, 0, R.string.Logout);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Finishing drops this home screen rather than keeping it under StudentSelection.
                startActivity(new Intent(MainActivity.this, StudentSelection.class));
                finish();
                return true;
            case 2:
                // Parents log out with their parent id; everyone else uses the employee id, which
                // for students holds the student id.
                String user = session.getUserTypeCode().equals("3") ? session.getPARENT_ID() : session.getEmpId();
                // The session values are read into the task's arguments before logoutUser runs on
                // the next line. The reply is ignored, so the screen closes without waiting for
                // the server.
                new LogoutUser().execute(user, session.getUserTypeCode(), Build.SERIAL, session.getUserAccessId());
                session.logoutUser();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so the running request holds no reference to the finishing activity.
     */
    private static class LogoutUser extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            FormEncodingBuilder formBody = new FormEncodingBuilder()
                    .add("userid", args[0])
                    .add("user_type", args[1])
                    .add("device_id", args[2])
                    .add("user_access_id", args[3])
                    .add("device_type", "android");
            return WebService.post("https://portal.example/school/webservices/index.php?act=SA_69", formBody);
        }
    }
}
