/*
 * Supplies DatedList with the SA_EXAMS action and gives every entry the same pencil_exam row type,
 * whatever it holds.
 */
package com.torrovo.new_style;

import org.json.JSONObject;

/**
 * Exams; each opens its entries in ExamDetails.
 */
public class NewExam extends DatedList {

    @Override
    protected String act() {
        return "SA_EXAMS";
    }

    @Override
    protected String rowType(JSONObject entry) {
        return "pencil_exam";
    }
}
