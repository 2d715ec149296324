/*
 * Carries one circular as four strings, each starting as "" so getters return empty text, not
 * null, until set.
 */
package com.torrovo.modal;

public class CircularModal {
    private String title = "";
    private String dics = "";
    /**
     * Month and day are plain text; nothing here parses or checks them.
     */
    private String month = "";
    private String day = "";

    public CircularModal() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDics() {
        return dics;
    }

    public void setDics(String dics) {
        this.dics = dics;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
