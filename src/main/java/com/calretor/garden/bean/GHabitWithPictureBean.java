package com.calretor.garden.bean;

/**
 * One standard picture of a variety character, parsed by Gson: image url, optional label and colour.
 */
public class GHabitWithPictureBean {
    private String img;
    private String label;
    private String color;

    public String getImg() {
        return img;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }
}
