/*
 * Holds one section entry: a name, an image string, a hot value, a news count, an id and a mark
 * id. The accessor names use capital letters (getPName, getPId) while the fields are lower-case,
 * so anything that maps by getter name sees PName rather than pName.
 */
package com.calretor.garden.bean;

public class SectionBean {

    private String pName;
    private String pImg;
    /**
     * Stored as an int rather than a boolean, so any non-zero meaning is left to callers.
     */
    private int isHot;
    private int newsCount;
    private int pId;
    private int markId;

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public String getPImg() {
        return pImg;
    }

    public void setPImg(String pImg) {
        this.pImg = pImg;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public int getPId() {
        return pId;
    }

    public void setPId(int pId) {
        this.pId = pId;
    }

    public int getMarkId() {
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }
}
