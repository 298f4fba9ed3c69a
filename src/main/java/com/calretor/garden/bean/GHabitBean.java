/*
 * Holds one entry with a sequence number, a title and a picture string, plus two child lists of
 * SonGrowBean and SonGrowBBeanX. Unlike the list getters in HomePageInfo and CuringTaskInfo,
 * getSonGrow and getSonGrowB return null when nothing was set, so callers must check before
 * iterating.
 */
package com.calretor.garden.bean;

import java.util.List;

public class GHabitBean {
    private int seqn;
    private String title;
    private String pic;
    private List<SonGrowBean> sonGrow;
    private List<SonGrowBBeanX> sonGrowB;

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

    public List<SonGrowBBeanX> getSonGrowB() {
        return sonGrowB;
    }

    public void setSonGrowB(List<SonGrowBBeanX> sonGrowB) {
        this.sonGrowB = sonGrowB;
    }
}
