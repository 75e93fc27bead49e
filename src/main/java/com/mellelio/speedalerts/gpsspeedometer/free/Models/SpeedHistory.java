/*
 * Plain data holder for one recorded trip: start and end coordinates and addresses, duration, top
 * and mean speed, distance and a date string, each with a getter and setter. The unit getters
 * return fixed labels and convert nothing. Whoever displays the distance must divide the stored
 * metres by 1000 to match the km label.
 */
package com.mellelio.speedalerts.gpsspeedometer.free.Models;

/**
 * One saved trip. Speeds are in km/h and the distance in metres; the history shows the distance
 * in km.
 */
public class SpeedHistory {

    /**
     * Nothing here sets the unit of duration; the code that records the trip decides it.
     */
    private long duration;
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    private double maxSpeed;
    private double avgSpeed;
    /**
     * Stored in metres, so a 12,500 m trip is shown as 12.5 next to the km label.
     */
    private double distance;
    /**
     * Kept as preformatted text, so it compares and sorts as a string, not as a date.
     */
    private String date;
    private String startAddress;
    private String endAddress;

    /**
     * The label is fixed, so maxSpeed and avgSpeed must already be in km/h when they are set.
     */
    public String getSpeedUnit() {
        return "km/h";
    }

    public String getDistanceUnit() {
        return "km";
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
