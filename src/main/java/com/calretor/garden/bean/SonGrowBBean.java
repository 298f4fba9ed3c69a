/*
 * Holds a Value and Text pair, an integer muSelection and a pic. PlantsBean keeps a list of these
 * as sonGrowB.
 */
package com.calretor.garden.bean;

public class SonGrowBBean {

    private String Value;
    private String Text;
    private int muSelection;
    /**
     * Typed as Object, unlike the String pic of the similar classes, so readers must check the
     * actual type before using it.
     */
    private Object pic;

    public Object getPic() {
        return pic;
    }

    public void setPic(Object pic) {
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

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
