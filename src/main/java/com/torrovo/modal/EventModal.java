/*
 * Public string fields, each starting empty, read and written directly with no accessors.
 */
package com.torrovo.modal;

/**
 * A holiday row of EventAdapter.
 */
public class EventModal {
    public String holiday = "";
    public String date_year = "";
    public String date_day = "";
    public String date_to = "";
}
