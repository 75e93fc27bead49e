/*
 * Firestore model for one reported speed radar: its type, description, city, status and
 * coordinates. Firestore's object mapping builds instances through the public no-argument
 * constructor and fills them through the setters. It reads the getters when writing.
 */
package com.mellelio.speedalerts.gpsspeedometer.free;

import com.google.firebase.firestore.DocumentId;

/**
 * One radar document of the "RadarInfo" collection. Firestore maps it through the getters and
 * setters; radarDocumentId is not stored but filled with the document's id when read.
 */
public class RadarInfo {

    private String radarType;
    private String radarDescription;
    private String radarCity;
    private String radarStatus;
    /**
     * Null until the object is read from Firestore or the id is set by hand, so a newly built
     * radar has no id.
     */
    @DocumentId
    private String radarDocumentId;
    /**
     * Latitude and longitude are in degrees; as primitives they read 0 when a document lacks them.
     */
    private double radarLatitude;
    private double radarLongitude;

    /**
     * Firestore's mapping needs this public empty constructor to create an instance before it
     * calls the setters.
     */
    public RadarInfo() {
    }

    public String getRadarType() {
        return radarType;
    }

    public void setRadarType(String radarType) {
        this.radarType = radarType;
    }

    public String getRadarDescription() {
        return radarDescription;
    }

    public void setRadarDescription(String radarDescription) {
        this.radarDescription = radarDescription;
    }

    public String getRadarCity() {
        return radarCity;
    }

    public void setRadarCity(String radarCity) {
        this.radarCity = radarCity;
    }

    public String getRadarStatus() {
        return radarStatus;
    }

    public void setRadarStatus(String radarStatus) {
        this.radarStatus = radarStatus;
    }

    public String getRadarDocumentId() {
        return radarDocumentId;
    }

    public void setRadarDocumentId(String radarDocumentId) {
        this.radarDocumentId = radarDocumentId;
    }

    public double getRadarLatitude() {
        return radarLatitude;
    }

    public void setRadarLatitude(double radarLatitude) {
        this.radarLatitude = radarLatitude;
    }

    public double getRadarLongitude() {
        return radarLongitude;
    }

    public void setRadarLongitude(double radarLongitude) {
        this.radarLongitude = radarLongitude;
    }
}
