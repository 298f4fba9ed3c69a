/*
 * Holds one sub-item record (an integer id, a name, a picture string, an integer IsStore value and
 * a news count) that can be flattened into an Android Parcel and rebuilt from one. writeToParcel
 * writes the five fields, and CREATOR.createFromParcel reads them back into a fresh instance. A
 * field added to one side must be added to the other at the same position.
 */
package com.calretor.garden.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlantSonInfo implements Parcelable {
    private int SonID;
    private String SonName;
    private String Pic;
    private int IsStore;
    private int NewsCount;

    public int getSonID() {
        return SonID;
    }

    public void setSonID(int sonID) {
        SonID = sonID;
    }

    public String getSonName() {
        return SonName;
    }

    public void setSonName(String sonName) {
        SonName = sonName;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public int getIsStore() {
        return IsStore;
    }

    public void setIsStore(int isStore) {
        IsStore = isStore;
    }

    public int getNewsCount() {
        return NewsCount;
    }

    public void setNewsCount(int newsCount) {
        NewsCount = newsCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // SonID, SonName, Pic, IsStore and NewsCount are written, in this order. createFromParcel must read the
        // same fields in the same order.
        dest.writeInt(this.SonID);
        dest.writeString(this.SonName);
        dest.writeString(this.Pic);
        dest.writeInt(this.IsStore);
        dest.writeInt(this.NewsCount);
    }


    /**
     * Android looks up this static field by the name CREATOR when it unparcels the class, so the
     * field must stay public, static and named exactly this.
     */
    public static final Creator<PlantSonInfo> CREATOR = new Creator<PlantSonInfo>() {
        @Override
        public PlantSonInfo createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor and then sets the private fields directly,
            // because the nested class can reach them without setters.
            PlantSonInfo plantSonInfo = new PlantSonInfo();
            plantSonInfo.SonID = source.readInt();
            plantSonInfo.SonName = source.readString();
            plantSonInfo.Pic = source.readString();
            plantSonInfo.IsStore = source.readInt();
            plantSonInfo.NewsCount = source.readInt();
            return plantSonInfo;
        }

        @Override
        public PlantSonInfo[] newArray(int size) {
            return new PlantSonInfo[size];
        }
    };
}
