package com.calretor.garden.bean;

/**
 * One colour circle of the article editor: the colour value, its name and whether it is selected.
 */
public class ArticleCircleBean {
    private int color;
    /***颜色名称，如 red***/
    private String colorStr;
    private boolean selected;

    public ArticleCircleBean(int color, String colorStr) {
        this.color = color;
        this.colorStr = colorStr;
    }

    public int getColor() {
        return color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
