package com.calretor.garden.bean;

/**
 * Argument of the page's getPlant(...): the type the page asked for and the picked plant.
 */
public class AssociatedPlantBean {
    private String type;
    private AssociatePlant plant;

    public void setType(String type) {
        this.type = type;
    }

    public void setPlant(AssociatePlant plant) {
        this.plant = plant;
    }
}
