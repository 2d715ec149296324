/*
 * One class offered for homework: its id, name and a studentStatus flag, all text that starts as
 * "".
 */
package com.torrovo.modal;

public class HomeworkClass {
    private String classId = "";
    private String className = "";
    /**
     * A flag kept as text; nothing here restricts its values.
     */
    private String studentStatus = "";

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }
}
