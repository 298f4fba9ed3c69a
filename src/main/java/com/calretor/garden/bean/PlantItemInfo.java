/*
 * Holds one item's class id, class name and description.
 */
package com.calretor.garden.bean;

public class PlantItemInfo {
    private int ClassID;
    private String ClassName;
    private String Des;

    public int getClassID() {
        return ClassID;
    }

    /**
     * The fields start with a capital letter, so the lowercase parameter does not shadow them and
     * assignment without this. reaches the field.
     */
    public void setClassID(int classID) {
        ClassID = classID;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }
}
