package com.calretor.garden.bean;

/**
 * Companion plant of a variety, parsed by Gson: plant name, variety name and a remark.
 */
public class PlantAccompanyBean {
    private String plantName;
    private String sonName;
    private String remark;

    public String getPlantName() {
        return plantName;
    }

    public String getSonName() {
        return sonName;
    }

    public String getRemark() {
        return remark;
    }
}
