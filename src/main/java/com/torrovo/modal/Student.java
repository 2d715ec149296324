/*
 * A student's id, name and status as text, each starting as "" so getters give empty text, not
 * null.
 */
package com.torrovo.modal;

/**
 * A student of a class; studentStatus "1" when picked.
 */
public class Student {
    private String studentId = "";
    private String studentName = "";
    private String studentStatus = "";

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    /**
     * The setter only assigns, so a list showing this student must be refreshed by its owner.
     */
    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }
}
