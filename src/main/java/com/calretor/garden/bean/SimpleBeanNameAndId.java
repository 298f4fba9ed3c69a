package com.calretor.garden.bean;

/**
 * A name with its id, such as a district of the place picker; the wheel shows only the name.
 */
public class SimpleBeanNameAndId {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
