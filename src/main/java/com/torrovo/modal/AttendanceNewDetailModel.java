/*
 * Holds attendance totals that Gson decodes from JSON, one String field for each key named in
 * @SerializedName. Decoding goes by the annotated key, not the Java field name, so a key absent
 * from the JSON leaves its field null and an unknown key is ignored. Each getter and setter passes
 * its value through unchanged; nothing here parses, sums or checks the counts, so callers must
 * convert them to numbers themselves.
 */
package com.torrovo.modal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceNewDetailModel {
    @SerializedName("TotalAbsent")
    @Expose
    private String totalAbsent;
    @SerializedName("TotalCL")
    @Expose
    private String totalCL;
    @SerializedName("TotalPL")
    @Expose
    private String totalPL;

    @SerializedName("TotalSL")
    @Expose
    private String totalSL;

    @SerializedName("TotalHalfDay")
    @Expose
    private String totalHalfDay;
    @SerializedName("TotalPresent")
    @Expose
    private String totalPresent;

    @SerializedName("TotalLeave")
    @Expose
    private String TotalLeave;

    /**
     * The OnWeeklyOff and OnHoliday fields are separate counts from their plain counterparts; no
     * code here adds one into another.
     */
    @SerializedName("TotalHalfDayOnWeeklyOff")
    @Expose
    private String totalHalfDayOnWeeklyOff;

    @SerializedName("TotalHalfDayOnHoliday")
    @Expose
    private String totalHalfDayOnHoliday;
    @SerializedName("TotalWeeklyOff")
    @Expose
    private String totalWeeklyOff;
    @SerializedName("TotalPresentOnWeeklyOff")
    @Expose
    private String totalPresentOnWeeklyOff;
    @SerializedName("TotalOnHoliday")
    @Expose
    private String totalOnHoliday;
    @SerializedName("TotalPresentOnHoliday")
    @Expose
    private String totalPresentOnHoliday;



    @SerializedName("TotalML")
    @Expose
    private String TotalML;
    /**
     * Single punch totals come under three keys: plain, on weekly off and on holiday. Each key has
     * its own field.
     */
    @SerializedName("TotalSinglePunch")
    @Expose
    private String totalSinglePunch;
    @SerializedName("TotalSinglePunchOnWeeklyOff")
    @Expose
    private String TotalSinglePunchOnWeeklyOff;

    @SerializedName("TotalAbsentOnWeeklyOff")
    @Expose
    private String TotalAbsentOnWeeklyOff;
    @SerializedName("TotalMLOnWeeklyOff")
    @Expose
    private String TotalMLOnWeeklyOff;

    @SerializedName("TotalSinglePunchOnHoliday")
    @Expose
    private String TotalSinglePunchOnHoliday;

    /**
     * Getters return whatever Gson stored, including null when the JSON lacked the key or held
     * null.
     */
    public String getTotalSinglePunchOnHoliday() {
        return TotalSinglePunchOnHoliday;
    }

    public void setTotalSinglePunchOnHoliday(String totalSinglePunchOnHoliday) {
        TotalSinglePunchOnHoliday = totalSinglePunchOnHoliday;
    }

    public String getTotalAbsentOnWeeklyOff() {
        return TotalAbsentOnWeeklyOff;
    }

    public void setTotalAbsentOnWeeklyOff(String totalAbsentOnWeeklyOff) {
        TotalAbsentOnWeeklyOff = totalAbsentOnWeeklyOff;
    }

    public String getTotalMLOnWeeklyOff() {
        return TotalMLOnWeeklyOff;
    }

    public void setTotalMLOnWeeklyOff(String totalMLOnWeeklyOff) {
        TotalMLOnWeeklyOff = totalMLOnWeeklyOff;
    }

    public String getTotalSinglePunch() {
        return totalSinglePunch;
    }

    /**
     * Setters accept any string, including null or non-numeric text, with no range check.
     */
    public void setTotalSinglePunch(String totalSinglePunch) {
        this.totalSinglePunch = totalSinglePunch;
    }

    public String getTotalSinglePunchOnWeeklyOff() {
        return TotalSinglePunchOnWeeklyOff;
    }

    public void setTotalSinglePunchOnWeeklyOff(String totalSinglePunchOnWeeklyOff) {
        TotalSinglePunchOnWeeklyOff = totalSinglePunchOnWeeklyOff;
    }

    /**
     * Reads the value stored under "TotalLeave", which is a field separate from the CL, PL, SL and
     * ML counts; this class keeps no link between them.
     */
    public String getTotalLeave() {
        return TotalLeave;
    }

    public void setTotalLeave(String totalLeave) {
        TotalLeave = totalLeave;
    }

    public String getTotalML() {
        return TotalML;
    }

    public void setTotalML(String totalML) {
        TotalML = totalML;
    }

    public String getTotalPresent() {
        return totalPresent;
    }

    public void setTotalPresent(String totalPresent) {
        this.totalPresent = totalPresent;
    }

    public String getTotalAbsent() {
        return totalAbsent;
    }

    public void setTotalAbsent(String totalAbsent) {
        this.totalAbsent = totalAbsent;
    }

    public String getTotalCL() {
        return totalCL;
    }

    public void setTotalCL(String totalCL) {
        this.totalCL = totalCL;
    }

    public String getTotalPL() {
        return totalPL;
    }

    public void setTotalPL(String totalPL) {
        this.totalPL = totalPL;
    }

    public String getTotalSL() {
        return totalSL;
    }

    public void setTotalSL(String totalSL) {
        this.totalSL = totalSL;
    }

    public String getTotalHalfDay() {
        return totalHalfDay;
    }

    public void setTotalHalfDay(String totalHalfDay) {
        this.totalHalfDay = totalHalfDay;
    }

    public String getTotalHalfDayOnWeeklyOff() {
        return totalHalfDayOnWeeklyOff;
    }

    public void setTotalHalfDayOnWeeklyOff(String totalHalfDayOnWeeklyOff) {
        this.totalHalfDayOnWeeklyOff = totalHalfDayOnWeeklyOff;
    }

    public String getTotalHalfDayOnHoliday() {
        return totalHalfDayOnHoliday;
    }

    public void setTotalHalfDayOnHoliday(String totalHalfDayOnHoliday) {
        this.totalHalfDayOnHoliday = totalHalfDayOnHoliday;
    }

    public String getTotalWeeklyOff() {
        return totalWeeklyOff;
    }

    public void setTotalWeeklyOff(String totalWeeklyOff) {
        this.totalWeeklyOff = totalWeeklyOff;
    }

    public String getTotalPresentOnWeeklyOff() {
        return totalPresentOnWeeklyOff;
    }

    public void setTotalPresentOnWeeklyOff(String totalPresentOnWeeklyOff) {
        this.totalPresentOnWeeklyOff = totalPresentOnWeeklyOff;
    }

    public String getTotalOnHoliday() {
        return totalOnHoliday;
    }

    public void setTotalOnHoliday(String totalOnHoliday) {
        this.totalOnHoliday = totalOnHoliday;
    }

    public String getTotalPresentOnHoliday() {
        return totalPresentOnHoliday;
    }

    public void setTotalPresentOnHoliday(String totalPresentOnHoliday) {
        this.totalPresentOnHoliday = totalPresentOnHoliday;
    }
}
