/*
 * Holds one titled entry with an int sequence number, a picture string and two separate lists of
 * SonGrowBBean items. Each accessor reads or writes its field directly, with no copying or checks.
 */
package com.calretor.garden.bean;

import java.util.List;

public class MoralBean {
    /**
     * sonGrow and sonGrowB share an element type but are independent fields, so setting one list
     * leaves the other unchanged.
     */
    private List<SonGrowBBean> sonGrow;

    /**
     * seqn is an int, so it reads 0 until setSeqn runs.
     */
    private int seqn;
    private String title;
    private String pic;
    private List<SonGrowBBean> sonGrowB;

    public List<SonGrowBBean> getSonGrow() {
        return sonGrow;
    }

    public void setSonGrow(List<SonGrowBBean> sonGrow) {
        this.sonGrow = sonGrow;
    }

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

    public List<SonGrowBBean> getSonGrowB() {
        return sonGrowB;
    }

    public void setSonGrowB(List<SonGrowBBean> sonGrowB) {
        this.sonGrowB = sonGrowB;
    }
}
