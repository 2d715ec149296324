/*
 * Supplies DatedList with the SA_FEEDBACK action and types every entry pencil_feedback, regardless
 * of the entry's contents.
 */
package com.torrovo.new_style;

import org.json.JSONObject;

/**
 * Feedback entries, each about a named person.
 */
public class NewFeedback extends DatedList {

    @Override
    protected String act() {
        return "SA_FEEDBACK";
    }

    @Override
    protected String rowType(JSONObject entry) {
        return "pencil_feedback";
    }
}
