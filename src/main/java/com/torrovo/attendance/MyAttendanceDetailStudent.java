/*
 * Keeps the parent's loading and title but parses the totals into AttendanceDetailModel rows,
 * shown by the student adaptor; only show() differs.
 */
package com.torrovo.attendance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrovo.new_model.AttendanceDetailModel;

import java.util.ArrayList;

/**
 * A student's attendance totals for a month or the year, one row per status with its colour.
 */
public class MyAttendanceDetailStudent extends MyAttendanceDetail {

    @Override
    protected void show(String data) {
        ArrayList<AttendanceDetailModel> totals = new Gson().fromJson(data, new TypeToken<ArrayList<AttendanceDetailModel>>() {
        }.getType());
        list.setAdapter(new AttendanceDetailAdaptorStudent(this, totals));
    }
}
