/*
 * DatedList builds one per date in the response: the heading and year_month text come from pieces
 * of the converted date, and listItems holds that date's rows.
 */
package com.torrovo.new_model;

import java.util.ArrayList;

/**
 * A date group of a list: its heading and the rows under it.
 */
public class NewNotificationModel {
    private String dateCategoryName = "";
    private String year_month = "";
    /**
     * Starts as an empty list; setListItems stores the caller's list itself, not a copy.
     */
    private ArrayList<ListItem> listItems = new ArrayList<>();

    public String getDateCategoryName() {
        return dateCategoryName;
    }

    public void setDateCategoryName(String dateCategoryName) {
        this.dateCategoryName = dateCategoryName;
    }

    public String getYear_month() {
        return year_month;
    }

    public void setYear_month(String year_month) {
        this.year_month = year_month;
    }

    public ArrayList<ListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<ListItem> listItems) {
        this.listItems = listItems;
    }
}
