/*
 * Extends NewNotificationDetail's lines with the student and class, and follows the unlabelled
 * description with feedback, teacher and time; any extra the intent lacks is dropped, so a meeting
 * without feedback shows only the earlier lines.
 */
package com.torrovo.new_style.ptm;

import com.torrovo.new_style.NewNotificationDetail;

/**
 * Read-only detail of a parent-teacher meeting, with the feedback recorded, its teacher and time.
 */
public class Ptm_details extends NewNotificationDetail {

    @Override
    protected String[][] fields() {
        return new String[][]{{"Date", "date"}, {"Month", "year_month"}, {"Student", "student_name"},
                {"Class", "class_section"}, {"From", "sender"}, {"", "description"}, {"Feedback", "feedback"},
                {"Teacher", "teacher"}, {"Time", "feedback_time"}};
    }
}
