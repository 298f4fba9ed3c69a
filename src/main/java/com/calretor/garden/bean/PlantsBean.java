/*
 * Groups a sequence number, a title and a picture string with two lists of child entries, one of
 * SonGrowBean and one of SonGrowBBean. The setters keep the given list objects and the getters
 * return them, so a caller and this bean share the same lists.
 */
package com.calretor.garden.bean;

import java.util.List;

public class PlantsBean {

    private int seqn;
    private String title;
    private String pic;
    /**
     * Both lists stay null until their setter is called, because they have no initializer, so
     * readers must check for null before iterating.
     */
    private List<SonGrowBean> sonGrow;
    private List<SonGrowBBean> sonGrowB;

    public int getSeqn() {
        return seqn;
    }

    public void setSeqn(int seqn) {
        this.seqn = seqn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<SonGrowBean> getSonGrow() {
        return sonGrow;
    }

    public void setSonGrow(List<SonGrowBean> sonGrow) {
        this.sonGrow = sonGrow;
    }

    public List<SonGrowBBean> getSonGrowB() {
        return sonGrowB;
    }

    public void setSonGrowB(List<SonGrowBBean> sonGrowB) {
        this.sonGrowB = sonGrowB;
    }
}
