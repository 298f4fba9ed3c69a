package com.calretor.garden.bean;

import android.graphics.Bitmap;

/**
 * A picture folder of the album: its path, how many pictures it holds and a cover thumbnail.
 */
public class FolderInfo {
    private String path;
    private int picturecount;
    private Bitmap icon;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPicturecount() {
        return picturecount;
    }

    public void setPicturecount(int picturecount) {
        this.picturecount = picturecount;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
