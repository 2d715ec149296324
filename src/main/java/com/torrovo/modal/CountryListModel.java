/*
 * Wraps one country's display name; Add_Visitors fills it from the device's locale list.
 */
package com.torrovo.modal;

public class CountryListModel {
    private String countryName = "";

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
