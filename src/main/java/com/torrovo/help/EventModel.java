/*
 * Plain holder for one event's fields. All of them are strings that start empty rather than null,
 * so reading one before its setter returns "". class_section carries the answer status.
 */
package com.torrovo.help;

/**
 * An event or consent form; class_section holds the answer: "1" accepted, "2" rejected, else pending.
 */
public class EventModel {
    private String title = "";
    private String remarks = "";
    private String currentDate = "";
    private String date_from = "";
    private String date_to = "";
    private String fee = "";
    /**
     * Starts empty, which falls into the pending case along with any code other than "1" or "2".
     */
    private String class_section = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getClass_section() {
        return class_section;
    }

    public void setClass_section(String class_section) {
        this.class_section = class_section;
    }
}
