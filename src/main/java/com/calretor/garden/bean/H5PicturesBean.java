package com.calretor.garden.bean;

import java.util.List;

/**
 * Argument of the page's imageSuccess(...): the uploaded picture urls and their type, sent by Gson.
 */
public class H5PicturesBean {
    private String type;
    private List<String> imgs;

    public void setType(String type) {
        this.type = type;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
