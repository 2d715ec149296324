/*
 * Feeds DatedList the SA_REMARKS action and picks each row's type by viewer: when student() holds
 * every row is "pencil", otherwise rows split on whether teacher_id equals the session's employee
 * id.
 */
package com.torrovo.new_style;

import org.json.JSONObject;

/**
 * Teachers' remarks: a student's or parent's own, or for staff those they wrote and those of
 * other teachers.
 */
public class TeacherRemarks extends DatedList {

    @Override
    protected String act() {
        return "SA_REMARKS";
    }

    @Override
    protected String rowType(JSONObject entry) {
        if (student()) {
            return "pencil";
        }
        return entry.optString("teacher_id").equals(session.getEmpId()) ? "pencil_adminteacher_remarks" : "remark_admin";
    }
}
