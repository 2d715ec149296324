/*
 * One health record as four strings: who attended, date, illness and medication. Being
 * Serializable, it can be put whole into a Bundle or Intent extra.
 */
package com.torrovo.modal;

public class HealthRecoardModel implements java.io.Serializable {
    private String attendedBy = "";
    private String date = "";
    private String illness = "";
    private String medication = "";

    /**
     * All four values are required, in this order; as all are strings, swapped arguments still
     * compile.
     */
    public HealthRecoardModel(String attendedBy, String date, String illness, String medication) {
        this.attendedBy = attendedBy;
        this.date = date;
        this.illness = illness;
        this.medication = medication;
    }

    public String getAttendedBy() {
        return attendedBy;
    }

    public void setAttendedBy(String attendedBy) {
        this.attendedBy = attendedBy;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }
}
