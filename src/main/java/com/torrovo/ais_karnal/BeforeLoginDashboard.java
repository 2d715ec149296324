/*
 * Shows the screen used before sign-in, sends its buttons to sign-in, the about screen or a
 * language switch, and fills a horizontal strip of links from the server. onCreate wires the
 * buttons and attaches the adapter to the shared linkList before LoadLinks starts, so the task
 * only has to append rows and notify. A language change stores the code in the session, applies it
 * to the resources and recreates the activity, which runs onCreate again and reloads the links.
 */
package com.torrovo.ais_karnal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torrovo.help.Language;
import com.torrovo.help.SessionManager;
import com.torrovo.help.WebService;
import com.torrovo.holder.HomeMobileListAdaptor;
import com.torrovo.modal.OutsideSocalMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen before sign-in: sign in, about the school, the language choice and the school's links.
 */
public class BeforeLoginDashboard extends AppCompatActivity implements View.OnClickListener {

    SessionManager session;
    RecyclerView links;
    /**
     * HomeMobileListAdaptor is given this one list; LoadLinks appends to it, so the field must
     * keep pointing at the same list for new links to show.
     */
    final List<OutsideSocalMode> linkList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.before_login_dashboard);
        session = SessionManager.getInstance(BeforeLoginDashboard.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(this);
        findViewById(R.id.english).setOnClickListener(this);
        findViewById(R.id.hindi).setOnClickListener(this);
        links = (RecyclerView) findViewById(R.id.links);
        links.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is set before the load starts, so links.getAdapter() in onPostExecute always
        // has an adapter to notify.
        links.setAdapter(new HomeMobileListAdaptor(this, linkList, links));
        new LoadLinks().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Without a stored session the button opens Login; with one, user type code "3"
                // goes to StudentSelection and every other code goes to MainActivity.
                if (!session.isLoggedIn()) {
                    startActivity(new Intent(this, Login.class));
                } else if (session.getUserTypeCode().equals("3")) {
                    startActivity(new Intent(this, StudentSelection.class));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            case R.id.aboutUs:
                startActivity(new Intent(this, OutsideAboutActivityUs.class));
                break;
            case R.id.english:
                changeLanguage("en");
                break;
            case R.id.hindi:
                changeLanguage("hi");
                break;
        }
    }

    /**
     * The code is saved before it is applied, and recreate comes last so the layout is inflated
     * again with strings for the chosen language.
     */
    private void changeLanguage(String code) {
        session.setLanguageSelection(code);
        Language.changeLanguage(getResources(), code);
        recreate();
    }

    private class LoadLinks extends AsyncTask<String, String, String> {
        protected String doInBackground(String... args) {
            return WebService.get("https://portal.example/school/webservices/index.php?act=SA_HOME_LINKS");
        }

        protected void onPostExecute(String result) {
            try {
                // Only the "data" array is read, with no success flag; each entry needs "image"
                // and "link". Any exception, including a null result, is swallowed and the strip
                // gets no new rows.
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    OutsideSocalMode link = new OutsideSocalMode();
                    link.setImageUrl(data.getJSONObject(i).getString("image"));
                    link.setLinks(data.getJSONObject(i).getString("link"));
                    linkList.add(link);
                }
                links.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                // no links to show
            }
        }
    }
}
