/*
 * Describes one habit section: a stage marker, a title, a picture value, and two child lists whose
 * element types differ. The class is a plain holder with a no-argument constructor, so an instance
 * can start empty and be filled through setters.
 */
package com.calretor.garden.bean;

import java.util.List;

public class UHabitBean {
    /**
     * sonGrow : [{"pic":"","title":"扬成儿"},{"pic":"","title":"乙肖算"},{"pic":"","title":"矮脚绿"},{"pic":"","title":"紫袍粉"},{"pic":"","title":"棒"},{"pic":"","title":"阿广"},{"pic":"","title":"马六甲地噶到这里了噶哟吧地噶这里地噶到瓦里噶哟吧地噶的了"},{"pic":"","title":"紫苏"},{"pic":"","title":"猛"},{"pic":"","title":"亚马逊"},{"pic":"","title":"唯华"},{"pic":"","title":"xxxssx"},{"pic":"","title":"光华"}]
     * seqn : 1
     * title : 早期家庭和晚期家庭都一样注意品味
     * pic : ["1","12","2"]
     * sonGrowB : []
     */
    private List<SonGrowBBean> sonGrow;

    private int seqn;        //初期还是末期
    private String title;
    private String pic;

    public UHabitBean() {
    }

    private List<SonGrowBBeanXX> sonGrowB;       //第二栏目表中的习惯

    /**
     * Returns the stored list reference itself, so changes made through it affect this bean. It is
     * null until a setter runs.
     */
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

    public List<SonGrowBBeanXX> getSonGrowB() {
        return sonGrowB;
    }

    public void setSonGrowB(List<SonGrowBBeanXX> sonGrowB) {
        this.sonGrowB = sonGrowB;
    }
}
