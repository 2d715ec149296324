/*
 * One fee entry: month_year, paid amount and status as text, plus its FeeContentModel key and
 * value pairs.
 */
package com.torrovo.modal;

import java.util.ArrayList;
import java.util.List;

public class FeeInfoModel {
    private String month_year = "";
    private String paidAmount = "";
    private String status = "";
    /**
     * Starts empty, so getArrayList returns a list, not null, unless setArrayList stored null.
     */
    private List<FeeContentModel> arrayList = new ArrayList<>();

    public String getMonth_year() {
        return month_year;
    }

    public void setMonth_year(String month_year) {
        this.month_year = month_year;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<FeeContentModel> getArrayList() {
        return arrayList;
    }

    /**
     * Stores the given list itself, so later changes to it show through here.
     */
    public void setArrayList(List<FeeContentModel> arrayList) {
        this.arrayList = arrayList;
    }
}
