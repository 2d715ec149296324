/*
 * Builds a fragment whose text is stored under the same "text" key that the inherited onCreateView
 * reads, so it is shown just as the About Us text is.
 */
package com.torrovo.ais_karnal;

import android.os.Bundle;

/**
 * The "School Timing" tab: the school's hours, shown like the About Us text.
 */
public class OutsideSchoolTiming extends OutsideAboutUs {

    public static OutsideSchoolTiming newInstance(String text) {
        OutsideSchoolTiming fragment = new OutsideSchoolTiming();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }
}
