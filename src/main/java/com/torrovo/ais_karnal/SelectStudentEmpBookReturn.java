/*
 * Reuses BookByCategory's list screen to load the borrowers of the chosen type. Each row is
 * labelled here, and the tapped row is stored in the session before the screen closes.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;

import com.torrovo.help.SessionManager;

import org.json.JSONObject;

/**
 * Picks the borrower of the category chosen before (extra "userType"): a student with class and
 * section, or an employee. The pick is left in the session for the issue screen.
 */
public class SelectStudentEmpBookReturn extends BookByCategory {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(SessionManager.getInstance(this).getSelectCategory());
        // The pick is under way, so the issue screen does not open this again, picked or not.
        SessionManager.getInstance(this).setSelectCategoryId2("0");
        load("SA_LIBRARY_BORROWERS", "userType", getIntent().getStringExtra("userType"));
    }

    @Override
    protected String label(JSONObject row) {
        // Students get a second line with class and section, while a row with an empty class name
        // shows only the name. Example: name Y, class 5, section B gives "Y", a new line, then
        // "Class 5 B".
        return row.optString("name") + (row.optString("class_name").isEmpty() ? ""
                : "\nClass " + row.optString("class_name") + " " + row.optString("section_name"));
    }

    @Override
    protected void onRow(JSONObject row) {
        SessionManager session = SessionManager.getInstance(this);
        // The id is stored as the employee id whether the row is a student or an employee.
        // optString gives an empty string for any missing key, so an employee row clears the class
        // and section values.
        session.setEMPLOYEE_ID(row.optString("id"));
        session.setEMPLOYEE_NAME(row.optString("name"));
        session.setClassName(row.optString("class_name"));
        session.setSectionName(row.optString("section_name"));
        session.setClassId(row.optString("class_id"));
        session.setSectionId(row.optString("section_id"));
        finish();
    }
}
