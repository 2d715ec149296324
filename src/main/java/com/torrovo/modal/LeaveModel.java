/*
 * One leave application: who applied, when, the from and to dates, and a status code, all as text
 * starting as "".
 */
package com.torrovo.modal;

/**
 * A leave application; status "1" requested, "2" approved, "4" cancelled, else rejected.
 */
public class LeaveModel {
    private String toDate = "";
    private String appliedBy = "";
    private String appliedDate = "";
    /**
     * fromDate and toDate are unparsed text, so nothing here checks that fromDate comes before
     * toDate.
     */
    private String fromDate = "";
    /**
     * Held as text; a code of "02" is a different string from "2".
     */
    private String status = "";

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getAppliedBy() {
        return appliedBy;
    }

    public void setAppliedBy(String appliedBy) {
        this.appliedBy = appliedBy;
    }

    public String getAppliedDate() {
        return appliedDate;
    }

    public void setAppliedDate(String appliedDate) {
        this.appliedDate = appliedDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
