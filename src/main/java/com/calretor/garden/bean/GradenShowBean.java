package com.calretor.garden.bean;

/**
 * One row of the horticulture map: the type name as key and its care notes as value.
 */
public class GradenShowBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
