package com.calretor.garden.bean;

/**
 * The plant picked from the plant library for the web page, sent as JSON by Gson.
 */
public class AssociatePlant {
    private int PlantID;
    private String PlantName;
    private int SonID;
    private String SonName;

    public void setPlantID(int plantID) {
        PlantID = plantID;
    }

    public void setPlantName(String plantName) {
        PlantName = plantName;
    }

    public void setSonID(int sonID) {
        SonID = sonID;
    }

    public void setSonName(String sonName) {
        SonName = sonName;
    }
}
