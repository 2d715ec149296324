/*
 * One issued library book as seven strings: title, issue date, return date, exact_return_date,
 * issue_return, fine and issue_id, each starting as "".
 */
package com.torrovo.modal;

public class IssuedBookModal {
    /**
     * Both returnDate and exact_return_date are stored side by side; nothing here links or
     * compares them.
     */
    private String returnDate = "";
    private String title = "";
    /**
     * The fine is text, so any sum or comparison needs parsing by the caller.
     */
    private String fine = "";
    private String issueDate = "";
    private String exact_return_date = "";
    private String issue_return = "";
    /**
     * issue_id is text as well; nothing here checks it is set.
     */
    private String issue_id = "";

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExact_return_date() {
        return exact_return_date;
    }

    public void setExact_return_date(String exact_return_date) {
        this.exact_return_date = exact_return_date;
    }

    public String getIssue_return() {
        return issue_return;
    }

    public void setIssue_return(String issue_return) {
        this.issue_return = issue_return;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }
}
