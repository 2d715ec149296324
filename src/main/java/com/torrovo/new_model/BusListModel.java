/*
 * One bus in a list: its name, address, speed and the ig and stopped values, all as strings
 * starting as "".
 */
package com.torrovo.new_model;

public class BusListModel {
    private String busName = "";
    private String ig = "";
    /**
     * Speed, stopped and ig are text, so any number or flag reading of them is left to the caller.
     */
    private String speed = "";
    private String stopped = "";
    private String address = "";

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getIg() {
        return ig;
    }

    public void setIg(String ig) {
        this.ig = ig;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getStopped() {
        return stopped;
    }

    public void setStopped(String stopped) {
        this.stopped = stopped;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
