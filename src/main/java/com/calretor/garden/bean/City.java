package com.calretor.garden.bean;

/**
 * A city of the place picker; the wheel shows its name.
 */
public class City {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
