/*
 * One attendance summary line: a leave name, its total and a color code, all as text starting as
 * "".
 */
package com.torrovo.new_model;

public class AttendanceDetailModel {
    private String color_code = "";
    private String leave_name = "";
    /**
     * The total is text, so counting or summing needs parsing by the caller.
     */
    private String total_leave = "";

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }

    public String getTotal_leave() {
        return total_leave;
    }

    public void setTotal_leave(String total_leave) {
        this.total_leave = total_leave;
    }
}
