/*
 * Holds one banner entry: an int TID, a picture string Pic and an int Type. The fields keep their
 * capitalized names, and unset values read as 0 or null.
 */
package com.calretor.garden.bean;

public class BannerInfo {
    private int TID;
    private String Pic;
    private int Type;

    public int getTID() {
        return TID;
    }

    public void setTID(int TID) {
        this.TID = TID;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
