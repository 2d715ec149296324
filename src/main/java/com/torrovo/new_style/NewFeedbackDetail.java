/*
 * Shows a feedback row through NewNotificationDetail, adding a Name line and labelling the sender
 * From instead of To.
 */
package com.torrovo.new_style;

/**
 * Read-only detail of a feedback row, with the name it is about.
 */
public class NewFeedbackDetail extends NewNotificationDetail {

    @Override
    protected String[][] fields() {
        return new String[][]{{"Date", "date"}, {"Month", "year_month"}, {"Name", "name"}, {"From", "sender"}, {"", "description"}};
    }
}
