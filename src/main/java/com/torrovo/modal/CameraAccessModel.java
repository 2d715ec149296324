/*
 * Holds a location's name and IP text as a plain mutable pair, with no validation or format check
 * on either value.
 */
package com.torrovo.modal;

public class CameraAccessModel {
   private String LocationName;
   private String LocationIp;

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String locationName) {
        LocationName = locationName;
    }

    public String getLocationIp() {
        return LocationIp;
    }

    public void setLocationIp(String locationIp) {
        LocationIp = locationIp;
    }
}
