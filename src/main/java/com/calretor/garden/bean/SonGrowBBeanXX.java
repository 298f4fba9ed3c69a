/*
 * Holds a Value and Text string pair, an integer muSelection and a String pic, with plain
 * accessors. Its fields match SonGrowBBeanX and SonGrowBean.
 */
package com.calretor.garden.bean;

public class SonGrowBBeanXX {

    private String Value;
    private String Text;
    private int muSelection;
    /**
     * A String here, unlike the Object pic of SonGrowBBean.
     */
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getMuSelection() {
        return muSelection;
    }

    public void setMuSelection(int muSelection) {
        this.muSelection = muSelection;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
