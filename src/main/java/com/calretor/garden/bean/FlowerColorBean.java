package com.calretor.garden.bean;

/**
 * Flower colour value of a variety, parsed by Gson: a label and a colour string such as #FF0000.
 */
public class FlowerColorBean {
    private String label;
    private String color;

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }
}
