package com.calretor.garden.bean;

/**
 * Argument of the page's callUpdateImage, parsed by Gson: the picture type and how many may be picked.
 */
public class H5OpenGalleryBean {
    private String type;
    private int max;

    public String getType() {
        return type;
    }

    public int getMax() {
        return max;
    }
}
